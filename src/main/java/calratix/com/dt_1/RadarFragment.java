/*
 * Shows a radar image for one city and reloads it on a fixed period. onCreateView reads the "city"
 * argument, stores the matching URL in cityUrl and starts a Handler loop; each run starts a
 * background download of cityUrl and reposts itself 20 seconds later. The decoded bitmap is set on
 * radarImage on the main thread, while onStart restarts the loop and onStop and onDestroy remove
 * it and cancel the latest task. The handler, runnable, cityUrl and myTask are the state shared
 * between the lifecycle methods and the loop.
 */
package calratix.com.dt_1;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class RadarFragment extends Fragment {

    ImageView radarImage;
    DownloadImageTask myTask;
    final String SANFRANCISCO = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=37.77999878&lon=-122.41999817&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490586897&api_key=YOUR_WU_KEY_1";
    /**
     * Animated radar image URLs, one per city, chosen by the "city" argument in onCreateView.
     */
    final String DENVER = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/CO/denver.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String FREMONT = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/CA/fremont.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String DETROIT = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/MI/detroit.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String NEWYORK = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/NY/newyork.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String DALLAS = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/TX/Dallas.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    final String MIAMI = "http://api.wunderground.com/api/YOUR_WU_KEY_2/radar/q/FL/miami.png?newmaps=1&timelabel=1&timelabel.y=10&num=5&delay=50";
    String city;
    String cityUrl;
    SharedPreferences sharedpreferences;

    // arguments are set by the caller
    public static RadarFragment newInstance() {
        // Returns an empty fragment; the caller must set a "city" string argument before it is
        // shown, because onCreateView reads it and switches on it directly.
        RadarFragment fragmentFirst = new RadarFragment();
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_two, container, false);
        radarImage = (ImageView)view.findViewById(R.id.radar_image);
        city = getArguments().getString("city");
        //returns the name key-value-pair of the Bundle
        switch (city) {
            case "denver":  cityUrl = DENVER; break;
            case "detroit":  cityUrl = DETROIT; break;
            case "fremont":  cityUrl = FREMONT; break;
            case "newyork":  cityUrl = NEWYORK; break;
            case "dallas":  cityUrl = DALLAS; break;
            case "miami":  cityUrl = MIAMI; break;
            case "gps":  cityUrl = MIAMI; break;
        }

        // Removing before posting keeps a single copy of the loop queued; onStart, which follows
        // this method, does the same removal, so the two posts don't double the refresh rate.
        handler.removeCallbacks(radarRunnable);
        handler.postDelayed(radarRunnable, 0);
        return view;
    }

    public String findRadar (String gps) {
        // The argument is ignored; the Denver URL is always returned.
        return DENVER;
    }

    /**
     * Starts the refresh loop again that onStop stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        handler.removeCallbacks(radarRunnable);
        handler.postDelayed(radarRunnable, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(radarRunnable);
        // The pending refresh is removed first; a task is cancelled only if one was created.
        if (myTask != null) {
            try {
                // cancel(true) may interrupt the download thread, but only the newest task is
                // referenced, so an older download still in progress keeps running.
                myTask.cancel(true);
                handler.removeCallbacks(radarRunnable);
            } catch (Exception e) {}
            Log.i("atask", "Atask destroyed");
        }
        else {
            Log.i("atask", "Atask alive");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy comes after onStop, so the loop is normally already removed; cancelling a task
        // that has finished or was cancelled has no effect.
        if (myTask != null) {
            try {
                myTask.cancel(true);
                handler.removeCallbacks(radarRunnable);
            } catch (Exception e) {}
            Log.i("atask", "Atask destroyed");
        }
        else {
            Log.i("atask", "Atask alive");
        }
    }

    private boolean isTaskRunning() {
        // True only while the newest task is in RUNNING state; a task still waiting as PENDING
        // counts as not running.
        if ((myTask != null) && (myTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    /**
     * The Handler binds to the looper of the thread creating the fragment, the main thread here,
     * so each run and each repost happen on the UI thread.
     */
    final Handler handler = new Handler();
    // Reloads the radar image every 20 seconds
    final Runnable radarRunnable = new Runnable() {
        @Override
        public void run() {
                // A new task is created each time because an AsyncTask instance can be executed
                // only once; execute queues tasks on the shared serial executor, so downloads run
                // one after another.
                myTask = new DownloadImageTask();
                myTask.execute(cityUrl);
                Log.i("bmimage0", String.valueOf(R.id.radar_image));
                // The next run is scheduled 20000 ms later whether or not this download has
                // finished.
                handler.postDelayed(this, 20000);
        }
    };

    @SuppressLint("StaticFieldLeak")
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask () {
        }

        protected Bitmap doInBackground(String... urls) {
            // Runs on a worker thread; any exception, from a malformed address to a failed read,
            // leaves bitmap null, and decodeStream also returns null for data that is not an
            // image.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
                // A failed download leaves the previous image on screen until a later run
                // succeeds.
                if (result == null) {
                    return;
                }
                Log.i("bmsize", String.valueOf(result.getByteCount()));
                radarImage.setImageBitmap(result);
        }
    }
}
