/*
 * Shows current weather conditions for a stored city or a tapped map point as a list under a
 * Google map, and refreshes them on a Handler timer. onCreateView restores city, coordinates and
 * label from the Bundle and then from the activity's SharedPreferences, and maps the city to a
 * conditions query in topcity. It also wires map taps to set localX and localY, then posts
 * forecastRunnable after 1 s. Each run starts a WeatherAsyncTask whose callback parses the JSON
 * reply into eight list rows and sets the location label, then the run reposts itself. onStart
 * posts the runnable again; onStop and onDestroy remove it and cancel both tasks, and onStop and
 * onSaveInstanceState write the state back.
 */
package calratix.com.dt_1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Besides the map callback registered in onCreateView, the fragment itself implements
 * OnMapReadyCallback through onMapReady at the end of the class.
 */
public class TestFragmentmap extends Fragment implements OnMapReadyCallback {

    View view;
    /**
     * Conditions query for each preset city; the city switches copy one of these into topcity,
     * which the runnable passes to WeatherAsyncTask.
     */
    final String DENVER = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/co/denver.json";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ca/fremont.json";
    final String DETROIT= "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/mi/detroit.json";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/ny/newyork.json";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/tx/dallas.json";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/fl/miami.json";

    final String DENVERF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/co/denver.json";
    final String FREMONTF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ca/fremont.json";
    final String DETROITF= "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/mi/detroit.json";
    final String NEWYORKF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/ny/newyork.json";
    final String DALLASF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/tx/dallas.json";
    final String MIAMIF = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/forecast/q/fl/miami.json";

    final String radar = "http://api.wunderground.com/api/YOUR_API_KEY/radar/q/MI/Ann_Arbor.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    /**
     * Prefix and suffix wrapped around the "lat,long" pair in GPS mode, giving prefix +
     * "42.28,-83.74" + ".json".
     */
    final String QSTART = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QSTART1 = "http://api.wunderground.com/api/YOUR_API_KEY/geolookup/conditions/q/";
    final String QEND = ".json";
    final String QTEST = "http://api.wunderground.com/api/YOUR_API_KEY/forecast/q/39.9,-105.0.json";

    String[] list1 = { "cloudy", "sunshine","rain","snow"};
    /**
     * Icon resource ids; every row the runnable builds uses Id[0], whatever the weather text says.
     */
    Integer[] Id={R.drawable.ic_forecast,R.mipmap.ic_sunny,R.mipmap.ic_rain, R.mipmap.ic_snow};

    ArrayAdapter<String> adapter;
    Adaptlist adapt;

    Spinner dropdown;
    ListView listview;
    TextView tv;
    WeatherAsyncTask asynctask,asynctask1;
    /**
     * Stored city name, read from the Bundle or preferences; the switches turn it into topcity,
     * and in named-city mode it is also the label text.
     */
    String city = "";
    /**
     * Despite the name, this holds the "lat,long" query text built in GPS mode, not a
     * java.util.Locale; it is saved under "latlong" in preferences and "locale" in the Bundle.
     */
    String locale = "";
    /**
     * "city,state,country" label taken from the last GPS-mode reply, shown in the location view
     * when city is "GPS".
     */
    String latlongcity="";
    /**
     * Set to "ON" by every GPS-mode run and written back to storage with the other state.
     */
    String GPS="OFF";
    VideoView vidView;
    String[] state={"DETROIT","39.5,-105.3","DETROIT","ON"};
    SharedPreferences sharedpreferences;
    /**
     * Set by MyLocationListener on a fix and cleared on provider changes; the runnable only logs
     * it.
     */
    boolean signalLock = false;
    LocationManager locManager;
    LocationListener mlocListener;
    boolean spinnerReady=false;
    /**
     * Coordinates queried in GPS mode. They start at 40.0, -99.0 and change only through map taps;
     * the location listener does not write them.
     */
    double localX=40.0;
    double localY=-99.0;
    /**
     * Holds either the literal "GPS" or one of the conditions URLs. With nothing stored, it keeps
     * "GPS", so a first start polls by coordinates.
     */
    String topcity="GPS";
    private String[] cities = {"Detroit","Denver","Fremont","Dallas","Miami","New York","GPS"};
    Boolean clicked=false;



    /**
     * The map handed to the map callback, and the single marker placed by the last tap.
     */
    private GoogleMap Map;
    private Marker marker;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so every
     * forecastRunnable run and repost happens on that thread.
     */
    final Handler h = new Handler();
    TextView location;

    public TestFragmentmap() {
        // Required empty public constructor
    }


