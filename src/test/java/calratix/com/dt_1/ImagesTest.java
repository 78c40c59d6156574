/*
 * Checks that the Radar and Satellite tabs each show a downloaded 300x300 picture. It also checks
 * that a reload which fails leaves the picture already on screen in place.
 */
package calratix.com.dt_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static phone.Phone.imageSize;
import static phone.Phone.shown;
import static phone.Phone.start;
import static phone.Phone.tab;
import static phone.Phone.waitSeconds;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void radarAndSatelliteShowTheServedImage() throws Exception {
        MainActivity activity = start();
        tab(activity, "Radar");
        assertEquals("300x300", imageSize(activity, R.id.radar_image));
        tab(activity, "Satellite");
        assertEquals("300x300", imageSize(activity, R.id.satellite_image));
    }

    @Test
    public void aFailedReloadKeepsTheImageShown() throws Exception {
        MainActivity activity = start();
        tab(activity, "Radar");
        ((RadarFragment) shown(activity)).cityUrl = "http://api.wunderground.com/api/KEY/radar/q/XX/nowhere.png";
        // cityUrl is the address the screen reloads from. The test expects this one to fail. After
        // twenty seconds of reload attempts, the first 300x300 picture must still be shown.
        waitSeconds(20);
        assertEquals("300x300", imageSize(activity, R.id.radar_image));
    }
}
