package calratix.com.dt_1;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static phone.Phone.rows;
import static phone.Phone.shown;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarFiveTabsAndTheMapAndResetsTheChoiceToGps() throws Exception {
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
        String[] names = {"Forecast", "Radar", "Satellite", "Home", "Map"};
        Class<?>[] screens = {ForecastFragment.class, RadarFragment.class, SatFragment.class,
                HomeFragment.class, TestFragmentmap.class};
        int[] views = {R.id.spinner1, R.id.radar_image, R.id.satellite_image, R.id.spinner1, R.id.map};
        for (int i = 0; i < names.length; i++) {
            tab(activity, names[i]);
            Fragment screen = shown(activity);
            assertEquals(screens[i], screen.getClass());
            assertEquals("dallas", screen.getArguments().getString("city"));
            assertNotNull(names[i], screen.getView().findViewById(views[i]));
        }
    }

    @Test
    public void testFragmentListsTheStoredCityWhenACallerHostsIt() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        phone.Phone.pick(activity, "Detroit");

        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, TestFragment.newInstance()).commit();
        waitSeconds(2);

        assertTrue(shown(activity) instanceof TestFragment);
        assertEquals("Detroit", phone.Phone.text(activity, R.id.location));
        assertEquals(8, rows(activity).size());
        assertEquals("[ic_forecast] temperature 41 F (5 C)", rows(activity).get(1));
    }
}