    /**
     * One poll step: it starts a request for the current mode and reposts itself, so one post
     * keeps the poll going until onStop or onDestroy removes it.
     */
    final Runnable forecastRunnable = new Runnable() {
        private long time = 0;

        @Override
        public void run() {

            Log.d("handlerz", topcity + " " + GPS + " " + signalLock + " " +isLocationEnabled());
            time += 1000;
            // Named-city mode sends the stored conditions URL as is. This run then reaches the
            // final else below and reposts after 20 s.
            if (topcity != "GPS" )
            {
                asynctask = new WeatherAsyncTask();
                asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topcity, new WeatherCallback() {
                    @Override
                    void onResponse(String result)
                    {

                        Log.i("forecasttestlength",""+result.length());
                        JSONParser parser = new JSONParser();
                        try {
                            // Eight rows in a fixed order. Each entry in rows pairs with the
                            // icon at the same index in icons.
                            String[] rows = new String[8];
                            Integer[] icons = new Integer[8];
                            // Each field re-parses the whole response. A missing key surfaces as
                            // a NullPointerException from toString, which the catch below takes,
                            // so the list stays as it was.
                            String test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("pressure_in").toString();
                            rows[0]="pressure "+test;
                            icons[0]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("temperature_string").toString();
                            rows[1]="temperature "+test;
                            icons[1]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("weather").toString();
                            rows[2]="Weather "+test;
                            icons[2]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("relative_humidity").toString();
                            rows[3]="humidity "+test;
                            icons[3]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("dewpoint_string").toString();
                            rows[4]="dewpoint "+test;
                            icons[4]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("wind_mph").toString();
                            rows[5]="windspeed "+test+" mph";
                            icons[5]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("visibility_mi").toString();
                            rows[6]="visibility "+test+" mi";
                            icons[6]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("wind_dir").toString();
                            rows[7]="wind dir "+test;
                            icons[7]=Id[0];
                            // The cast needs the inflated view's context to be an Activity. The
                            // new adapter replaces the whole list on each successful reply.
                            Adaptlist adapter = new Adaptlist((Activity) view.getContext(), rows,icons);
                            listview.setAdapter(adapter);
                            location.setText(city);
                            Log.i("jsontest", test);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "pickedcity");
                    }
                });



            }
            // GPS mode queries the coordinate pair from localX and localY and reposts itself after
            // 5 s, so it refreshes more often than a named city.
            if (topcity == "GPS")
            {
                GPS="ON";
                asynctask1 = new WeatherAsyncTask();
                // Two decimals with a point whatever the device's locale. For example, 42.2808 and
                // -83.743 become "42.28,-83.74".
                locale = String.format(Locale.US, "%.2f",localX) + "," + String.format(Locale.US, "%.2f",localY);
                Log.i("forecasttest",locale);
                asynctask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,QSTART+locale+QEND, new WeatherCallback() {
                    @Override
                    void onResponse(String result)
                    {

                        Log.i("forecasttestlength",""+result.length());
                        Log.i("forecasttestlength",result);
                        Log.i("forecasttestlength",QSTART+locale+QEND);

                        JSONParser parser = new JSONParser();
                        try {
                            // Builds the label from three location fields, joined with commas; for
                            // city "Denver", state "CO" and country "USA" it becomes
                            // "Denver,CO,USA". A missing field ends the try before the rows are
                            // built.
                            String test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("location").toString())).get("city").toString();
                            test += ","+((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("location").toString())).get("state").toString()+","
                                +((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("location").toString())).get("country_name").toString();
                            latlongcity=test;
                            String[] rows = new String[8];
                            Integer[] icons = new Integer[8];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("pressure_in").toString();
                            rows[0]="pressure "+test;
                            icons[0]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("temperature_string").toString();
                            rows[1]="temperature "+test;
                            icons[1]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("weather").toString();
                            rows[2]="Weather "+test;
                            icons[2]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("relative_humidity").toString();
                            rows[3]="humidity "+test;
                            icons[3]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("dewpoint_string").toString();
                            rows[4]="dewpoint "+test;
                            icons[4]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("wind_mph").toString();
                            rows[5]="windspeed "+test+" mph";
                            icons[5]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("visibility_mi").toString();
                            rows[6]="visibility "+test+" mi";
                            icons[6]=Id[0];
                            test =((JSONObject)parser.parse(((JSONObject)parser.parse(result)).get("current_observation").toString())).get("wind_dir").toString();
                            rows[7]="wind dir "+test;
                            icons[7]=Id[0];
                            Adaptlist adapter = new Adaptlist((Activity) view.getContext(), rows,icons);

                            listview.setAdapter(adapter);
                            location.setText(latlongcity);
                            Log.i("jsontest", test);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Async", "local" + locale);
                    }
                });
                // Reposted here before the callback has run, so a slow reply can overlap the next
                // request.
                h.postDelayed(this, 5000);
            }
            else if (!isLocationEnabled() && topcity == "GPS")
            {
                String[] rows= new String[8];
                Integer[] icons = new Integer[8];
                for(int n=0;n<8;n++) {
                    rows[n] = "Enable  Location in settings";
                    icons[n] = Id[0];
                }
                Adaptlist adapter = new Adaptlist((Activity) view.getContext(), rows,icons);
                listview.setAdapter(adapter);
                location.setText("GPS disabled");
                h.postDelayed(this, 20000);

            }
            else h.postDelayed(this, 20000);

        }

    };

    public static TestFragmentmap newInstance() {
        TestFragmentmap fragment = new TestFragmentmap();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_maps, container, false);

        // The map fragment sits inside this fragment's layout, so it is found through the child
        // fragment manager rather than the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        tv = (TextView)view.findViewById(R.id.tv);

                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        Map = map;
                        // A tap stores the point in localX and localY, which the next GPS-mode run
                        // puts into its query.
                        Map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {


                            @Override
                            public void onMapClick(LatLng point) {

                                clicked = true;
                                localX = point.latitude;
                                localY = point.longitude;

                                Location pickedLocation = new Location("Test");
                                pickedLocation.setLatitude(point.latitude);
                                pickedLocation.setLongitude(point.longitude);


                                // This display uses the device's default locale, while the query
                                // string is built with Locale.US.
                                tv.setText("Lat " + String.format("%.2f",localX) + " Long " + String.format("%.2f",localY));
                                LatLng update = new LatLng(pickedLocation.getLatitude(), pickedLocation.getLongitude());
                                // Removing the previous marker first keeps at most one tap marker
                                // on the map.
                                if (marker != null) {
                                    marker.remove();
                                }
                                MarkerOptions markerOptions = new MarkerOptions().position(update).title(update.toString());
                                marker = Map.addMarker(markerOptions);
                            }
                        });

                    }
                });
        // Bundle values come in first, but the preference reads below overwrite city, locale,
        // latlongcity and GPS.
        if(savedInstanceState != null)
        {
            RestoreInstanceState(savedInstanceState);
        }
        try {
            sharedpreferences = getActivity().getPreferences(Context.MODE_PRIVATE);

            // With no stored value these are null, but city is "", which matches no case below.
            city = sharedpreferences.getString("city", "");
            locale = sharedpreferences.getString("latlong",null);
            latlongcity = sharedpreferences.getString("latlongcity",null);
            GPS = sharedpreferences.getString("GPS",null);
            // A city matching no case leaves topcity as it was, so with nothing stored it stays
            // "GPS". For example, "Denver" gives the Denver conditions URL.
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
        catch(Exception e1)
        {
            // Logs whatever state had been read before the failure; the fields keep those values.
            Log.i("statefailed", city+" " +locale+" "+ latlongcity+" " +GPS);
        }

        Log.i("statein", city+" " +locale+" "+ latlongcity+" " +GPS+" "+topcity);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        location=(TextView)view.findViewById(R.id.location);

        Log.i("statein1", city);
        location.setText(city);
        // Comparing from the literal side gives no exception when city is null.
        if("GPS".equals(city))
        {
            location.setText(latlongcity);
        }
        Log.i("statein2",city+ location.getText());
        listview = (ListView)view.findViewById(R.id.listview);



        // Clearing any pending post before the new one keeps a single timer chain running.
        h.removeCallbacks(forecastRunnable);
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

        Log.i("topcity  ",topcity);

        // locManager has to be set before the runnable first runs, because every run calls
        // isLocationEnabled in its log line.
        locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if(isLocationEnabled())
        {
            mlocListener = new MyLocationListener();
            try {
                // A minimum time and distance of 0 ask for every GPS fix. Without location
                // permission the SecurityException is swallowed and no listener is registered with
                // the system.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
                Criteria criteria = new Criteria();
                // With enabledOnly false, getBestProvider may name a provider that is switched
                // off.
                String provider = locManager.getBestProvider(criteria, false);
                Log.i("GPSS",provider);
            }
            catch(SecurityException e1){
            }

        }
        else Log.i("GPSS","no GPS");


        // The first post goes through field h like the later ones, so onStop can remove it.
        h.postDelayed(forecastRunnable, 1000);

        return view;

    }

    /**
     * True if either the GPS or the network provider is on. Requires locManager, which
     * onCreateView sets before the first post of forecastRunnable.
     */
    private boolean isLocationEnabled()
    {
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Marks that a fix has arrived and logs the coordinates; it does not move the query point.
     */
    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            signalLock = true;
            String Text = "GPS Latitude = " + loc.getLatitude();
            // Cuts the log text to 25 characters once it is longer than 24: "GPS Longitude =
            // -83.7430378" (27 characters) is logged as "GPS Longitude = -83.74303".
            if(Text.length()>24 )Text= Text.substring(0,25);
            Log.i("",Text);

            Text = "GPS Longitude = " + loc.getLongitude();
            if(Text.length()>24 )Text= Text.substring(0,25);
            Log.i("", Text);

        }
        @Override
        public void onProviderDisabled(String provider) {
            // Losing the provider clears the lock until the next fix arrives.
            signalLock = false;

        }@Override
        public void onProviderEnabled(String provider) {
        }@Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status change counts as losing the lock, including changes back to available.
            signalLock = false;
        }
    }
    /**
     * Re-derives topcity, the conditions URL of city, each time the fragment starts, and polls
     * again 1 s later.
     */
    @Override
    public void onStart()
    {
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

        Log.i("topcitystart  ",topcity);
        // Starts the poll again that onStop removed.
        h.removeCallbacks(forecastRunnable);
        h.postDelayed(forecastRunnable, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * State is written to SharedPreferences and to the Bundle. The preference keys must match the
     * ones read in onCreateView: "city", "latlong", "latlongcity" and "GPS".
     */
    @Override
    public void onSaveInstanceState(Bundle out)
    {
        // The superclass saves its own state into the Bundle before the fields are added.
        super.onSaveInstanceState(out);
        String[] state = {"DETROIT","39.5,-105.3","DETROIT","ON"};
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity",latlongcity);
        outState.putString("GPS",GPS);
        // commit writes synchronously and returns only after the values are stored.
        outState.commit();
        // The Bundle uses key "locale" where the preferences use "latlong"; RestoreInstanceState
        // reads the Bundle key.
        out.putString("city", city);
        out.putString("locale", locale);
        out.putString("latlongcity", latlongcity);
        out.putString("GPS", GPS);
        Log.i("stateout", city+" " +locale+" "+ latlongcity+" " +GPS);

    }

    /**
     * Reads the four Bundle keys written by onSaveInstanceState and maps city to topcity with the
     * same switch as the other lifecycle methods.
     */
    protected void RestoreInstanceState(Bundle savedInstanceState){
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
    public void onStop()
    {
        super.onStop();
        // Stops the poll chain first, so no new task starts while the running ones are cancelled.
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(forecastRunnable);
        if(asynctask !=null)
        {
            try {
                // cancel(true) may interrupt a task that is in progress. Any exception is ignored,
                // so the stop steps still go on.
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }
            catch (Exception e)
            {
            }

            Log.i("atask","Atask destroyed");
        }
        else Log.i("atask","Atask alive");
        if(asynctask1 !=null)
        {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e)
            {
            }
            Log.i("atask","Atask destroyed");
        }
        else Log.i("atask","Atask alive");

        // Stores the same four preference keys as onSaveInstanceState, so the next onCreateView
        // restores this state even without a Bundle.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        outState.putString("city", city);
        outState.putString("latlong", locale);
        outState.putString("latlongcity", latlongcity);
        outState.putString("GPS",GPS);
        outState.commit();
        Log.i("stateout", city+" " +locale+" "+ latlongcity+" " +GPS);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        h.removeCallbacks(forecastRunnable);
        h.removeCallbacksAndMessages(forecastRunnable);
        // mlocListener exists only if location was on when the view was created, so updates are
        // removed only in that case.
        if (mlocListener != null) {
            locManager.removeUpdates(mlocListener);
        }
        if(asynctask !=null)
        {
            try {
                asynctask.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }
            catch (Exception e)
            {
            }

            Log.i("atask","Atask destroyed");
        }
        else Log.i("atask","Atask alive");
        if(asynctask1 !=null)
        {
            try {
                asynctask1.cancel(true);
                h.removeCallbacks(forecastRunnable);
                h.removeCallbacksAndMessages(forecastRunnable);
            }catch (Exception e)
            {
            }
            Log.i("atask","Atask destroyed");
        }
        else Log.i("atask","Atask alive");

    }

    /**
     * True only between a task's start and its finish; a cancelled or finished task reports a
     * different status.
     */
    private boolean isTaskRunning(){
        return asynctask !=null && asynctask.getStatus() == AsyncTask.Status.RUNNING;
    }
    /**
     * Same check for the GPS-mode task.
     */
    private boolean isTaskRunning0(){
        return asynctask1 !=null && asynctask1.getStatus() == AsyncTask.Status.RUNNING;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marks 39.9, -105.0 with the title "Colorado" and centers the camera there. This marker
        // is not stored in the marker field, so later taps add and remove their own marker next to
        // it.
        Map = googleMap;
        LatLng Colorado = new LatLng(39.9,-105.0);
        Map.addMarker(new MarkerOptions().position(Colorado).title("Colorado"));
        // newLatLng moves only the camera's center and keeps the current zoom.
        Map.moveCamera(CameraUpdateFactory.newLatLng(Colorado));
    }


}
