/*
 * Shows current weather conditions as an eight-row list for either a fixed city picked in a
 * spinner or the device's location, and refreshes that list by polling. The spinner, the saved
 * Bundle and the activity preferences set city and topcity; forecastRunnable, queued on the
 * handler h, reads topcity and starts a WeatherAsyncTask whose callback parses the JSON reply into
 * labelled rows for an Adaptlist. In location mode, MyLocationListener stores the latest fix and
 * sets signalLock, which the runnable checks before it builds a coordinate query. onStart queues
 * the poll and onStop removes it, cancels tasks in flight and writes the state back to
 * preferences. A handler loop also restarts the video every 14 s.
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

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HomeFragment extends Fragment {

    /**
     * Conditions URLs for the six fixed cities; every city switch in this class maps a stored city
     * name to one of these.
     */
    final String DENVER = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/co/denver.json";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ca/fremont.json";
    final String DETROIT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/mi/detroit.json";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ny/newyork.json";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/tx/dallas.json";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/fl/miami.json";

    final String DENVERF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/co/denver.json";
    final String FREMONTF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ca/fremont.json";
    final String DETROITF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/mi/detroit.json";
    final String NEWYORKF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ny/newyork.json";
    final String DALLASF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/tx/dallas.json";
    final String MIAMIF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/fl/miami.json";

    final String radar = "http://api.wunderground.com/api/YOUR_API_KEY/radar/q/MI/Ann_Arbor.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String QSTART = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QSTART1 = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QEND = ".json";
    final String QTEST = "http://api.wunderground.com/api/YOUR_API_KEY/forecast/q/39.9,-105.0.json";

    String[] list1 = new String[]{"cloudy", "sunshine", "rain", "snow"};
    /**
     * Row icons; each row built in this class uses Id[0].
     */
    Integer[] Id = new Integer[]{R.drawable.ic_forecast, R.mipmap.ic_sunny, R.mipmap.ic_rain, R.mipmap.ic_snow};

    TextView location;
    VideoView vidView;
    Adaptlist adapt;
    View view;
    WeatherAsyncTask asynctask;
    WeatherAsyncTask asynctask1;
    Spinner dropdown;
    ArrayAdapter<String> adapter;
    ListView listview;
    /**
     * The order must match the position switch in onItemSelected: index 0 is Detroit and index 6
     * is GPS.
     */
    private String[] cities = new String[]{"Detroit", "Denver", "Fremont", "Dallas", "Miami", "NewYork", "GPS"};
    String city = "";
    String locale = "";
    String latlongcity = "";
    /**
     * Set to "ON" once a location-based fetch starts, then saved to preferences and the Bundle
     * with the other state.
     */
    String GPS = "OFF";
    SharedPreferences sharedpreferences;
    String[] state = new String[]{"DETROIT","39.5,-105.3","DETROIT","ON"};
    String cityName;
    LocationManager locManager;
    LocationListener mlocListener;
    /**
     * True from the first location fix until the provider is disabled or reports a status change;
     * forecastRunnable waits on it before it queries by coordinates.
     */
    boolean signalLock=false;
    boolean spinnerReady=false; // set once the spinner has made its setup call
    /**
     * Latitude and longitude of the last fix, read by forecastRunnable when it builds the
     * coordinate query.
     */
    double localX=0, localY=0;
    // weather request url of the selected city, or "GPS" for the current location
    String topcity = "GPS";

    public static HomeFragment newInstance() {

        HomeFragment fragment = new HomeFragment();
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_item_zero, container, false);

        // The Bundle is read first, so the preference values read just below replace anything it
        // restored.
        if (savedInstanceState != null) {
            RestoreInstanceState(savedInstanceState);
        }
        //--------------SharedPreferences in---------------
        try
        {
        // The activity's private preferences, the same store that onStop and onSaveInstanceState
        // write.
        sharedpreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        city = sharedpreferences.getString("city", "");
        // These three keys default to null when they have never been saved; only city defaults to
        // "".
        locale = sharedpreferences.getString("latlong", null);
        latlongcity = sharedpreferences.getString("latlongcity", null);
        GPS = sharedpreferences.getString("GPS", null);

        // On first run no "city" is stored, so city is "", no case matches and topcity keeps its
        // "GPS" default.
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
            Log.i("statefailed", city+" "+locale+" "+latlongcity+" "+GPS);
        }
        Log.i("statein", city+" "+locale+" "+latlongcity+" "+GPS+" "+topcity);
        //--------------videoview start----------------
        vidView = (VideoView) view.findViewById(R.id.fragmentVideo);
        Uri vidUri = Uri.parse("https://ia800202.us.archive.org/13/items/SVS-1375/a001375_512kb.mp4");
        vidView.setVideoURI(vidUri);
        MediaController vidControl = new MediaController(view.getContext());
        vidControl.setAnchorView(vidView);
        //----------------------------------
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The header label shows the chosen city name, or in GPS mode the "city,state" text from
        // the last location reply.
        location = (TextView) view.findViewById(R.id.location);
        Log.i("statein1", city);
        location.setText(city);
        if ("GPS".equals(city)) {
            location.setText(latlongcity);
        }
        Log.i("statein2", city+location.getText());
        listview = (ListView) view.findViewById(R.id.listview);


        // h is the field handler declared below.
        h.removeCallbacks(forecastRunnable);
        // Restarts the video every 14 s, first after 100 ms. It is not forecastRunnable, so onStop
        // leaves it queued; onDestroy clears the handler.
        h.postDelayed(new Runnable() {
            private long time = 0;

            @Override
            public void run() {

                vidView.start();

                h.postDelayed(this, 14000);
            }

        }, 100);


