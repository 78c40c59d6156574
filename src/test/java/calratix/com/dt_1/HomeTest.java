/*
 * Checks the Home tab's two sources of conditions. A picked city gives eight fixed rows, and a
 * second pick must replace them. In GPS mode the screen starts on placeholder rows, fills in once
 * a fix arrives, and switches to another placeholder while location is off. Turning location on
 * again brings the waiting rows back.
 */
package calratix.com.dt_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static phone.Phone.fix;
import static phone.Phone.location;
import static phone.Phone.pick;
import static phone.Phone.rows;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.text;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void aPickedCityListsItsEightConditionRows() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        pick(activity, "Denver");
        waitSeconds(20);

        assertEquals("Denver", text(activity, R.id.location));
        List<String> denver = rows(activity);
        // The expected order is pressure, temperature, weather, humidity, dewpoint, wind speed,
        // visibility, then wind direction. Every row uses the same icon.
        assertEquals(List.of("[ic_forecast] pressure 30.02", "[ic_forecast] temperature 52 F (11 C)",
                "[ic_forecast] Weather Partly Cloudy", "[ic_forecast] humidity 30%",
                "[ic_forecast] dewpoint 21 F (-6 C)", "[ic_forecast] windspeed 7.0 mph",
                "[ic_forecast] visibility 10 mi", "[ic_forecast] wind dir NW"), denver);

        pick(activity, "Miami");
        waitSeconds(20);
        assertEquals("Miami", text(activity, R.id.location));
        assertEquals("[ic_forecast] temperature 82 F (28 C)", rows(activity).get(1));
        // The whole list must change with the second pick, not only the label and temperature.
        assertNotEquals(denver, rows(activity));
    }

    @Test
    public void gpsModeWaitsForAFixThenListsItsPlaceAndTellsWhenLocationIsOff() throws Exception {
        MainActivity activity = start();
        tab(activity, "Home");
        // One second is enough for the placeholder state. Before any fix, the label reads Wait GPS
        // and all eight rows hold the same waiting text.
        waitSeconds(1);
        assertEquals("Wait GPS", text(activity, R.id.location));
        assertEquals(Collections.nCopies(8, "[ic_forecast] Waiting for GPS"), rows(activity));

        fix(39.75, -105.0);
        waitSeconds(20);
        assertEquals("Denver,CO", text(activity, R.id.location));
        assertEquals("[ic_forecast] pressure 30.02", rows(activity).get(0));

        // Phone.location also switches the GPS and network providers, so the screen's listeners
        // hear the change.
        location(false);
        waitSeconds(20);
        assertEquals("GPS disabled", text(activity, R.id.location));
        assertEquals(Collections.nCopies(8, "[ic_forecast] Enable  Location in settings"), rows(activity));

        // Switching location back on returns to waiting rather than showing the earlier Denver fix
        // again.
        location(true);
        waitSeconds(20);
        assertEquals("Wait GPS", text(activity, R.id.location));
        assertEquals(Collections.nCopies(8, "[ic_forecast] Waiting for GPS"), rows(activity));
    }
}
