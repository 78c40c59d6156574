/*
 * Shows current weather conditions, either for a city picked from a spinner or for the device's
 * own location, as an eight-row list, with a video that restarts on a timer. A runnable on the
 * Handler h polls every 20 seconds. When topcity holds a city's conditions URL it fetches that
 * URL. When topcity is "GPS" it waits for MyLocationListener to report a fix, then queries by
 * rounded latitude and longitude. Each response is parsed with json-simple into rows shown through
 * Adaptlist. The chosen city and location fields are written to activity preferences and the
 * instance bundle, and read back when the view is built.
 */
package calratix.com.dt_1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Also implements OnMapReadyCallback, so any map that hands itself to this fragment receives a
 * marker and a camera move in onMapReady.
 */
public class TestFragment extends Fragment implements OnMapReadyCallback {

    /**
     * These conditions URLs are chosen from the stored city in onCreateView, onStart and
     * RestoreInstanceState.
     */
    final String DENVER = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/co/denver.json";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ca/fremont.json";
    final String DETROIT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/mi/detroit.json";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ny/newyork.json";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/tx/dallas.json";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/fl/miami.json";

    /**
     * Forecast URLs, one per city, with the same state and city path as the conditions URLs above.
     */
    final String DENVERF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/co/denver.json";
    final String FREMONTF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ca/fremont.json";
    final String DETROITF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/mi/detroit.json";
    final String NEWYORKF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ny/newyork.json";
    final String DALLASF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/tx/dallas.json";
    final String MIAMIF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/fl/miami.json";

    final String radar = "http://api.wunderground.com/api/YOUR_API_KEY/radar/q/MI/Ann_Arbor.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";

    /**
     * QSTART1 is the prefix the located query uses: QSTART1, then the "lat,long" text in locale,
     * then QEND form the full conditions request.
     */
    final String QSTART = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QSTART1 = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QEND = ".json";

    /**
     * A forecast query by coordinates, in the same "lat,long" form that the located branch builds.
     */
    final String QTEST = "http://api.wunderground.com/api/YOUR_API_KEY/forecast/q/39.9,-105.0.json";

    /**
     * list1 and Id list four conditions and four icons in the same order; every row built here
     * uses Id[0].
     */
    String[] list1 = {"cloudy", "sunshine", "rain", "snow"};
    Integer[] Id = {
            R.drawable.ic_forecast, R.mipmap.ic_sunny,
            R.mipmap.ic_rain, R.mipmap.ic_snow};

    Adaptlist adapt;
    ListView listview;
    TextView location;
    private GoogleMap mMap;
    WeatherAsyncTask asynctask;
    WeatherAsyncTask asynctask1;
    LocationManager locManager;
    LocationListener mlocListener;
    /**
     * The spinner label of the chosen city, such as "Detroit" or "GPS"; it is the value stored
     * under the "city" key.
     */
    String city = "";
    /**
     * The "lat,long" text at two decimals, built by the located branch and saved under "latlong"
     * in preferences and "locale" in the bundle.
     */
    String locale = "";
    String latlongcity = ""; // city name found by the lat/long lookup
    /**
     * Set to "ON" when the runnable sends a located query, then saved and restored with the other
     * state.
     */
    String GPS = "OFF";
    String[] state = {"DETROIT", "39.5,-105.3", "DETROIT", "ON"};

    /**
     * True once MyLocationListener receives a fix; set false when the provider is disabled or
     * reports a status change. The runnable only sends a located query while it is true.
     */
    boolean signalLock = false;
    /**
     * False until the spinner's first selection callback, so that call restores the saved city
     * instead of replacing it.
     */
    boolean spinnerReady = false;
    /**
     * Latest latitude (localX) and longitude (localY) from the listener, read by the runnable when
     * it builds locale.
     */
    double localX = 0.0;
    double localY = 0.0;
    /**
     * Holds either one of the conditions URLs or the marker "GPS"; the runnable picks its branch
     * from this value.
     */
    String topcity = "GPS";
    Spinner dropdown;
    SharedPreferences sharedpreferences;

    ArrayAdapter<String> adapter;
    /**
     * The order of this array is the order of the positions handled in onItemSelected: 0 is
     * Detroit and 6 is GPS.
     */
    private String[] cities = {"Detroit", "Denver", "Fremont", "Dallas", "Miami", "NewYork", "GPS"};
    View view;

