/*
 * Checks how HttpError classifies failures. Server response codes 0 to 4 map to named errors that
 * are not network errors, and any other code maps to null. Socket and lookup exceptions map to
 * network errors. Each error carries a string resource.
 */
package lt.evtelin.www.trackingltclient.connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import lt.evtelin.www.trackingltclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpErrorTest {

    @Test
    public void serverCodesMapToServerErrorsAndOthersToNone() {
        assertEquals(HttpError.SESSION_NOT_AVAILABLE, HttpError.fromServerResponse(0));
        assertEquals(HttpError.BAD_LOGIN, HttpError.fromServerResponse(1));
        assertEquals(HttpError.ACCOUNT_EXPIRED, HttpError.fromServerResponse(2));
        assertEquals(HttpError.SESSION_TIME_OUT, HttpError.fromServerResponse(3));
        assertEquals(HttpError.ACCOUNT_BLOCK, HttpError.fromServerResponse(4));
        // Codes outside 0..4 give null, both above the range and below it.
        assertNull(HttpError.fromServerResponse(10));
        assertNull(HttpError.fromServerResponse(-1));
        for (int code = 0; code <= 4; code++) {
            // This relies on codes 0..4 being non-null, as asserted above; a null would throw
            // NullPointerException here.
            assertFalse(HttpError.fromServerResponse(code).isNetworkError());
        }
        // The resource is resolved through the app's context, so this checks the text the app
        // actually shows.
        assertEquals("Incorrect username or password.",
                RuntimeEnvironment.getApplication().getString(HttpError.BAD_LOGIN.getErrorRes()));
    }

    @Test
    public void exceptionsMapToNetworkErrors() {
        // A refused connection and an unknown host both count as no network.
        assertEquals(HttpError.NETWORK_NOT_AVAILABLE, HttpError.fromException(new ConnectException()));
        assertEquals(HttpError.NETWORK_NOT_AVAILABLE, HttpError.fromException(new UnknownHostException()));
        assertEquals(HttpError.REQUEST_TIME_OUT, HttpError.fromException(new SocketTimeoutException()));
        // An IOException of no more specific kind falls back to UNKNOWN_NETWORK_ERROR.
        assertEquals(HttpError.UNKNOWN_NETWORK_ERROR, HttpError.fromException(new IOException()));
        assertTrue(HttpError.NETWORK_NOT_AVAILABLE.isNetworkError());
        assertTrue(HttpError.REQUEST_TIME_OUT.isNetworkError());
        assertTrue(HttpError.UNKNOWN_NETWORK_ERROR.isNetworkError());
        assertEquals(R.string.error_request_timeout, HttpError.REQUEST_TIME_OUT.getErrorRes());
    }
}
