// Stand-in for the phone that runs the app (see the class comment and README.md).
package phone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import calratix.com.dt_1.MainActivity;
import calratix.com.dt_1.R;
import weather.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that runs the app: Robolectric hosts MainActivity, and this class does
 * what a person and the phone's hardware would, one typed command at a time, printing the screen
 * after each. Commands come as arguments (one command each) or, without arguments, on standard
 * input:
 * <pre>
 * tab Map|Forecast|Radar|Satellite|Home   tap a bottom tab
 * pick CITY                              pick a city in the shown screen's picker
 * tap LAT LON                            tap the map where it shows that point
 * fix LAT LON                            the GPS gives a location fix
 * location on|off                        turn location on or off in the settings
 * rotate                                 turn the phone (the activity is re-created)
 * leave                                  press Home and open the app again (it stops and starts)
 * wait SECONDS                           let time pass: the app's timers and requests run
 * show                                   print the screen
 * </pre>
 * The static methods are the same actions for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    private static ActivityController<MainActivity> controller;
    /**
     * Runs the app's background tasks; settle lets them run.
     */
    private static PausedExecutorService background;

    public static void main(String[] args) {
        System.setProperty("phone.commands", String.join("\n", args));
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        MainActivity activity = start();
        System.out.println(screen(activity));
        String given = System.getProperty("phone.commands", "");
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in));
        List<String> commands = new ArrayList<>(List.of(given.split("\n")));
        while (true) {
            String command;
            if (!given.isEmpty()) {
                if (commands.isEmpty()) {
                    break;
                }
                command = commands.remove(0);
            } else {
                command = typed.readLine();
                if (command == null) {
                    break;
                }
            }
            command = command.trim();
            if (command.isEmpty()) {
                continue;
            }
            System.out.println("> " + command);
            try {
                activity = run(activity, command);
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
                continue;
            }
            System.out.println(screen(activity));
        }
    }

    private static MainActivity run(MainActivity activity, String command) {
        String[] words = command.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tab":
                tab(activity, rest);
                break;
            case "pick":
                pick(activity, rest);
                break;
            case "tap":
                tap(activity, number(rest, 0), number(rest, 1));
                break;
            case "fix":
                fix(number(rest, 0), number(rest, 1));
                break;
            case "location":
                location(rest.equals("on"));
                break;
            case "rotate":
                return rotate(activity);
            case "leave":
                leave();
                break;
            case "wait":
                waitSeconds((int) number(rest, 0));
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
        return activity;
    }

    private static double number(String words, int index) {
        try {
            return Double.parseDouble(words.split("\\s+")[index]);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("a number is missing in \"" + words + "\"");
        }
    }

    /**
     * Grants the location permission, as a person does in the settings, and starts the app.
     */
    public static MainActivity start() throws IOException {
        WeatherServer.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    public static void tab(Activity activity, String name) {
        int[] ids = {R.id.action_item0, R.id.action_item1, R.id.action_item2, R.id.action_item3, R.id.action_item4};
        String[] names = {"Map", "Forecast", "Radar", "Satellite", "Home"};
        for (int i = 0; i < ids.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                activity.findViewById(R.id.navigation).findViewById(ids[i]).performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no tab " + name);
    }

    /**
     * Picks the picker entry that reads as city, spaces and case aside.
     */
    public static void pick(Activity activity, String city) {
        Spinner picker = (Spinner) shown(activity).getView().findViewById(R.id.spinner1);
        if (picker == null) {
            throw new IllegalArgumentException("this screen has no picker");
        }
        for (int i = 0; i < picker.getCount(); i++) {
            if (same(picker.getItemAtPosition(i).toString(), city)) {
                picker.setSelection(i);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("the picker has no " + city);
    }

    /**
     * Taps the map view at the place that shows the point, on its whole-world projection.
     */
    public static void tap(Activity activity, double latitude, double longitude) {
        View map = activity.findViewById(R.id.map);
        if (map == null) {
            throw new IllegalArgumentException("this screen has no map");
        }
        float x = (float) ((longitude + 180.0) / 360.0 * map.getWidth());
        float y = (float) ((90.0 - latitude) / 180.0 * map.getHeight());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        map.dispatchTouchEvent(down);
        map.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        settle();
    }

    /**
     * Turns location on or off in the settings. As on a phone, this switches the GPS and network
     * providers too, so that the registered listeners hear it.
     */
    public static void location(boolean on) {
        shadowOf(locationManager()).setLocationEnabled(on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        settle();
    }

    /**
     * Turns the phone: the screen turns, and the activity, which handles no configuration change
     * itself, is re-created.
     */
    public static MainActivity rotate(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
        controller.recreate();
        settle();
        return controller.get();
    }

    /**
     * Leaves the app with the Home button and opens it again: the activity stops and starts again
     * without being re-created.
     */
    public static void leave() {
        controller.pause().stop();
        settle();
        controller.restart().resume();
        settle();
    }

    /**
     * Lets the given seconds pass on the app's clock, a second at a time, and lets the requests
     * started in each second land.
     */
    public static void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /**
     * Runs what is due on the main thread and the requests waiting in the background, in turn,
     * until neither has anything left, so that each request has handed its answer over.
     */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /**
     * The fragment shown in the tab area.
     */
    public static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The rows of the shown list, each as "[icon] text".
     */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) shown(activity).getView().findViewById(R.id.listview);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.row_icon);
            TextView text = (TextView) row.findViewById(R.id.row_text);
            int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
            rows.add("[" + activity.getResources().getResourceEntryName(iconId) + "] " + text.getText());
        }
        return rows;
    }

    public static String text(Activity activity, int id) {
        View view = shown(activity).getView().findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Width x height of the picture an image view shows, or null when it shows none.
     */
    public static String imageSize(Activity activity, int id) {
        View view = shown(activity).getView().findViewById(id);
        Drawable picture = view == null ? null : ((ImageView) view).getDrawable();
        if (!(picture instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) picture).getBitmap().getWidth() + "x" + ((BitmapDrawable) picture).getBitmap().getHeight();
    }

    /**
     * The map that the shown screen's map view stands for, or null when it has none.
     */
    public static GoogleMap map(Activity activity) {
        Fragment mapFragment = shown(activity).getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            return null;
        }
        final GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return ready[0];
    }

    public static String screen(Activity activity) {
        Fragment fragment = shown(activity);
        StringBuilder out = new StringBuilder("[" + fragment.getClass().getSimpleName() + "]");
        append(out, "label", text(activity, R.id.location));
        append(out, "tv", text(activity, R.id.tv));
        View picker = fragment.getView().findViewById(R.id.spinner1);
        if (picker != null) {
            append(out, "picker", String.valueOf(((Spinner) picker).getSelectedItem()));
        }
        GoogleMap map = map(activity);
        if (map != null) {
            for (Marker marker : map.shownMarkers()) {
                append(out, "marker", marker.getTitle());
            }
        }
        append(out, "radar image", imageSize(activity, R.id.radar_image));
        append(out, "satellite image", imageSize(activity, R.id.satellite_image));
        for (String row : rows(activity)) {
            out.append("\n  ").append(row);
        }
        return out.toString();
    }

    private static void append(StringBuilder out, String name, String value) {
        if (value != null) {
            out.append("\n").append(name).append(": ").append(value);
        }
    }

    private static boolean same(String a, String b) {
        return a.replace(" ", "").equalsIgnoreCase(b.replace(" ", ""));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
