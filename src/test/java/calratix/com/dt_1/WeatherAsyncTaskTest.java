/*
 * Checks WeatherAsyncTask on its own. post starts a task with a URL and a callback, then settles
 * both threads, so answers and threads are filled by the time it returns. A successful request
 * must hand the body to the callback on the main thread. Three kinds of failure must all hand over
 * empty text.
 */
package calratix.com.dt_1;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static phone.Phone.settle;
import static phone.Phone.start;

@RunWith(RobolectricTestRunner.class)
public class WeatherAsyncTaskTest {

    private final List<String> answers = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private void post(String url) {
        // Both the URL and the callback go to execute as task parameters.
        new WeatherAsyncTask().execute(url, new WeatherCallback() {
            @Override
            void onResponse(String s) {
                answers.add(s);
                threads.add(Thread.currentThread());
            }
        });
        settle();
    }

    @Test
    public void theBodyReachesTheCallbackOnTheMainThread() throws Exception {
        start();
        post("http://api.wunderground.com/api/KEY/geolookup/q/co/denver.json");
        assertEquals(List.of("{\"location\":{\"city\":\"Denver\",\"country_name\":\"USA\",\"state\":\"CO\"}}"), answers);
        // The callback must run on the main looper's thread, not the background executor's.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void anAnswerThatIsNotHttp200OrAFailedRequestGivesEmptyText() throws Exception {
        start();
        post("http://api.wunderground.com/api/KEY/geolookup/q/xx/nowhere.json");
        post("http://localhost:1/nothing-listens-here");
        // The unencoded space in this URL is the third case expected to give empty text.
        post("http://api.wunderground.com/api/KEY/geolookup/q/ny/new york.json");
        assertEquals(List.of("", "", ""), answers);
    }
}