    VideoView vidView;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; both the poll and the video runnable run on it.
     */
    final Handler h = new Handler();
    /**
     * Each run schedules the next one 20 seconds later, whichever branch it takes, so the poll
     * continues until a lifecycle method removes it from h.
     */
    final Runnable forecastRunnable = new Runnable() {
        private long time = 0;

        @Override
        public void run() {

            Log.d("handlerz", topcity + " " + GPS + " " + signalLock + " " + isLocationEnabled());
            time += 1000;
            // Fixed-city branch: topcity is a conditions URL here. This block only starts the
            // request; the if-chain below does the rescheduling.
            if (topcity != "GPS") {
                asynctask = new WeatherAsyncTask();
                // The task receives the URL and a callback, and onResponse receives the response
                // body as text.
                asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topcity, new WeatherCallback() {
                    @Override
                    void onResponse(String json) {
                        Log.i("forecasttestlength", json.length() + "");

                        JSONParser parser = new JSONParser();


                        try {


                            // current conditions
                            String[] rows = new String[8];
                            // rows and icons go to Adaptlist together, index for index, so both
                            // must keep the same length.
                            Integer[] icons = new Integer[8];
                            String test;
                            JSONObject conditions = (JSONObject) parser.parse(json);
                            // The nested object is turned back into text and parsed again to get a
                            // JSONObject. If a key used below is absent, get returns null and the
                            // toString call throws a NullPointerException, which the catch below
                            // takes, so the list stays as it was.
                            conditions = (JSONObject) parser.parse(conditions.get("current_observation").toString());
                            // The eight rows always follow the same order: pressure, temperature,
                            // weather, humidity, dewpoint, wind speed, visibility, wind direction.
                            test = conditions.get("pressure_in").toString();
                            rows[0] = "pressure " + test;
                            icons[0] = Id[0];
                            test = (conditions.get("temperature_string").toString());
                            rows[1] = "temperature " + test;
                            icons[1] = Id[0];
                            test = (conditions.get("weather").toString());

                            rows[2] = "Weather " + test;
                            icons[2] = Id[0];
                            test = (conditions.get("relative_humidity").toString());
                            rows[3] = "humidity " + test;
                            icons[3] = Id[0];
                            test = (conditions.get("dewpoint_string").toString());
                            rows[4] = "dewpoint " + test;
                            icons[4] = Id[0];

                            test = conditions.get("wind_mph").toString();
                            rows[5] = "windspeed " + test + " mph";
                            icons[5] = Id[0];
                            test = (conditions.get("visibility_mi").toString());
                            rows[6] = "visibility " + test + " mi";
                            icons[6] = Id[0];
                            test = conditions.get("wind_dir").toString();
                            rows[7] = "wind dir " + test;
                            icons[7] = Id[0];


                            // Each good response replaces the list's adapter with a new one.
                            Adaptlist adapt = new Adaptlist((Activity) view.getContext(), rows, icons);
                            listview.setAdapter(adapt);
                            // The heading shows the spinner label in city, not a name taken from
                            // the response.
                            location.setText(city);
                            Log.i("jsontest", test);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "pickedcity");
                    }
                });
            }
            // GPS stuff
            if (isLocationEnabled() && topcity == "GPS" && !signalLock) {
                Log.i("GPS", "wait for lock");
                String[] rows = new String[8];
                Integer[] icons = new Integer[8];
                for (int i = 0; i < 8; i++) {
                    rows[i] = "Waiting for GPS";
                    icons[i] = Id[0];
                }
                Adaptlist adapt = new Adaptlist((Activity) view.getContext(), rows, icons);
                listview.setAdapter(adapt);
                location.setText("Wait GPS");
                h.postDelayed(this, 20000L);
            } else if (signalLock && isLocationEnabled() && topcity == "GPS") {
                GPS = "ON";
                asynctask1 = new WeatherAsyncTask();
                // Two decimals give, for example, 39.7392 and -104.9903 as "39.74,-104.99", and
                // the request becomes QSTART1 + "39.74,-104.99" + ".json". The decimal separator is
                // a point whatever the device's locale.
                locale = String.format(Locale.US, "%.2f", localX) + "," + String.format(Locale.US, "%.2f", localY);  // round off data for api calls

                Log.i("forecasttest", locale);
                asynctask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, QSTART1 + locale + QEND, new WeatherCallback() {
                    @Override
                    void onResponse(String json) {
                        Log.i("forecasttestlength", json.length() + "");
                        Log.i("forecasttestlength", json);
                        Log.i("forecasttestlength", QSTART1 + locale + QEND);
                        JSONParser parser = new JSONParser();

                        try {
                            // location information
                            String test = "";
                            JSONObject conditions = (JSONObject) parser.parse(json);
                            // The location object gives the place name; for example, city "Denver"
                            // and state "CO" give latlongcity "Denver,CO".
                            conditions = (JSONObject) parser.parse(conditions.get("location").toString());
                            test = conditions.get("city").toString();
                            test+=","+conditions.get("state").toString();
                            latlongcity=test;

                            // current conditions
                            String[] rows = new String[8];
                            Integer[] icons = new Integer[8];
                            // conditions was replaced by the location object above, so the whole
                            // response is parsed again from the top to reach current_observation.
                            conditions = (JSONObject) parser.parse(json);
                            conditions = (JSONObject) parser.parse(conditions.get("current_observation").toString());
                            test = conditions.get("pressure_in").toString();
                            rows[0] = "pressure " + test;
                            icons[0] = Id[0];
                            test = (conditions.get("temperature_string").toString());
                            rows[1] = "temperature " + test;
                            icons[1] = Id[0];
                            test = (conditions.get("weather").toString());

                            rows[2] = "Weather " + test;
                            icons[2] = Id[0];
                            test = (conditions.get("relative_humidity").toString());
                            rows[3] = "humidity " + test;
                            icons[3] = Id[0];
                            test = (conditions.get("dewpoint_string").toString());
                            rows[4] = "dewpoint " + test;
                            icons[4] = Id[0];

                            test = conditions.get("wind_mph").toString();
                            rows[5] = "windspeed " + test + " mph";
                            icons[5] = Id[0];
                            test = (conditions.get("visibility_mi").toString());
                            rows[6] = "visibility " + test + " mi";
                            icons[6] = Id[0];
                            test = conditions.get("wind_dir").toString();
                            rows[7] = "wind dir " + test;
                            icons[7] = Id[0];
                            Adaptlist adapt = new Adaptlist((Activity) view.getContext(), rows, icons);
                            listview.setAdapter(adapt);
                            // The heading shows the place name found by the lookup, and
                            // latlongcity is saved later so the name can be shown again on the
                            // next start.
                            location.setText(latlongcity);
                            Log.i("jsontest", test);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "local" + locale);
                    }
                });
                h.postDelayed(this, 20000L);
            } else if (!isLocationEnabled()&& topcity=="GPS") {
                String[] rows = new String[8];
                Integer[] icons = new Integer[8];
                for (int i = 0; i < 8; i++) {
                    rows[i] = "Enable  Location in settings";
                    icons[i] = Id[0];
                }
                Adaptlist adapt = new Adaptlist((Activity) view.getContext(), rows, icons);
                listview.setAdapter(adapt);
                location.setText("GPS disabled");
                h.postDelayed(this, 20000L);
            } else h.postDelayed(this, 20000L);

        }
    };

    /**
     * Creates the fragment with no arguments; all of its state comes from preferences or the saved
     * bundle.
     */
    public static TestFragment newInstance() {

        TestFragment fragment = new TestFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is inflated first, because the runnables and listeners set up below use it and
        // the widgets found in it.
        view = inflater.inflate(R.layout.fragment_item_six, container, false);

        // The bundle is read first, and the preferences below are read after it, so values stored
        // in preferences replace the restored ones.
        if (savedInstanceState != null) RestoreInstanceState(savedInstanceState);
        try {
            sharedpreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            city = sharedpreferences.getString("city", "");
            // locale, latlongcity and GPS become null when no value was stored under their keys;
            // city falls back to "".
            locale = sharedpreferences.getString("latlong", null);
            latlongcity = sharedpreferences.getString("latlongcity", null);
            GPS = sharedpreferences.getString("GPS", null);
            // On the first run no "city" key exists, so city is "", no case matches and topcity
            // keeps its "GPS" default.
            switch (city) {
                case "Detroit":
                    topcity = DETROIT;
                    break;
                case "Denver":
                    topcity = DENVER;
                    break;
                case "Fremont":
                    topcity = FREMONT;
                    break;
                case "Dallas":
                    topcity = DALLAS;
                    break;
                case "Miami":
                    topcity = MIAMI;
                    break;
                case "NewYork":
                    topcity = NEWYORK;
                    break;
                case "GPS":
                    topcity = "GPS";
                    break;
            }
        } catch (Exception e) {
            // When reading preferences throws, the fields keep whatever values they held before,
            // and only a log line records it.
            Log.i("statefailed", city + " " + locale + " " + latlongcity + " " + GPS);
        }
        Log.i("statein", city + " " + locale + " " + latlongcity + " " + GPS + " " + topcity);


        vidView = (VideoView) view.findViewById(R.id.fragmentVideo);
        Uri vidUri = Uri.parse("https://ia800202.us.archive.org/13/items/SVS-1375/a001375_512kb.mp4");

        vidView.setVideoURI(vidUri);
        MediaController vidControl = new MediaController(view.getContext());

        vidControl.setAnchorView(vidView);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        location = (TextView) view.findViewById(R.id.location);
        Log.i("statein1", city);
        // The heading starts with the stored city label, or the stored place name when the city is
        // GPS.
        location.setText(city);
        if ("GPS".equals(city)) {
            location.setText(latlongcity);
        }
        Log.i("statein2", city + location.getText());
        listview = (ListView) view.findViewById(R.id.listview);
        // Removes a poll left pending on h before the video runnable and the new poll are
        // scheduled.
        h.removeCallbacks(forecastRunnable);
        // restart the video every 14 seconds, until onDestroy clears the handler
        h.postDelayed(new Runnable() {
            private long time = 0;

            @Override
            public void run() {


                    // Starts playback of the video URI set above; the runnable then reposts itself
                    // every 14 seconds.
                    vidView.start();


                h.postDelayed(this, 14000L);
            }

        }, 100);

        dropdown = (Spinner) view.findViewById(R.id.spinner1);

        // The spinner shows the labels from cities, so its positions follow that array's order.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, cities);
        dropdown.setAdapter(adapter);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spinnerReady) // the first call comes from the spinner being set up; it only restores the saved city
                    switch (position) {
                        case 0:
                            topcity = DETROIT;
                            city = "Detroit";
                            break;
                        case 1:
                            topcity = DENVER;
                            city = "Denver";
                            break;
                        case 2:
                            topcity = FREMONT;
                            city = "Fremont";
                            break;
                        case 3:
                            topcity = DALLAS;
                            city = "Dallas";
                            break;
                        case 4:
                            topcity = MIAMI;
                            city = "Miami";
                            break;
                        case 5:
                            topcity = NEWYORK;
                            city = "NewYork";
                            break;
                        case 6:
                            topcity = "GPS";
                            city = "GPS";
                            break;
                    }
                else {
                    // getPosition returns the index of city in cities, or -1 when the label is not
                    // in the array, such as "" on a first run.
                    int spinnerPosition = adapter.getPosition(city);
                    // When this position differs from the current one, the spinner reports the new
                    // selection and this listener runs again with spinnerReady now true, mapping
                    // the position back to the same city.
                    dropdown.setSelection(spinnerPosition);
                }
                spinnerReady = true;
                Log.i("topcitydropdown  ", topcity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the stored city to its conditions URL again, as above.
        switch (city) {
            case "Detroit":
                topcity = DETROIT;
                break;
            case "Denver":
                topcity = DENVER;
                break;
            case "Fremont":
                topcity = FREMONT;
                break;
            case "Dallas":
                topcity = DALLAS;
                break;
            case "Miami":
                topcity = MIAMI;
                break;
            case "NewYork":
                topcity = NEWYORK;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }
        Log.i("topcity  ", topcity);

        // The manager is needed before the first poll, because isLocationEnabled reads it on every
        // run.
        locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (isLocationEnabled()) {
            mlocListener = new MyLocationListener();
            try {
                // With a minimum time and distance of 0 the listener receives every update from
                // the GPS provider. If permission is missing, SecurityException is thrown, no
                // listener is registered and signalLock stays false, so the GPS branch keeps
                // showing its placeholder.
                locManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
                Criteria criteria = new Criteria();
                // Passing false lets getBestProvider also pick a disabled provider; the result is
                // only logged.
                String provider = locManager.getBestProvider(criteria, false);
                Log.i("GPSS", provider);
            } catch (SecurityException se) {

            }
        } else {
            Log.i("GPSS", "no GPS");

        }
        // The first poll runs one second after the view is built, on the field h like every later
        // one, so onStop can remove it.
        h.postDelayed(forecastRunnable, 1000L);

        return view;
    }


    /**
     * True when either the GPS or the network provider is enabled, although the listener is
     * registered only on the GPS provider.
     */
    private boolean isLocationEnabled() {

        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onStart() {
        super.onStart();
        switch (city) {
            case "Detroit":
                topcity = DETROIT;
                break;
            case "Denver":
                topcity = DENVER;
                break;
            case "Fremont":
                topcity = FREMONT;
                break;
            case "Dallas":
                topcity = DALLAS;
                break;
            case "Miami":
                topcity = MIAMI;
                break;
            case "NewYork":
                topcity = NEWYORK;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }
        Log.i("topcitystart  ", topcity);
        // Starts the poll again that onStop removed.
        h.removeCallbacks(forecastRunnable);
        h.postDelayed(forecastRunnable, 1000L);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        String[] state = {"DETROIT", "39.5,-105.3", "DETROIT", "ON"};
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        outState.commit();
        out.putString("city", city);
        out.putString("locale", locale);
        out.putString("latlongcity", latlongcity);
        out.putString("GPS", GPS);
        Log.i("stateout", city + " " + locale + " " + latlongcity + " " + GPS);
    }


    /**
     * Reads the bundle keys written in onSaveInstanceState and maps the restored city to topcity
     * with the same switch used in onCreateView and onStart.
     */
    protected void RestoreInstanceState(Bundle savedInstanceState) {
        city = savedInstanceState.getString("city");
        locale = savedInstanceState.getString("locale");
        latlongcity = savedInstanceState.getString("latlongcity");
        GPS = savedInstanceState.getString("GPS");

        switch (city) {
            case "Detroit":
                topcity = DETROIT;
                break;
            case "Denver":
                topcity = DENVER;
                break;
            case "Fremont":
                topcity = FREMONT;
                break;
            case "Dallas":
                topcity = DALLAS;
                break;
            case "Miami":
                topcity = MIAMI;
                break;
            case "NewYork":
                topcity = NEWYORK;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(forecastRunnable);
        if (asynctask != null) {
            try {
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            } catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        } else Log.i("atask", "Atask alive");
        if (asynctask1 != null) {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            } catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        } else Log.i("atask", "Atask alive");
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        outState.commit();
        Log.i("stateout", city + " " + locale + " " + latlongcity + " " + GPS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(null);
        if (mlocListener != null) {
            locManager.removeUpdates(mlocListener);
        }
        if (asynctask != null) {
            try {
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            } catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        } else Log.i("atask", "Atask alive");
        if (asynctask1 != null) {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            } catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        } else Log.i("atask", "Atask alive");
    }

    /**
     * True only when asynctask exists and its status is RUNNING; a task that is pending or
     * finished gives false.
     */
    private boolean isTaskRunning() {
        if (asynctask != null) {
            if (asynctask.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same check as isTaskRunning, for the located task in asynctask1.
     */
    private boolean isTaskRunning0() {
        if (asynctask1 != null) {
            if (asynctask1.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker in Sydney, Australia, and move the camera.
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }


    /**
     * Passes location events into the fields the runnable reads: a fix sets signalLock and the
     * coordinates, and a disabled provider or a status change clears the lock.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            signalLock = true;


            localX = loc.getLatitude();
            localY = loc.getLongitude();

            String Text = "GPS Latitude = " + loc.getLatitude();
            // The log text is cut to 25 characters; for example, "GPS Latitude = 39.73921234" (26
            // characters) becomes "GPS Latitude = 39.7392123".
            if (Text.length() > 24) Text = Text.substring(0, 25);

            Log.i("", Text);

            Text = "GPS Longitude = " + loc.getLongitude();
            if (Text.length() > 24) Text = Text.substring(0, 25);
            Log.i("", Text);


        }

        @Override
        public void onProviderDisabled(String provider) {
            // With the lock cleared, the runnable goes back to the waiting rows, or shows the
            // disabled message when neither provider is enabled.
            signalLock = false;
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status change clears the lock, and the next fix sets it again.
            signalLock = false;

        }
    }
}
