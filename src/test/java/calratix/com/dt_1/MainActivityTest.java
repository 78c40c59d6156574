/*
 * Exercises MainActivity as a whole. At start it must show the toolbar and five tabs, open on the
 * Map screen, and reset a stored choice to GPS with GPS OFF. Each tab must put its own screen into
 * frame_layout, passing "dallas" as the city argument. Screens left behind must stop listening for
 * fixes and leave their videos stopped. Each screen type must keep refreshing after the app is
 * left and reopened. TestFragment, hosted by hand, must list the stored city or wait for GPS.
 */
package calratix.com.dt_1;

import android.content.Context;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.fix;
import static phone.Phone.imageSize;
import static phone.Phone.leave;
import static phone.Phone.rows;
import static phone.Phone.shown;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.tap;
import static phone.Phone.text;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarFiveTabsAndTheMapAndResetsTheChoiceToGps() throws Exception {
        // The stored values are written before launch, under the activity's name, which is the
        // file that getPreferences reads. Start must then overwrite both values.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putString("city", "Denver").putString("GPS", "ON").commit();

        MainActivity activity = start();

        assertNotNull(activity.findViewById(R.id.toolbar));
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals(5, tabs.size());
        assertEquals("Map", tabs.getItem(0).getTitle());
        assertEquals("Home", tabs.getItem(4).getTitle());
        assertTrue(shown(activity) instanceof TestFragmentmap);
        assertEquals("GPS", activity.getPreferences(Context.MODE_PRIVATE).getString("city", null));
        assertEquals("OFF", activity.getPreferences(Context.MODE_PRIVATE).getString("GPS", null));
    }

    @Test
    public void eachTabPutsItsScreenInTheFrame() throws Exception {
        MainActivity activity = start();
        // The three arrays are parallel: tab i must show screens[i] and contain views[i]. Forecast
        // and Home both carry the picker.
        String[] names = {"Forecast", "Radar", "Satellite", "Home", "Map"};
        Class<?>[] screens = {ForecastFragment.class, RadarFragment.class, SatFragment.class,
                HomeFragment.class, TestFragmentmap.class};
        int[] views = {R.id.spinner1, R.id.radar_image, R.id.satellite_image, R.id.spinner1, R.id.map};
        List<VideoView> videos = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            tab(activity, names[i]);
            Fragment screen = shown(activity);
            assertEquals(screens[i], screen.getClass());
            // Every screen receives "dallas" as its city argument, whichever tab created it.
            assertEquals("dallas", screen.getArguments().getString("city"));
            assertNotNull(names[i], screen.getView().findViewById(views[i]));
            // Only screens that have a fragmentVideo view are collected; the size check below
            // expects two.
            if (screen.getView().findViewById(R.id.fragmentVideo) != null) {
                videos.add((VideoView) screen.getView().findViewById(R.id.fragmentVideo));
            }
        }

        // The screens left behind no longer listen for fixes, nor restart their videos.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the shown Map screen may still hold a location listener after all five tabs were
        // visited.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        assertEquals(2, videos.size());
        for (VideoView video : videos) {
            // Stopping the videos here and then waiting 15 seconds checks that no timer of a left
            // screen starts them again.
            video.stopPlayback();
        }
        waitSeconds(15);
        for (VideoView video : videos) {
            assertEquals(ShadowVideoView.STOP, ((ShadowVideoView) shadowOf(video)).getCurrentVideoState());
        }
    }

    @Test
    public void eachScreenGoesOnRefreshingWhenTheAppIsLeftAndOpenedAgain() throws Exception {
        MainActivity activity = start();
        waitSeconds(2);
        // leave pauses and stops the activity, then restarts and resumes it without recreating it.
        // The tap afterwards checks that the map screen's refreshing picks up again.
        leave();
        tap(activity, 25.76, -80.19);
        waitSeconds(5);
        assertEquals("Miami,FL,USA", text(activity, R.id.location));

        tab(activity, "Home");
        waitSeconds(2);
        leave();
        fix(39.75, -105.0);
        waitSeconds(20);
        assertEquals("Denver,CO", text(activity, R.id.location));

        tab(activity, "Forecast");
        waitSeconds(2);
        leave();
        fix(25.8, -80.2);
        waitSeconds(20);
        assertEquals("Miami,FL", text(activity, R.id.location));

        tab(activity, "Radar");
        ((RadarFragment) shown(activity)).cityUrl = "http://api.wunderground.com/api/KEY/radar/q/TX/dallas.png?width=100&height=100";
        // cityUrl is changed before leaving. Only a reload on return can explain the 100x100 size
        // that is then shown.
        leave();
        assertEquals("100x100", imageSize(activity, R.id.radar_image));

        tab(activity, "Satellite");
        ((SatFragment) shown(activity)).cityUrl = "http://wublast.wunderground.com/cgi-bin/WUBLAST?width=100&height=100";
        leave();
        assertEquals("100x100", imageSize(activity, R.id.satellite_image));
    }

    @Test
    public void testFragmentListsTheStoredCityWhenACallerHostsIt() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        phone.Phone.pick(activity, "Detroit");

        // TestFragment is on no tab, so the test puts it into the frame directly with a
        // transaction.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, TestFragment.newInstance()).commit();
        waitSeconds(2);

        assertTrue(shown(activity) instanceof TestFragment);
        assertEquals("Detroit", phone.Phone.text(activity, R.id.location));
        assertEquals(8, rows(activity).size());
        assertEquals("[ic_forecast] temperature 41 F (5 C)", rows(activity).get(1));

        // A caller with no stored choice gets it in GPS mode.
        tab(activity, "Radar");
        // Clearing the preferences removes the stored city. The next TestFragment then has no
        // choice and falls back to waiting for GPS.
        activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, TestFragment.newInstance()).commit();
        waitSeconds(2);
        assertEquals("Wait GPS", text(activity, R.id.location));
        assertEquals(Collections.nCopies(8, "[ic_forecast] Waiting for GPS"), rows(activity));
    }
}
