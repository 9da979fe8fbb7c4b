/*
 * Runs the app end to end under Robolectric and reports what it shows. The order is: start the
 * servers, log in through AppHost, write the decor view tree and the map's markers, polylines and
 * circles to standard output, then draw the whole window into a PNG file. The system properties
 * user, password and screenshot override the defaults. The test makes no assertions, so it fails
 * only when a step throws.
 */
package lt.evtelin.www.trackingltclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import lt.evtelin.www.trackingltclient.activities.MapActivity;

/**
 * The start: `mvn -q test -Dtest=AppLauncher -Duser=demo -Dpassword=demo123`. Starts the stand-in servers,
 * launches the app from its launcher activity, logs in with the given user, prints the map screen's views and
 * what the map holds, and writes a screenshot (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The servers must be running before their base URLs are printed and before login sends
        // its request to them.
        AppHost.startServers();
        // These are read from -D flags on the command line; the defaults are the account that the
        // other tests log in with.
        String user = System.getProperty("user", "demo");
        String password = System.getProperty("password", "demo123");
        System.out.println("[launcher] tracking server " + AppHost.server.getBaseUrl()
                + ", directions " + AppHost.directions.getBaseUrl() + ", user " + user);
        // Returns the controller of the map activity that opens after the login succeeds.
        ActivityController<MapActivity> controller = AppHost.login(user, password);
        MapActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        StringBuilder views = new StringBuilder();
        // Walks the view tree from the decor view and appends it to views, starting at a two-space
        // indent.
        AppHost.dump(screen, "  ", views);
        System.out.println("[launcher] screen " + activity.getClass().getSimpleName() + ":\n" + views);
        GoogleMap map = AppHost.map(activity);
        System.out.println("[launcher] map type " + map.getMapType() + ", camera " + map.getCameraPosition());
        for (Marker marker : map.getMarkers()) {
            System.out.println("[launcher] marker \"" + marker.getTitle() + "\" at " + marker.getPosition());
        }
        for (Polyline polyline : map.getPolylines()) {
            System.out.println("[launcher] polyline of " + polyline.getPoints().size() + " points");
        }
        for (Circle circle : map.getCircles()) {
            System.out.println("[launcher] circle at " + circle.getCenter() + " radius " + circle.getRadius());
        }
        // A relative path resolves against the working directory.
        File png = new File(System.getProperty("screenshot", "target/screenshots/launch.png"));
        // The file is made absolute so that a bare name such as "x.png" still has a parent
        // directory; the result of mkdirs is ignored, and it returns false when the directory
        // already exists.
        png.getAbsoluteFile().getParentFile().mkdirs();
        // Sized to the laid-out decor view. At xhdpi there are 2 px per dp, so if the view fills
        // the 360x640 dp screen the bitmap is 720x1280. A zero width would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what lets this Canvas draw real pixels.
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot " + png.getAbsolutePath());
    }
}
