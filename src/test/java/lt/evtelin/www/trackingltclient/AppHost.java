package lt.evtelin.www.trackingltclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.CameraPosition;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import lt.evtelin.www.trackingltclient.activities.LoginActivity;
import lt.evtelin.www.trackingltclient.activities.MapActivity;
import stubs.server.DirectionsServer;
import stubs.server.TrackingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the app's job tests and the launcher: starts the stand-in servers, starts the app's
 * screens as Android would, and runs the main looper until the background work has finished.
 */
public final class AppHost {

    /**
     * Static, so the servers outlive a single test and are shared by all.
     */
    public static TrackingServer server;
    public static DirectionsServer directions;

    private AppHost() {
    }

    /** Starts both stand-in servers once; their start points the app's address settings at them. */
    public static void startServers() throws Exception {
        // The servers start once per process; later calls only reset the app's state.
        if (server == null) {
            server = TrackingServer.start(0);
            directions = DirectionsServer.start(0);
        }
        // Runs every time so each test begins with no leftover singletons.
        resetApp();
    }

    /** Drops the process-wide singletons the app keeps, as a new process would. */
    public static void resetApp() throws Exception {
        // Names must match the app's fields exactly: a renamed class or field makes this throw.
        setStatic("lt.evtelin.www.trackingltclient.utils.PrefsManager", "sharedInstance", null);
        setStatic("lt.evtelin.www.trackingltclient.database.DatabaseHelper", "databaseHelper", null);
        setStatic("lt.evtelin.www.trackingltclient.AnalyticsTracker", "instance", null);
        setStatic("lt.evtelin.www.trackingltclient.networkTasks.GetRouteTask", "cachedResponse", null);
        setStatic("lt.evtelin.www.trackingltclient.networkTasks.GetTrackerInfoTask", "cachedResponse", null);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        // Needed because these fields are private.
        f.setAccessible(true);
        // A null receiver because the fields are static.
        f.set(null, value);
    }

    /** Runs the main looper until no background task is pending and the looper is idle (10 s at most). */
    public static void settle() {
        // The cast fails if the platform executor is no ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        // Three quiet rounds in a row are required: a finished task can post to the looper, which
        // can start another task, so a single quiet check may fall between them.
        int quiet = 0;
        // At the deadline the loop just returns, without failing.
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            // Lets pool threads run between checks.
            sleep(15);
        }
    }

    /** Like settle, and lets the map's camera go idle after it moved, as a real map does. */
    public static void settle(GoogleMap map) {
        // At most five rounds; it stops once a round leaves the camera where it was.
        for (int i = 0; i < 5; i++) {
            CameraPosition before = map.getCameraPosition();
            settle();
            map.idleCamera();
            settle();
            if (before.equals(map.getCameraPosition())) {
                return;
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the launcher activity, the user having granted the phone-state permission before. */
    public static ActivityController<LoginActivity> startLogin() {
        // Granted before setup, so the launcher finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        return login;
    }

    /** Types the user name and password into the login screen and taps the login button. */
    public static void submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.submit).performClick();
        settle();
    }

    /** Starts the activity the given one started last, as Android would, and lets it load. */
    public static <T extends Activity> ActivityController<T> followStart(Activity from, Class<T> type) {
        // Taking the intent removes it, so a second call sees the next start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or another activity was.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        if (controller.get() instanceof MapActivity) {
            // The map screen also waits for its camera to settle.
            settle(map(controller.get()));
        }
        return controller;
    }

    /** Logs in from the launcher with the given user and opens the map screen. */
    public static ActivityController<MapActivity> login(String user, String password) {
        ActivityController<LoginActivity> login = startLogin();
        submitLogin(login.get(), user, password);
        return followStart(login.get(), MapActivity.class);
    }

    /** The map of the map screen (the map stand-in hands the same map to every caller). */
    public static GoogleMap map(Activity activity) {
        // A one-element array, because the lambda cannot assign a local.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapFragment))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // Runs the callback posted to the main looper; the result stays null if it never ran.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Prints a view tree with ids, texts and positions, one view a line. */
    public static void dump(View view, String indent, StringBuilder out) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids with a nonzero top (package) byte are looked up; generated ids have no entry
        // name, and the lookup would throw.
        String id = view.getId() > 0 && view.getId() >>> 24 != 0
                ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) : "";
        out.append(indent).append(view.getClass().getSimpleName());
        if (!id.isEmpty()) {
            out.append(" id/").append(id);
        }
        // Empty text is left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
