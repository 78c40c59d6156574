/*
 * Shows an eight-entry text forecast for a city picked from a dropdown, or for the device's GPS
 * fix, and refreshes it from a polling runnable on a Handler. The picked city is kept in city and
 * mapped to a forecast request URL in topcity, where the marker "GPS" means the URL is built from
 * the latest coordinates instead. forecastRunnable, posted on h, starts WeatherAsyncTask requests,
 * parses each JSON reply into the ListView through Adaptlist, then posts itself again.
 * MyLocationListener writes localX, localY and signalLock, which the runnable reads on its next
 * run. city, locale, latlongcity and GPS are written to the activity's preferences in
 * onSaveInstanceState and onStop, and read back in onCreateView.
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
import android.support.v7.app.ActionBar;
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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ForecastFragment extends Fragment {

    /**
     * asynctask holds the latest city request and asynctask1 the latest GPS request; each poll run
     * replaces the reference, so onStop and onDestroy can cancel only the most recent task of each
     * kind.
     */
    WeatherAsyncTask asynctask, asynctask1;
    final String DENVER = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/co/denver.json";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ca/fremont.json";
    final String DETROIT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/mi/detroit.json";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ny/newyork.json";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/tx/dallas.json";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/fl/miami.json";
    /**
     * The city switches choose from these forecast constants; the conditions constants above them
     * are not chosen by any switch in this class.
     */
    final String DENVERF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/co/denver.json";
    final String FREMONTF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ca/fremont.json";
    final String DETROITF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/mi/detroit.json";
    final String NEWYORKF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ny/newyork.json";
    final String DALLASF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/tx/dallas.json";
    final String MIAMIF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/fl/miami.json";
    final String radar = "http://api.wunderground.com/api/YOUR_API_KEY/radar/q/MI/Ann_Arbor.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String QSTART = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    /**
     * In the GPS branch, QSTART1 + a "lat,lon" string + QEND forms the forecast request.
     */
    final String QSTART1 = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/";

    final String QEND = ".json";
    final String QTEST = "http://api.wunderground.com/api/YOUR_API_KEY/forecast/q/39.9,-105.0.json";
    VideoView vidView;
    ListView listview;
    String[] list1 = {"cloudy", "sunshine", "rain", "snow"};
    /**
     * Indexed by the icon checks in forecastRunnable: 0 for cloud, 2 for rain, 3 for snow and 1
     * for any other icon.
     */
    Integer[] Id = {
            R.drawable.ic_forecast,
            R.mipmap.ic_sunny,
            R.mipmap.ic_rain,
            R.mipmap.ic_snow};
    TextView location;
    /**
     * city holds one of the cities entries, or "" when nothing is stored; locale holds the last
     * "lat,lon" string sent; latlongcity holds the "city,state" name from the last GPS reply; GPS
     * becomes "ON" once a GPS request is sent. All four are persisted together.
     */
    String city = "", locale = "", latlongcity = "", GPS="OFF";
    Adaptlist adapt;
    String[] state ={"DETROIT", "39.5,-105.3", "DETROIT", "ON"};
    ArrayAdapter<String> adapter;
    /**
     * A fix sets signalLock true, and a disabled provider or a status change sets it false;
     * spinnerReady stays false until the spinner's first selection callback.
     */
    boolean signalLock=false, spinnerReady = false;
    /**
     * Latitude and longitude of the last fix; both stay 0.0 until one arrives.
     */
    double localX = 0.0, localY = 0.0;

    View view;

    LocationManager locManager;
    LocationListener mlocListener;
    SharedPreferences sharedpreferences;
    /**
     * Holds the URL the poll requests, or the marker "GPS"; the Detroit default gives the first
     * poll a target even when no city was stored.
     */
    String topcity = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/mi/detroit.json";
    Spinner dropdown;
    /**
     * The order must match the position cases in onItemSelected, and the spellings must match the
     * city switches, so that adapter.getPosition(city) finds a stored city; getPosition returns -1
     * for a string not in the array, such as the empty default.
     */
    private String[] cities = new String[]{"Detroit","Denver","Fremont","Dallas","Miami","NewYork","GPS"};

    /**
     * Takes no arguments; all state comes from the saved Bundle or the activity's preferences.
     */
    public static ForecastFragment newInstance() {
        ForecastFragment fragment = new ForecastFragment();
        return fragment;
    }

    public ForecastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // attachToRoot is false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_item_one, container, false);

        // Restore the state when the view is recreated.
        if (savedInstanceState != null) RestoreInstanceState(savedInstanceState);

        // Preferences are read after the Bundle restore, so stored values overwrite what the
        // Bundle supplied. The "" default keeps the switch below on a non-null string, while the
        // other three keys default to null.
        try {
            sharedpreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            city = sharedpreferences.getString("city", "");
            locale = sharedpreferences.getString("latlong", null);
            latlongcity = sharedpreferences.getString("latlongcity", null);
            GPS = sharedpreferences.getString("GPS", null);

            // The same city-to-URL mapping appears in onCreateView twice, in onStart and in
            // RestoreInstanceState; adding a city means changing all four, the cities array and
            // the position switch. A city with no case leaves topcity unchanged.
            switch(city) {
                case "Detroit":
                    topcity = DETROITF;
                    break;
                case "Denver":
                    topcity = DENVERF;
                    break;
                case "Fremont":
                    topcity = FREMONTF;
                    break;
                case "Dallas":
                    topcity = DALLASF;
                    break;
                case "Miami":
                    topcity = MIAMIF;
                    break;
                case "NewYork":
                    topcity = NEWYORKF;
                    break;
                case "GPS":
                    topcity = "GPS";
                    break;
            }
        }catch(Exception e1){
            // Fields keep whatever was read before the exception, and the log shows how far the
            // read got.
            Log.i("statefailed", city + " " + locale + " " + latlongcity + " " + GPS);
        }

        Log.i("statein", city + " " + locale + " " + latlongcity + " " + GPS + " " + topcity);

        vidView = (VideoView) view.findViewById(R.id.fragmentVideo);
        // The URI only sets the source; playback starts from the handler runnable below.
        Uri vidUri = Uri.parse("https://ia800202.us.archive.org/13/items/SVS-1375/a001375_512kb.mp4");
        vidView.setVideoURI(vidUri);
        MediaController vidControl = new MediaController(view.getContext());
        vidControl.setAnchorView(vidView);

        // The fragment's toolbar becomes the host's action bar, so the host activity must be an
        // AppCompatActivity or the cast throws ClassCastException.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The title is hidden, while the home icon, the up arrow and a custom view are enabled.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        location = (TextView) view.findViewById(R.id.location);
        Log.i("statein1", city);
        // In GPS mode the header shows the "city,state" name from the last GPS reply instead of
        // the marker.
        location.setText(city);
        if("GPS".equals(city))
            location.setText(latlongcity);
        Log.i("statein2", city + location.getText());

        // Only the forecast callbacks fill this list; it stays empty until the first reply parses.
        listview = (ListView) view.findViewById(R.id.listview);

        // Restarts the video player every 14 seconds, until onDestroy clears the handler.
        h.removeCallbacks(forecastRunnable);
        // h is the field declared further down.
        h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vidView.start();
                    h.postDelayed(this, 14000);
                }
        }, 100);

        dropdown = (Spinner)view.findViewById(R.id.spinner1);
        // Array adapter for the dropdown (spinner).
        adapter = new ArrayAdapter<String>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item, cities);
        // Spinner positions follow the order of cities, e.g. position 3 is "Dallas".
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from setting up the spinner; it only restores the stored city.
                if (spinnerReady){
                    // Picking a city only changes topcity and city; no request is sent here, and
                    // the next poll run uses the new URL. The choice reaches preferences in onStop
                    // or onSaveInstanceState.
                    switch(position){
                        case 0:
                            topcity = DETROITF;
                            city = "Detroit";
                            break;
                        case 1:
                            topcity = DENVERF;
                            city = "Denver";
                            break;
                        case 2:
                            topcity = FREMONTF;
                            city = "Fremont";
                            break;
                        case 3:
                            topcity = DALLASF;
                            city = "Dallas";
                            break;
                        case 4:
                            topcity = MIAMIF;
                            city = "Miami";
                            break;
                        case 5:
                            topcity = NEWYORKF;
                            city = "NewYork";
                            break;
                        case 6:
                            topcity = "GPS";
                            city = "GPS";
                            break;
                    }
                }else{
                    // On that first call setSelection moves the spinner to the stored city. If the
                    // position changes, the listener runs again with spinnerReady already true and
                    // goes through the switch above.
                    int spinnerPosition = adapter.getPosition(city);
                    dropdown.setSelection(spinnerPosition);
                }
                // Set after either branch, so only the first callback takes the restore path.
                spinnerReady = true;
                Log.i("topcitydropdown  ", topcity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        // Map the current city to its forecast URL
        switch(city) {
            case "Detroit":
                topcity = DETROITF;
                break;
            case "Denver":
                topcity = DENVERF;
                break;
            case "Fremont":
                topcity = FREMONTF;
                break;
            case "Dallas":
                topcity = DALLASF;
                break;
            case "Miami":
                topcity = MIAMIF;
                break;
            case "NewYork":
                topcity = NEWYORKF;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }
        Log.i("topcity  ", topcity);

        // Acquire a reference to the system Location Manager
        locManager = (LocationManager) getActivity().
                getSystemService(Context.LOCATION_SERVICE);

        // Updates are requested only if a provider is enabled when the view is created; if
        // location is switched on later, no listener is registered here and signalLock stays
        // false.
        if (isLocationEnabled()) {
            // Define a listener that responds to location updates
            mlocListener = new MyLocationListener();
            // Register the listener with the Location Manager to receive location updates
            try {
                // A minimum time and distance of 0 ask for every fix. Only GPS_PROVIDER is
                // registered, even when the check above passed because of the network provider
                // alone.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
                Criteria criteria = new Criteria();
                String provider = locManager.getBestProvider(criteria, false);
                Log.i("GPSS", provider);
            } catch (SecurityException e) {
            }
        }else{
            Log.i("GPSS","no GPS");
        }


        // The first run goes through the field h, like every later run that the runnable queues
        // itself, so onStop can remove it.
        h.postDelayed(forecastRunnable, 1000); // first forecast update after 1 second


        return view;
    }

    // Is a location provider (GPS or network) enabled on the device?
    private boolean isLocationEnabled()
    {
        // True if either the GPS or the network provider is enabled; it reads locManager, so it
        // must not run before onCreateView sets that field.
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Maps city to its forecast URL again each time the fragment starts, and starts the poll again
     * that onStop removed.
     */
    @Override
    public void onStart(){
        super.onStart();
        switch(city) {
            case "Detroit":
                topcity = DETROITF;
                break;
            case "Denver":
                topcity = DENVERF;
                break;
            case "Fremont":
                topcity = FREMONTF;
                break;
            case "Dallas":
                topcity = DALLASF;
                break;
            case "Miami":
                topcity = MIAMIF;
                break;
            case "NewYork":
                topcity = NEWYORKF;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }
        Log.i("topcitystart  ", topcity);
        // Removing before posting leaves one pending copy. On the first start, onCreateView has
        // just posted one, and this replaces it with a fresh 1-second delay.
        h.removeCallbacks(forecastRunnable);
        h.postDelayed(forecastRunnable, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        // Persist the current state in the activity preferences.
        // We need an Editor object to make preference changes.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The preferences hold locale under "latlong", while the Bundle below uses "locale";
        // onCreateView and RestoreInstanceState each read their own key.
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        // commit() writes synchronously, so the values are stored before this method returns. The
        // Bundle gets the keys RestoreInstanceState reads.
        outState.commit();
        out.putString("city", city);
        out.putString("locale", locale);
        out.putString("latlongcity", latlongcity);
        out.putString("GPS", GPS);

        Log.i("stateout", city + " "+locale + " "+latlongcity + " " + GPS);
    }



    /**
     * Reads the Bundle written by onSaveInstanceState. onCreateView calls it before reading
     * preferences, which then overwrite these fields. The "" default for city keeps the switch
     * from getting null, while the other three become null when their key is missing.
     */
    protected void RestoreInstanceState(Bundle savedInstanceState) {

        // We are receiving arguments back in savedInstanceState
        // And can restore them to use latter.

        city = savedInstanceState.getString("city", "");
        locale = savedInstanceState.getString("locale");
        latlongcity = savedInstanceState.getString("latlongcity");
        GPS = savedInstanceState.getString("GPS");

        switch(city) {
            case "Detroit":
                topcity = DETROITF;
                break;
            case "Denver":
                topcity = DENVERF;
                break;
            case "Fremont":
                topcity = FREMONTF;
                break;
            case "Dallas":
                topcity = DALLASF;
                break;
            case "Miami":
                topcity = MIAMIF;
                break;
            case "NewYork":
                topcity = NEWYORKF;
                break;
            case "GPS":
                topcity = "GPS";
                break;
        }
    }


    @Override
    public void onStop(){
        super.onStop();

        // Stops the poll so that no new request starts while the fragment is stopped; onStart
        // posts it again.
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(forecastRunnable);

        if(asynctask != null) {
            try {
                // cancel(true) marks the task cancelled and interrupts its worker thread if it is
                // running; exceptions are ignored so the state below is still saved.
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        }else{
            Log.i("atask", "Atask alive");
        }
        if(asynctask1 != null) {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        }else{
            Log.i("atask", "Atask alive");
        }
        // Saves the same keys as onSaveInstanceState, so the current choice is stored at every
        // stop as well.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS", GPS);
        // commit() writes synchronously, so the values are on disk before onStop returns.
        outState.commit();
        Log.i("stateout", city + " "+locale + " "+latlongcity + " " + GPS);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        h.removeCallbacks(forecastRunnable);
        // A null token removes every pending callback and message on h, including the self-posting
        // video runnable.
        h.removeCallbacksAndMessages(null);
        if (mlocListener != null) {
            // Unregisters the listener so that fixes stop updating the fields after the fragment
            // is destroyed.
            locManager.removeUpdates(mlocListener);
        }

        if(asynctask != null) {
            try {
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        }else{
            Log.i("atask", "Atask alive");
        }
        if(asynctask1 != null) {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e) {
            }
            Log.i("atask", "Atask destroyed");
        }else{
            Log.i("atask", "Atask alive");
        }

    }


    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, normally the main thread, so its runnables may touch views.
     */
    final Handler h = new Handler();

    private long time=0;

    /**
     * Each run can start a city request, a GPS request or neither, and always posts itself again:
     * 5 s after a GPS request, otherwise 20 s. For example, with city "Denver", each run requests
     * DENVERF and the next run follows 20 s later.
     */
    final Runnable forecastRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d("handlerz", topcity + " " + GPS + " " + signalLock + " " + isLocationEnabled());
            time += 1000;
            // The != test compares references. It matches the marker because every assignment uses
            // the literal "GPS", which Java interns to one object; a "GPS" string built at run
            // time would not match.
            if (topcity != "GPS") {
                asynctask = new WeatherAsyncTask();

                // The URL and the callback go in as the task's parameters, and the callback parses
                // the reply text.
                asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topcity, new WeatherCallback() {
                    @Override
                    void onResponse(final String result) {
                        Log.i("forecasttestlengthfrag1", result.length()+"");
                        JSONParser parser = new JSONParser();
                        try {
                            // Each level (forecast, then txt_forecast, then forecastday) is turned
                            // back into text with toString and parsed again. A missing key gives a
                            // NullPointerException at toString, and the catch below takes it.
                            JSONObject jobj = (JSONObject) parser.parse(result);
                            String temp = jobj.get("forecast").toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("txt_forecast").toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("forecastday").toString();
                            Log.i("jerror", "start");
                            JSONArray mjobj = (JSONArray) parser.parse(temp);
                            temp = mjobj.get(0).toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("fcttext").toString();
                            String[] list1 = new String[8];
                            Integer[] id = new Integer[8];
                            // Expects at least 8 entries in forecastday. A shorter array makes
                            // get(i) throw IndexOutOfBoundsException, which the catch below takes,
                            // so the list stays as it was.
                            for (int i = 0; i < 8; i++) {
                                temp = mjobj.get(i).toString();
                                jobj = (JSONObject) parser.parse(temp);
                                // Each row reads "<title> forecast --> <fcttext>".
                                String temp1 = jobj.get("title").toString() + " forecast --> " + jobj.get("fcttext").toString();

                                temp = jobj.get("icon").toString();
                                // The checks run in order cloud, rain, snow, so the first match
                                // wins: "mostlycloudy" gets Id[0], "chancerain" gets Id[2], and
                                // "clear" falls through to Id[1].
                                if (temp.toLowerCase().contains("cloud")) {
                                    list1[i] = temp1;
                                    id[i] = Id[0];
                                } else if (temp.toLowerCase().contains("rain")) {
                                    list1[i] = temp1;
                                    id[i] = Id[2];
                                } else if (temp.toLowerCase().contains("snow")) {
                                    list1[i] = temp1;
                                    id[i] = Id[3];
                                } else {
                                    list1[i] = temp1;
                                    id[i] = Id[1];
                                }
                            }
                            // The view's context is cast to Activity; the text and icon arrays are
                            // parallel, both length 8.
                            Adaptlist adapter = new Adaptlist((Activity) view.getContext(), list1, id);
                            listview.setAdapter(adapter);
                            // Puts the city name back in the header, which a GPS reply may have
                            // set to a "city,state" name.
                            location.setText(city);
                            Log.i("jsontest", temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "pickedcity");
                    }
                });
            }
            // Needs a fix received since the last provider disable or status change, an enabled
            // provider, and the "GPS" marker in topcity. While the marker is set but no fix is
            // held, no request is sent and the poll waits 20 s between checks.
            if (signalLock && isLocationEnabled() && topcity == "GPS") {
                GPS = "ON";
                asynctask1 = new WeatherAsyncTask();
                // Rounds the fix to two decimals with a point whatever the device's locale, e.g.
                // 39.90123, -105.04567 gives "39.90,-105.05" and the URL QSTART1 + "39.90,-105.05"
                // + QEND.
                locale = String.format(Locale.US, "%.2f", localX) + "," + String.format(Locale.US, "%.2f", localY);
                Log.i("forecasttest", locale);
                asynctask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, QSTART1 + locale + QEND, new WeatherCallback() {
                    @Override
                    void onResponse(final String result) {
                        Log.i("forecasttestlength", result.length()+"");
                        Log.i("forecasttestlength", result);
                        Log.i("forecasttestlength", QSTART1 + locale + QEND);
                        JSONParser parser = new JSONParser();
                        try {
                            JSONObject jobj = (JSONObject) parser.parse(result);
                            // latlongcity is set from the location object before the forecast is
                            // parsed, so it changes (and is later persisted) even when the
                            // forecast part then fails; the header shows it only after the list is
                            // built.
                            String temp = jobj.get("location").toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("city").toString() + "," + jobj.get("state").toString();
                            latlongcity = temp;
                            // Parses the whole reply again from the top to reach the forecast
                            // object.
                            jobj = (JSONObject) parser.parse(result);
                            temp = jobj.get("forecast").toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("txt_forecast").toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("forecastday").toString();
                            Log.i("jerrorfrag1", "start");
                            JSONArray mjobj = (JSONArray) parser.parse(temp);
                            temp = mjobj.get(0).toString();
                            jobj = (JSONObject) parser.parse(temp);
                            temp = jobj.get("fcttext").toString();
                            String[] list1 = new String[8];
                            Integer[] id = new Integer[8];
                            for (int i = 0; i < 8; i++) {
                                temp = mjobj.get(i).toString();
                                jobj = (JSONObject) parser.parse(temp);
                                String temp1 = jobj.get("title").toString() + " forecast --> " + jobj.get("fcttext").toString();

                                temp = jobj.get("icon").toString();
                                if (temp.toLowerCase().contains("cloud")) {
                                    list1[i] = temp1;
                                    id[i] = Id[0];
                                } else if (temp.toLowerCase().contains("rain")) {
                                    list1[i] = temp1;
                                    id[i] = Id[2];
                                } else if (temp.toLowerCase().contains("snow")) {
                                    list1[i] = temp1;
                                    id[i] = Id[3];
                                } else {
                                    list1[i] = temp1;
                                    id[i] = Id[1];
                                }
                            }
                            Adaptlist adapter = new Adaptlist((Activity) view.getContext(), list1, id);
                            listview.setAdapter(adapter);
                            // In GPS mode the header shows the reply's "city,state" name rather
                            // than the marker.
                            location.setText(latlongcity);
                            Log.i("jsontest", temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "local" + locale);
                    }
                });
                // While GPS requests are being sent, the poll repeats every 5 s so that new fixes
                // are used soon.
                h.postDelayed(this, 5000);
            } else if ( isLocationEnabled() ) {
                h.postDelayed(this, 20000);
            } else {
                h.postDelayed(this, 20000);
            }
        }
    };

    private boolean isTaskRunning() {
        return asynctask != null && asynctask.getStatus() == AsyncTask.Status.RUNNING;
    }
    private boolean isTaskRunning0() {
        return asynctask1 != null && asynctask1.getStatus() == AsyncTask.Status.RUNNING;
    }

    /* Class My Location Listener */
    public class MyLocationListener implements LocationListener
    {
        /**
         * Registered from the main thread without a Looper argument, so its callbacks arrive on
         * the main thread, the same thread the poll reads these fields on.
         */
        @Override
        public void onLocationChanged(Location loc)
        {
            signalLock = true;
            localX = loc.getLatitude();
            localY = loc.getLongitude();
            String Text = "GPS Latitude = " + loc.getLatitude();
            // "GPS Latitude = " is 15 characters, so cutting to 25 keeps 10 characters of the
            // number, e.g. "GPS Latitude = 39.9012345678" logs as "GPS Latitude = 39.9012345".
            if(Text.length()>24){
                Text=Text.substring(0, 25);
            }
            Log.i("", Text);
            Text = "GPS Longitude = " + loc.getLongitude();
            if(Text.length()>24){
                Text=Text.substring(0, 25);
            }
            Log.i("", Text);
        }
        @Override
        public void onProviderDisabled(String provider)
        {
            // Clearing the lock stops GPS requests until the next fix sets it again.
            signalLock = false;
        }
        @Override
        public void onProviderEnabled(String provider)
        {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            // Any status report clears the lock, whatever the status value; the next
            // onLocationChanged restores it.
            signalLock = false;
        }
    }
}
