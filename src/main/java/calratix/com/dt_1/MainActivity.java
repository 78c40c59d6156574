/*
 * Hosts a toolbar and a bottom navigation bar that swap one fragment at a time into frame_layout,
 * starting with the map fragment. On each creation it overwrites the activity's private
 * preferences with default location values, so any reader of those keys sees the reset values
 * after every launch. Each navigation tap builds a fresh fragment, gives it a "city" argument and
 * replaces whatever fragment is currently shown.
 */
package calratix.com.dt_1;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    String cityName;
    Toolbar toolbar;

    /**
     * Per-city current-conditions query addresses; QSTART and QEND bracket a location path, so
     * QSTART + "co/denver" + QEND produces exactly the DENVER string.
     */
    final String DENVER = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/co/denver.json";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/ca/fremont.json";
    final String DETROIT = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/mi/detroit.json";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/ny/newyork.json";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/tx/dallas.json";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/fl/miami.json";
    final String radar = "http://api.wunderground.com/api/YOUR_WU_KEY_1/radar/q/MI/Ann_Arbor.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String QSTART = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/";
    final String QEND = ".json";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title set here is not displayed, because title display is switched off a few lines
        // below.
        toolbar.setTitle("My Toolbar");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // getPreferences returns a file private to this activity, and commit writes synchronously,
        // so these defaults are stored before any fragment transaction below is committed.
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor outState = pref.edit();
        // Every launch resets city to "GPS", clears both coordinate keys and marks GPS as "OFF",
        // replacing whatever an earlier run stored.
        outState.putString("city", "GPS");
        outState.putString("latlong", "");
        outState.putString("latlongcity", "");
        outState.putString("GPS", "OFF");
        outState.commit();


        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener (new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each tap creates a new instance, so state held by the replaced fragment is not
                // carried over.
                Fragment selectedFragment = null;
                switch (item.getItemId()) {
                    case R.id.action_item0:
                        selectedFragment = TestFragmentmap.newInstance();
                        break;
                    case R.id.action_item1:
                        selectedFragment = ForecastFragment.newInstance();
                        break;
                    case R.id.action_item2:
                        selectedFragment = RadarFragment.newInstance();
                        break;
                    case R.id.action_item3:
                        selectedFragment = SatFragment.newInstance();
                        break;
                    case R.id.action_item4:
                        selectedFragment = HomeFragment.newInstance();
                        break;
                }
                Bundle args = new Bundle();
                // The argument is always "dallas", whatever the stored preference says, so
                // RadarFragment and SatFragment both resolve it to their DALLAS URLs.
                cityName = "dallas";
                args.putString("city", cityName);
                //put all informations needed as key-value-pairs
                selectedFragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes the fragments already in frame_layout before adding this one;
                // returning true lets the bar mark the tapped item as selected.
                transaction.replace(R.id.frame_layout, selectedFragment);
                transaction.commit();
                return true;
            }
        });
        // Show the map fragment first
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike fragments chosen from the bar, this first fragment is given no "city" argument.
        transaction.replace(R.id.frame_layout, TestFragmentmap.newInstance());
        transaction.commit();
    }

    LocationManager locManager;
    double localX = 0;
    double localY = 0;
    boolean signalLock = false;
    String locale;
    /**
     * Holds the same Detroit conditions address as the DETROIT constant.
     */
    String topcity = "http://api.wunderground.com/api/YOUR_WU_KEY_1/geolookup/conditions/q/mi/detroit.json";
}
