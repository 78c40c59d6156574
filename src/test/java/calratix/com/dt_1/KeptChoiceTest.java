/*
 * Checks that a city picked on one screen is stored and read back when a condition screen is built
 * again. This covers another tab, a return to the same tab, and the picker's own selection.
 * Recreating the activity is the exception: it resets the stored choice to GPS, so the map's
 * default point is listed.
 */
package calratix.com.dt_1;

import android.content.Context;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.Phone.pick;
import static phone.Phone.rotate;
import static phone.Phone.rows;
import static phone.Phone.shown;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.text;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class KeptChoiceTest {

    @Test
    public void conditionScreensReopenOnTheStoredCitysConditions() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        pick(activity, "Denver");
        // The Map tab is expected to read the city stored by the Home pick. So its label and rows
        // show Denver rather than a map point.
        tab(activity, "Map");
        waitSeconds(2);
        assertEquals("Denver", text(activity, R.id.location));
        assertEquals("[ic_forecast] temperature 52 F (11 C)", rows(activity).get(1));

        tab(activity, "Home");
        pick(activity, "Detroit");
        tab(activity, "Forecast");
        // Leaving Home for Forecast and coming back builds a fresh Home screen. That screen must
        // come back on Detroit from the stored choice.
        tab(activity, "Home");
        waitSeconds(2);
        assertEquals("Detroit", text(activity, R.id.location));
        assertEquals("[ic_forecast] temperature 41 F (5 C)", rows(activity).get(1));
    }

    @Test
    public void aRecreatedActivityGoesOnFromTheMapInGpsMode() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        pick(activity, "Denver");

        // The recreated activity takes the place of the old one. Later calls must use the returned
        // instance.
        activity = rotate(activity);
        waitSeconds(2);

        assertTrue(shown(activity) instanceof TestFragmentmap);
        assertEquals("GPS", activity.getPreferences(Context.MODE_PRIVATE).getString("city", null));
        assertEquals("Kearney,NE,USA", text(activity, R.id.location));
    }

    @Test
    public void aStoredNewYorkComesBackInThePicker() throws Exception {
        MainActivity activity = start();
        tab(activity, "Forecast");
        pick(activity, "New York");
        tab(activity, "Radar");
        tab(activity, "Forecast");
        waitSeconds(2);

        Spinner picker = (Spinner) shown(activity).getView().findViewById(R.id.spinner1);
        // The test expects New York at position 5 of the picker. The label then reads NewYork,
        // without the space.
        assertEquals(5, picker.getSelectedItemPosition());
        assertEquals("NewYork", text(activity, R.id.location));
        assertTrue(rows(activity).get(0), rows(activity).get(0).contains("forecast --> Rain. High 50F."));
    }
}
