/*
 * Checks the Map screen. A tap must move its single marker, update the tv label, and lead the next
 * poll to list that point's conditions. onMapReady must place a marker and move the camera.
 * Answers without conditions or with a status other than HTTP 200 must leave the list untouched. A
 * locale that writes decimals with a comma must not change which places the Map, Forecast and Home
 * screens list.
 */
package calratix.com.dt_1;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.Phone.fix;
import static phone.Phone.map;
import static phone.Phone.rows;
import static phone.Phone.shown;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.tap;
import static phone.Phone.text;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    @Test
    public void aTapMovesTheOneMarkerAndTheNextPollListsThatPoint() throws Exception {
        MainActivity activity = start();
        waitSeconds(1);
        // Before any tap, the screen lists a default point whose place is Kearney.
        assertEquals("the default point", "Kearney,NE,USA", text(activity, R.id.location));

        // Two taps check that the second moves the one marker instead of adding another.
        tap(activity, 39.74, -104.99);
        tap(activity, 25.76, -80.19);

        assertEquals("Lat 25.76 Long -80.19", text(activity, R.id.tv));
        assertEquals(1, map(activity).shownMarkers().size());
        Marker marker = map(activity).shownMarkers().get(0);
        assertEquals(25.76, marker.getPosition().latitude, 0.01);
        assertEquals(-80.19, marker.getPosition().longitude, 0.01);
        // Within five seconds the next poll must fetch the tapped point's conditions.
        waitSeconds(5);
        assertEquals("Miami,FL,USA", text(activity, R.id.location));
        assertEquals(8, rows(activity).size());
        assertEquals("[ic_forecast] Weather Partly Cloudy", rows(activity).get(2));
        assertEquals("[ic_forecast] wind dir ESE", rows(activity).get(7));
    }

    @Test
    public void onMapReadyPlacesTheMarkerAndMovesTheCameraThere() throws Exception {
        MainActivity activity = start();
        GoogleMap map = map(activity);

        ((TestFragmentmap) shown(activity)).onMapReady(map);
        // The marker and camera target are compared with a delta of 0, so they must be exactly
        // 39.9 and -105.0.
        assertEquals("Colorado", map.shownMarkers().get(0).getTitle());
        assertEquals(39.9, map.cameraTarget().latitude, 0);
        assertEquals(-105.0, map.cameraTarget().longitude, 0);

        // A TestFragment with no host is enough here. Its onMapReady adds a second marker, at
        // index 1, and moves the camera to -34, 151.
        new TestFragment().onMapReady(map);
        assertEquals("Marker in Sydney", map.shownMarkers().get(1).getTitle());
        assertEquals(-34, map.cameraTarget().latitude, 0);
        assertEquals(151, map.cameraTarget().longitude, 0);
    }

    @Test
    public void anAnswerWithoutConditionsOrNotHttp200LeavesTheListAsItWas() throws Exception {
        MainActivity activity = start();
        TestFragmentmap screen = (TestFragmentmap) shown(activity);
        // topcity is the URL the screen polls. It is replaced before the first poll, so no default
        // point is ever listed.
        screen.topcity = "http://api.wunderground.com/api/KEY/geolookup/q/co/denver.json";
        waitSeconds(1);
        screen.topcity = "http://api.wunderground.com/api/KEY/geolookup/conditions/q/xx/nowhere.json";
        waitSeconds(20);
        // Neither answer fills the list or the label, so both stay empty.
        assertTrue(rows(activity).isEmpty());
        assertEquals("", text(activity, R.id.location));
    }

    @Test
    public void aLocaleWithADecimalCommaStillAsksForThePointOrTheFix() throws Exception {
        // The German locale writes decimals with a comma. Checking the places listed shows whether
        // each screen still asks for the right point.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity activity = start();
            waitSeconds(1);
            assertEquals("Kearney,NE,USA", text(activity, R.id.location));

            tab(activity, "Forecast");
            fix(25.8, -80.2);
            waitSeconds(20);
            assertEquals("Miami,FL", text(activity, R.id.location));

            tab(activity, "Home");
            fix(39.75, -105.0);
            waitSeconds(20);
            assertEquals("Denver,CO", text(activity, R.id.location));
        } finally {
            // Restored in finally, so a failed assertion cannot leave the German locale in force
            // for later tests.
            Locale.setDefault(Locale.US);
        }
    }
}