//------dropdown start---------
        dropdown = (Spinner) view.findViewById(R.id.spinner1);
        // The adapter holds the cities array, so a spinner position is also an index into cities.
        adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, cities);
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // spinnerReady is false only for the first callback, which setAdapter triggers.
                // That call restores the stored city instead of overwriting it with position 0.
                if (spinnerReady) {
                    // Each position sets both topcity, the URL that the next poll fetches, and
                    // city, the name shown in the label and saved on stop.
                    switch (position) {
                        case 0:
                        topcity = DETROIT;
                        city = "Detroit";break;
                        case 1:
                        topcity = DENVER;
                        city = "Denver";break;
                        case 2:
                        topcity = FREMONT;
                        city = "Fremont";break;
                        case 3:
                        topcity = DALLAS;
                        city = "Dallas";break;
                        case 4:
                        topcity = MIAMI;
                        city = "Miami";break;
                        case 5:
                        topcity = NEWYORK;
                        city = "NewYork";break;
                        case 6:
                        topcity = "GPS";
                        city = "GPS";break;
                    }
                } else {
                    // first callback after setup: show the stored city instead of changing it
                    int spinnerPosition = adapter.getPosition(city);
                    // getPosition returns the index of city in cities, or -1 when city is not in
                    // the list, as with the "" of a first run. A changed selection comes back
                    // through this listener with spinnerReady true and sets that same city.
                    dropdown.setSelection(spinnerPosition);
                }
                // Set after either branch, so every later selection is taken as a user choice.
                spinnerReady = true;

                Log.i("topcitydropdown  ", topcity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
//------dropdown end---------

        //------external weather api forecast start -------

        switch (city) {
            // Stored names map to the conditions URLs here, as at the top of this method.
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
            topcity =DALLAS;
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
        //-----gps location start-------------
        //create locationmanager
        locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Updates are requested only while the GPS or network provider is on; otherwise
        // mlocListener stays null and onDestroy skips removeUpdates.
        if (isLocationEnabled())
        {

        mlocListener = new MyLocationListener();
            try {
                // A minimum time and distance of 0 ask for every fix the GPS provider delivers,
                // and each one reaches MyLocationListener.onLocationChanged.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
                Criteria criteria = new Criteria();
                // With enabledOnly false, getBestProvider may also name a provider that is
                // switched off; its result is only logged.
                String provider = locManager.getBestProvider(criteria, false);
                Log.i("GPSS", provider);
            } catch (SecurityException e) {

            }
        }
        else
        {

            Log.i("GPSS", "no GPS");
        }

        // The first run, 1 s after the view is built, goes through the field h like every later
        // one, so onStop can remove it.
        h.postDelayed(forecastRunnable,1000);

        return view;
    }


    /**
     * True if either the GPS or the network provider is on, even though updates are requested from
     * the GPS provider.
     */
    private boolean isLocationEnabled(){
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }



    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; the poll and the video loop both run through it.
     */
    final Handler h = new Handler();
    /**
     * Each run picks one of four branches and then queues itself again with the handler: every 5 s
     * while GPS data is being fetched and every 20 s otherwise, including for a fixed city, which
     * falls to the final else. Inside run, this is the runnable itself, so
     * h.removeCallbacks(forecastRunnable) also removes these re-posts.
     */
    final Runnable forecastRunnable = new Runnable() {
        private long time = 0;

        @Override
        public void run() {

            Log.d("handlerz", topcity+" "+GPS+" "+signalLock+" "+isLocationEnabled());
            time += 1000;
                // A fixed-city URL is fetched here; the branches below handle "GPS" and, for a
                // city, only queue the next run.
                if (topcity != "GPS") {

                    asynctask = new WeatherAsyncTask();

                    asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        topcity,
                        new WeatherCallback() {
                            @Override
                            void onResponse(String result) {
                                // Each value is read by parsing the whole reply again, then
                                // parsing current_observation's text form again as its own object.
                                String jsondata = result;
                                Log.i("forecasttestlength",result.length()+"");
                                JSONParser parser = new JSONParser();
                                try {

                                    String[] namec = new String[8];
                                    Integer[] idc = new Integer[8];

                                    // If the reply does not parse, or current_observation or any
                                    // of the eight keys is missing, get returns null and toString
                                    // throws; the catch then leaves the earlier list on screen.
                                    Object objc = parser.parse(jsondata);
                                    JSONObject jsonObjectc = (JSONObject) objc;

                                    jsonObjectc = (JSONObject) parser.parse(jsonObjectc.get("current_observation").toString());

                                    String test = jsonObjectc.get("pressure_in").toString();

                                    // Row i holds a label plus the raw value from the reply; wind
                                    // speed and visibility get unit suffixes.
                                    namec[0] ="pressure "+ test;
                                    idc[0] = Id[0];

                                    Object obj2 = parser.parse(jsondata);
                                    JSONObject jsonObject2 = (JSONObject) obj2;

                                    jsonObject2 = (JSONObject) parser.parse(jsonObject2.get("current_observation").toString());

                                    test = jsonObject2.get("temperature_string").toString();

                                    namec[1] ="temperature "+ test;
                                    idc[1] = Id[0];

                                    Object obj1 = parser.parse(jsondata);
                                    JSONObject jsonObject1 = (JSONObject) obj1;

                                    jsonObject1 = (JSONObject) parser.parse(jsonObject1.get("current_observation").toString());

                                    test = jsonObject1.get("weather").toString();
                                    namec[2] ="Weather "+ test;
                                    idc[2] = Id[0];

                                    Object obj3 = parser.parse(jsondata);
                                    JSONObject jsonObject3 = (JSONObject) obj3;

                                    jsonObject3 = (JSONObject) parser.parse(jsonObject3.get("current_observation").toString());

                                    test = jsonObject3.get("relative_humidity").toString();
                                    namec[3] ="humidity "+ test;
                                    idc[3] = Id[0];

                                    Object obj4 = parser.parse(jsondata);
                                    JSONObject jsonObject4 = (JSONObject) obj4;

                                    jsonObject4 = (JSONObject) parser.parse(jsonObject4.get("current_observation").toString());

                                    test = jsonObject4.get("dewpoint_string").toString();
                                    namec[4] ="dewpoint "+ test;
                                    idc[4] = Id[0];

                                    Object obj5 = parser.parse(jsondata);
                                    JSONObject jsonObject5 = (JSONObject) obj5;

                                    jsonObject5 = (JSONObject) parser.parse(jsonObject5.get("current_observation").toString());

                                    test = jsonObject5.get("wind_mph").toString();
                                    namec[5] ="windspeed "+ test +" mph";
                                    idc[5] = Id[0];

                                    Object obj6 = parser.parse(jsondata);
                                    JSONObject jsonObject6 = (JSONObject) obj6;

                                    jsonObject6 = (JSONObject) parser.parse(jsonObject6.get("current_observation").toString());

                                    test = jsonObject6.get("visibility_mi").toString();
                                    namec[6] ="visibility "+ test +" mi";
                                    idc[6] = Id[0];

                                    Object obj7 = parser.parse(jsondata);
                                    JSONObject jsonObject7 = (JSONObject) obj7;

                                    jsonObject7 = (JSONObject) parser.parse(jsonObject7.get("current_observation").toString());

                                    test = jsonObject7.get("wind_dir").toString();
                                    namec[7] ="wind dir "+ test;
                                    idc[7] = Id[0];

                                    // The view's context is cast to Activity because Adaptlist
                                    // takes an Activity.
                                    Adaptlist adapterc = new Adaptlist((Activity) view.getContext(),namec , idc);

                                    listview.setAdapter(adapterc);
                                    // Sets the city name back, replacing "Wait GPS" or "GPS
                                    // disabled" left by an earlier location run.
                                    location.setText(city);
                                    Log.i("jsontest", test);

                                } catch (Exception e) {
                                    // On any failure the list and label keep their previous
                                    // contents.
                                    e.printStackTrace();
                                }

                                Log.i("Async", "pickedcity");
                            }
                        }
                    );
                }

        // Location is on but no fix has arrived yet, so every row says it is waiting and the poll
        // tries again in 20 s.
        if (isLocationEnabled()&&topcity=="GPS"&&!signalLock) {
            Log.i("GPS","wait for lock");
            String[] nameg = new String[8];
            Integer[] idg = new Integer[8];
            for (int i=0; i<8;i++) {
                nameg[i]= "Waiting for GPS";
                idg[i] = Id[0];
            }
            Adaptlist adapterc = new Adaptlist((Activity) view.getContext(),nameg , idg);
            listview.setAdapter(adapterc);
            location.setText("Wait GPS");
            h.postDelayed(this, 20000);
        }
        else if (signalLock&&isLocationEnabled()&&topcity=="GPS" ) {
            GPS="ON";
            asynctask1 = new WeatherAsyncTask();

            // Two decimals per coordinate, with a point whatever the device's locale. For example,
            // localX 39.7392 and localY -104.9903 give "39.74,-104.99".
            locale = String.format(Locale.US, "%.2f", localX) + "," + String.format(Locale.US, "%.2f", localY);

            Log.i("forecasttest", locale);
            // The query is the conditions prefix, the coordinate text and ".json"; for the fix in
            // the example above, the path ends in "39.74,-104.99.json".
            asynctask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    QSTART + locale + QEND
                    , new WeatherCallback() {
                        @Override
                        void onResponse(String result) {
                            String jsondata = result;
                            Log.i("forecasttestlength",result.length()+"");
                            Log.i("forecasttestlength",result);
                            Log.i("forecasttestlength",QSTART + locale + QEND);
                            JSONParser parser = new JSONParser();
                            try {

                                // The reply's location object gives the city and the state, which
                                // are joined as "city,state".
                                Object objCity = parser.parse(jsondata);
                                JSONObject jsonObjectLoc = (JSONObject) objCity;
                                jsonObjectLoc = (JSONObject) parser.parse(jsonObjectLoc.get("location").toString());
                                String test = jsonObjectLoc.get("city").toString();
                                objCity = parser.parse(jsondata);
                                jsonObjectLoc = (JSONObject) objCity;
                                jsonObjectLoc = (JSONObject) parser.parse(jsonObjectLoc.get("location").toString());
                                test = test + "," + jsonObjectLoc.get("state").toString();


                                // Kept in the field so it is saved on stop and shown as the label
                                // when the fragment is next built in GPS mode.
                                latlongcity = test;

                                String[] namec = new String[8];
                                Integer[] idc = new Integer[8];

                                Object objc = parser.parse(jsondata);
                                JSONObject jsonObjectc = (JSONObject) objc;

                                jsonObjectc = (JSONObject) parser.parse(jsonObjectc.get("current_observation").toString());

                                test = jsonObjectc.get("pressure_in").toString();

                                namec[0] = "pressure " + test;
                                idc[0] = Id[0];

                                Object obj2 = parser.parse(jsondata);
                                JSONObject jsonObject2 = (JSONObject) obj2;

                                jsonObject2 = (JSONObject) parser.parse(jsonObject2.get("current_observation").toString());

                                test = jsonObject2.get("temperature_string").toString();

                                namec[1] = "temperature " + test;
                                idc[1] = Id[0];

                                Object obj1 = parser.parse(jsondata);
                                JSONObject jsonObject1 = (JSONObject) obj1;

                                jsonObject1 = (JSONObject) parser.parse(jsonObject1.get("current_observation").toString());

                                test = jsonObject1.get("weather").toString();
                                namec[2] = "Weather " + test;
                                idc[2] = Id[0];

                                Object obj3 = parser.parse(jsondata);
                                JSONObject jsonObject3 = (JSONObject) obj3;

                                jsonObject3 = (JSONObject) parser.parse(jsonObject3.get("current_observation").toString());

                                test = jsonObject3.get("relative_humidity").toString();
                                namec[3] = "humidity " + test;
                                idc[3] = Id[0];

                                Object obj4 = parser.parse(jsondata);
                                JSONObject jsonObject4 = (JSONObject) obj4;

                                jsonObject4 = (JSONObject) parser.parse(jsonObject4.get("current_observation").toString());

                                test = jsonObject4.get("dewpoint_string").toString();
                                namec[4] = "dewpoint " + test;
                                idc[4] = Id[0];

                                Object obj5 = parser.parse(jsondata);
                                JSONObject jsonObject5 = (JSONObject) obj5;

                                jsonObject5 = (JSONObject) parser.parse(jsonObject5.get("current_observation").toString());

                                test = jsonObject5.get("wind_mph").toString();
                                namec[5] = "windspeed " + test + " mph";
                                idc[5] = Id[0];

                                Object obj6 = parser.parse(jsondata);
                                JSONObject jsonObject6 = (JSONObject) obj6;

                                jsonObject6 = (JSONObject) parser.parse(jsonObject6.get("current_observation").toString());

                                test = jsonObject6.get("visibility_mi").toString();
                                namec[6] = "visibility " + test + " mi";
                                idc[6] = Id[0];

                                Object obj7 = parser.parse(jsondata);
                                JSONObject jsonObject7 = (JSONObject) obj7;

                                jsonObject7 = (JSONObject) parser.parse(jsonObject7.get("current_observation").toString());

                                test = jsonObject7.get("wind_dir").toString();
                                namec[7] = "wind dir " + test;
                                idc[7] = Id[0];

                                Adaptlist adapterc = new Adaptlist((Activity) view.getContext(), namec, idc);

                                listview.setAdapter(adapterc);
                                // In GPS mode the label shows the place found from the
                                // coordinates, not the spinner name.
                                location.setText(latlongcity);
                                Log.i("jsontest", test);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.i("Async", "local" + locale);
                        }
                    }
            );

            // Queues the next run here; the callback above may not have run yet.
            h.postDelayed(this, 5000);
        }
        else if (!isLocationEnabled()&&topcity=="GPS"){

            // With both providers off, every row asks the user to turn location on, and the check
            // repeats every 20 s until they do.
            String[] nameg = new String[8];
            Integer[] idg = new Integer[8];
            for (int i=0; i<8;i++) {
                nameg[i]= "Enable  Location in settings";
                idg[i] = Id[0];
            }
            Adaptlist adapterc = new Adaptlist((Activity) view.getContext(),nameg , idg);
            listview.setAdapter(adapterc);
            location.setText("GPS disabled");
            h.postDelayed(this, 20000);

        }
        else {
            // Reached for a fixed city after its fetch started above, and in GPS mode while the
            // provider is off.
            h.postDelayed(this, 20000);
        }

        }

    };

    /**
     * Maps the stored city to its URL again each time the fragment becomes visible, and starts the
     * poll again, 1 s later, that onStop removed.
     */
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
            topcity =DALLAS;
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
        // onStart runs after onCreateView, which queued the same runnable, so it is removed first
        // to keep only one copy queued.
        h.removeCallbacks(forecastRunnable);
        h.postDelayed(forecastRunnable, 1000);
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * State goes to the activity preferences under the keys onCreateView reads back, and to the
     * Bundle under the keys RestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        String[] ss = new String[]{"DETROIT","39.5,-105.3","DETROIT","ON"};
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        // commit writes to disk before it returns, so the values are stored before the activity
        // can be killed.
        outState.commit();
        out.putString("city", city);
        // The Bundle key is "locale", while the preference key for the same value is "latlong".
        out.putString("locale", locale);
        out.putString("latlongcity", latlongcity);
        out.putString("GPS", GPS);
        Log.i("stateout", city+" "+locale+" "+latlongcity+" "+GPS);

    }

    /**
     * Puts back the four values written by onSaveInstanceState and maps city to its URL with the
     * same switch as the other lifecycle methods.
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
            topcity =DALLAS;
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

        // Stops the poll while the fragment is not visible; onStart queues it again.
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(forecastRunnable);

        if (asynctask!=null){
            try{
                // cancel(true) asks the task to stop and may interrupt its thread if the request
                // is under way.
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch(Exception e){}
            Log.i("atask", "Atask destroyed");

        }else {
            Log.i("atask", "Atask alive");
        }

        if (asynctask1!=null){
            try{
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);

            }catch(Exception e){}

            Log.i("atask", "Atask destroyed");

        }else {
            Log.i("atask", "Atask alive");
        }


        // Writes the same four keys as onSaveInstanceState, so the next onCreateView can restore
        // the choice without a Bundle.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        outState.commit();
        Log.i("stateout", city+" "+locale+" "+latlongcity+" "+GPS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        h.removeCallbacks(forecastRunnable);
        // A null token removes everything queued on h, including the 14 s video loop, which onStop
        // leaves running.
        h.removeCallbacksAndMessages(null);
        if (mlocListener != null) {
            // Stops the location updates requested in onCreateView; mlocListener is non-null only
            // if that request was made.
            locManager.removeUpdates(mlocListener);
        }

        if (asynctask!=null){
            try{
                asynctask.cancel(true);

                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch(Exception e){}
            Log.i("atask", "Atask destroyed");

        }else {
            Log.i("atask", "Atask alive");
        }
        if (asynctask1!=null){
            try{
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);

            }catch(Exception e){}

            Log.i("atask", "Atask destroyed");

        }else {
            Log.i("atask", "Atask alive");
        }


    }


    /**
     * True only while the task's background work is running, not while it is pending or after it
     * has finished.
     */
    private boolean isTaskRunning() {
        return asynctask != null && asynctask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private boolean isTaskRunning0() {
        return asynctask1 != null && asynctask1.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Feeds location fixes to forecastRunnable through localX, localY and signalLock.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // The lock is set before the coordinates are stored; forecastRunnable reads all three
            // on its next run.
            signalLock=true;
            localX = loc.getLatitude();
            localY = loc.getLongitude();
            String Text = "GPS Latitude = " + loc.getLatitude();
            // Long values are cut to 25 characters for the log. For example, latitude 39.739212345
            // gives 27 characters, which become "GPS Latitude = 39.7392123"; a length of exactly
            // 25 is left unchanged.
            if (Text.length() > 24) {
                Text = Text.substring(0, 25);
            }
            Log.i("",Text);
            Text = "GPS Longitude = " + loc.getLongitude();
            if (Text.length() > 24) {
                Text = Text.substring(0, 25);
            }
            Log.i("",Text);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Without a lock, a poll in GPS mode goes back to the waiting rows while location
            // stays on.
            signalLock=false;
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status change clears the lock until the next onLocationChanged sets it again.
            signalLock=false;

        }
    }

}
