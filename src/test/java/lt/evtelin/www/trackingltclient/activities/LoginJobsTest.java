/*
 * Tests the login screen. Each test starts the servers and a LoginActivity through AppHost,
 * submits credentials, and checks two things: the session the server records and the activity the
 * login starts. The cases are a successful login, an account with every group hidden, toasts for
 * empty or wrong input, the retry bar after a network failure, reuse of a stored session, and
 * being sent back to login when the server does not know the session.
 */
package lt.evtelin.www.trackingltclient.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;
import stubs.server.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (log in) and 2 (stay logged in), and the login and session error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AppHost.startServers();
        login = AppHost.startLogin().get();
    }

    /**
     * Looks up the user name that the server holds for the session id the app stored. This proves
     * the login reached the server and did not only change the UI.
     */
    private String sessionUser() {
        return AppHost.server.getSessionUser(PrefsManager.getInstance(login).getSessionId());
    }

    @Test
    public void logInKeepsTheSessionAndOpensTheMap() {
        AppHost.submitLogin(login, "demo", "demo123");
        assertEquals("demo", sessionUser());
        // After a successful login, the login screen closes itself.
        assertTrue(login.isFinishing());
        AppHost.followStart(login, MapActivity.class);
    }

    @Test
    public void anAccountWithEveryGroupHiddenOpensTheMapZoomedOut() {
        AppHost.submitLogin(login, "reserve", "reserve1");
        MapActivity map = AppHost.followStart(login, MapActivity.class).get();
        assertTrue(AppHost.map(map).getMarkers().isEmpty());
        // With no tracker markers the camera is not fitted to any position, so it stays at zoom 2.
        assertEquals(2f, AppHost.map(map).getCameraPosition().zoom, 0f);
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsAToast() {
        AppHost.submitLogin(login, "demo", "");
        assertEquals(login.getString(R.string.error_fill_all_fields), AppHost.latestToast());
        AppHost.submitLogin(login, "demo", "wrong");
        assertEquals(login.getString(R.string.error_bad_login), AppHost.latestToast());
        // Neither failed attempt starts another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void networkFailureOffersARetryThatRepeatsTheLogin() throws Exception {
        // Stopping the server first makes the login request fail with a network error.
        AppHost.server.stop();
        AppHost.submitLogin(login, "demo", "demo123");
        ViewGroup content = login.findViewById(android.R.id.content);
        // The error bar is the last child added to the content view: its first child holds the
        // message and its second child is the retry button.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(login.getString(R.string.error_no_network), ((TextView) bar.getChildAt(0)).getText().toString());
        // Port 0 takes any free port. AppHost.server is replaced so that sessionUser asks the
        // restarted server.
        AppHost.server = TrackingServer.start(0);
        bar.getChildAt(1).performClick();
        AppHost.settle();
        assertEquals("demo", sessionUser());
        AppHost.followStart(login, MapActivity.class);
    }

    @Test
    public void aStoredSessionGoesStraightToTheMap() throws Exception {
        AppHost.submitLogin(login, "demo", "demo123");
        AppHost.resetApp();
        LoginActivity again = AppHost.startLogin().get();
        // The new login screen finishes at once because the session stored by the first login is
        // reused.
        assertTrue(again.isFinishing());
        AppHost.followStart(again, MapActivity.class);
    }

    @Test
    public void aSessionTheServerDoesNotKnowLogsOut() {
        // This session id was never issued by the server. The map screen's check fails, the app
        // stores "expired" as the session and starts the login screen again.
        PrefsManager.getInstance(login).setSessionId("stale");
        LoginActivity again = AppHost.startLogin().get();
        MapActivity map = AppHost.followStart(again, MapActivity.class).get();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("expired", PrefsManager.getInstance(map).getSessionId());
    }
}
