/*
 * Shows a satellite thumbnail for one city and reloads it every 20 seconds. onCreateView picks a
 * URL from the "city" argument into cityUrl and posts satelliteRunnable to the handler; each run
 * starts a DownloadImageTask for cityUrl and reposts itself. The task fetches and decodes the
 * image on a worker thread and sets it on satelliteImage back on the main thread. onStart restarts
 * the loop, while onStop and onDestroy remove it and cancel the task held in mTask, so these
 * methods and the loop share the handler, runnable, cityUrl and mTask.
 */
package calratix.com.dt_1;

import android.annotation.SuppressLint;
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

public class SatFragment extends Fragment {

    ImageView satelliteImage;
    DownloadImageTask mTask;
    final String SANFRANCISCO = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=37.77999878&lon=-122.41999817&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490586897&api_key=YOUR_WU_KEY_1";
    /**
     * Satellite thumbnail URLs, one per city; each centres the image on the latitude and longitude
     * given in its query string.
     */
    final String DENVER = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=39.74000168&lon=-104.98000336&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490596496&api_key=YOUR_WU_KEY_2";
    final String DALLAS = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=32.79000092&lon=-96.80000305&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490596422&api_key=YOUR_WU_KEY_2";
    final String DETROIT = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=42.34999847&lon=-83.05999756&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490596336&api_key=YOUR_WU_KEY_2";
    final String MIAMI = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=25.78000069&lon=-80.19999695&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490596247&api_key=YOUR_WU_KEY_2";
    final String FREMONT = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=37.56000137&lon=-122.00000000&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490596126&api_key=YOUR_WU_KEY_2";
    final String NEWYORK = "http://wublast.wunderground.com/cgi-bin/WUBLAST?lat=40.75000000&lon=-74.00000000&radius=75&width=300&height=300&key=sat_ir4_thumb&gtt=0&extension=png&proj=me&num=1&delay=25&timelabel=0&basemap=1&borders=1&theme=WUBLAST_WORLD&rand=1490587344&api_key=YOUR_WU_KEY_2";
    String city;
    String cityUrl;

    public static SatFragment newInstance() {
        // Returns an empty fragment; the caller must supply a "city" string argument before
        // onCreateView runs, since that method switches on it without a check.
        SatFragment fragmentFirst = new SatFragment();
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_three, container, false);
        satelliteImage = (ImageView)view.findViewById(R.id.satellite_image);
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

        // Removing before posting keeps one copy of the loop queued; a delay of 0 runs the first
        // download on the next pass of the main message queue.
        handler.removeCallbacks(satelliteRunnable);
        handler.postDelayed(satelliteRunnable, 0);
        return view;
    }

    public String findSat (String gps) {
        // The argument is ignored; the Denver URL is always returned.
        return DENVER;
    }

    /**
     * Starts the refresh loop again that onStop stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView on first display, so this remove-then-post replaces the
        // copy posted there instead of adding a second loop.
        handler.removeCallbacks(satelliteRunnable);
        handler.postDelayed(satelliteRunnable, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(satelliteRunnable);
        // The pending refresh is removed first; a task is cancelled only once one exists.
        if (mTask != null) {
            try {
                // Only the newest task is held in mTask, so an earlier download still in progress
                // is not cancelled here; cancel(true) may interrupt the worker thread of the
                // current one.
                mTask.cancel(true);
                handler.removeCallbacks(satelliteRunnable);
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
        // onDestroy follows onStop, so the loop is normally already removed and the task already
        // cancelled; cancelling again has no effect.
        if (mTask != null) {
            try {
                mTask.cancel(true);
                handler.removeCallbacks(satelliteRunnable);
            } catch (Exception e) {}
            Log.i("atask", "Atask destroyed");
        }
        else {
            Log.i("atask", "Atask alive");
        }
    }

    private boolean isTaskRunning() {
        // Reports RUNNING only for the newest task; a task waiting in the executor as PENDING
        // returns false.
        if ((mTask != null) && (mTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    /**
     * Created on the thread that constructs the fragment, the main thread here, so every run and
     * repost use the UI thread's message queue.
     */
    final Handler handler = new Handler();
    // Reloads the satellite image every 20 seconds
    final Runnable satelliteRunnable = new Runnable() {
        @Override
        public void run() {
                // Each run needs a new task because an AsyncTask instance executes only once;
                // tasks from successive runs queue on the shared serial executor.
                mTask = new DownloadImageTask();
                mTask.execute(cityUrl);
                Log.i("bmimage0", String.valueOf(R.id.satellite_image));
                // Reposting inside run keeps the loop going every 20000 ms, whether or not the
                // download just started has finished.
                handler.postDelayed(this, 20000);
        }
    };

    @SuppressLint("StaticFieldLeak")
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask () {
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // decodeStream reads the whole response. Any network or decode failure leaves
                // bitmap null.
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
            // On failure nothing changes, so the last good image stays visible.
            if (result == null) {
                return;
            }
            Log.i("bmsize", String.valueOf(result.getByteCount()));
            // onPostExecute runs on the main thread, which is why the view can be updated here
            // directly.
            satelliteImage.setImageBitmap(result);
        }
    }
}
