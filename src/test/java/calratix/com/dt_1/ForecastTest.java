/*
 * Drives the Forecast tab through Phone, in the two ways it gets a place: picking a city, or a GPS
 * fix. Each test then checks the label and the eight rows. It matches the first rows by pattern
 * because their day names vary. In the city case it also compares the whole sequence of icons.
 */
package calratix.com.dt_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.Phone.fix;
import static phone.Phone.pick;
import static phone.Phone.rows;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.text;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

    @Test
    public void aPickedCityListsEightPeriodsWithTheIconOfEachKind() throws Exception {
        MainActivity activity = start();
        tab(activity, "Forecast");
        pick(activity, "Denver");
        // Twenty one-second steps let the screen's timers fire. Each request started in a step
        // settles before the next step begins.
        waitSeconds(20);

        assertEquals("Denver", text(activity, R.id.location));
        List<String> rows = rows(activity);
        assertEquals(8, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("\\[ic_forecast] \\w+day forecast --> Partly Cloudy\\. High 57F\\..*"));
        assertTrue(rows.get(1), rows.get(1).matches("\\[ic_snow] \\w+day Night forecast --> Snow\\. Low 42F\\."));
        List<String> icons = new ArrayList<>();
        for (String row : rows) {
            // Phone.rows renders each row as "[icon] text". So the characters from 1 up to the
            // first ']' give the icon name; for "[ic_snow] Sunday Night..." that is "ic_snow".
            icons.add(row.substring(1, row.indexOf(']')));
        }
        assertEquals(List.of("ic_forecast", "ic_snow", "ic_snow", "ic_sunny", "ic_sunny", "ic_forecast",
                "ic_rain", "ic_sunny"), icons);
    }

    @Test
    public void gpsModeWithAFixListsTheForecastOfItsPlace() throws Exception {
        MainActivity activity = start();
        tab(activity, "Forecast");
        // No city is picked in this test. The fix alone decides what is listed, as the Miami label
        // shows.
        fix(25.8, -80.2);
        waitSeconds(20);

        assertEquals("Miami,FL", text(activity, R.id.location));
        assertEquals(8, rows(activity).size());
        assertTrue(rows(activity).get(0), rows(activity).get(0).contains("forecast --> Partly Cloudy. High 87F."));
    }
}
