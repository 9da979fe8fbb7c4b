/*
 * Lists every failure a request can report, each tied to a string resource for the message shown
 * to the user. The static factories map server codes and exceptions to constants, and directions
 * statuses are matched by name with a DIRECTIONS_ prefix.
 */
package lt.evtelin.www.trackingltclient.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import lt.evtelin.www.trackingltclient.R;

public enum HttpError {

    // SERVER ERRORS:
    SESSION_NOT_AVAILABLE(R.string.error_session_expired),
    BAD_LOGIN(R.string.error_bad_login),
    ACCOUNT_EXPIRED(R.string.error_expired_account),
    SESSION_TIME_OUT(R.string.error_session_expired),
    ACCOUNT_BLOCK(R.string.error_account_blocked),

    // GENERIC NETWORK ERRORS:
    NETWORK_NOT_AVAILABLE(R.string.error_no_network),
    REQUEST_TIME_OUT(R.string.error_request_timeout),
    UNKNOWN_NETWORK_ERROR(R.string.error_unknown_error),

    // DIRECTIONS API ERRORS:
    DIRECTIONS_NOT_FOUND(R.string.error_directions_not_found),
    DIRECTIONS_ZERO_RESULTS(R.string.error_directions_zero_results),
    DIRECTIONS_MAX_WAYPOINTS_EXCEEDED(R.string.error_directions_max_waypoints_exceeded),
    DIRECTIONS_INVALID_REQUEST(R.string.error_directions_invalid_request),
    DIRECTIONS_OVER_QUERY_LIMIT(R.string.error_directions_over_query_limit),
    DIRECTIONS_REQUEST_DENIED(R.string.error_directions_request_denied),
    DIRECTIONS_UNKNOWN_ERROR(R.string.error_directions_unknown_error);

    /**
     * Android string resource id of the user-facing message; SESSION_NOT_AVAILABLE and
     * SESSION_TIME_OUT share one.
     */
    private int errorRes;

    HttpError(int errorRes) {
        this.errorRes = errorRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    /**
     * True only for the three generic network errors, so server and directions failures are
     * excluded.
     */
    public boolean isNetworkError(){
        return this == NETWORK_NOT_AVAILABLE
                || this == REQUEST_TIME_OUT
                || this == UNKNOWN_NETWORK_ERROR;
    }

    /**
     * Codes 0 to 4 map to the server errors in order; any other code returns null, which
     * AsyncHttpTask treats as no error.
     */
    public static @Nullable HttpError fromServerResponse(int response){
        switch (response){
            case 0: return SESSION_NOT_AVAILABLE;
            case 1: return BAD_LOGIN;
            case 2: return ACCOUNT_EXPIRED;
            case 3: return SESSION_TIME_OUT;
            case 4: return ACCOUNT_BLOCK;
            default: return null;
        }
    }

    /**
     * SocketException and UnknownHostException mean no network. A SocketTimeoutException, which is
     * not a SocketException, means a timeout, and everything else is an unknown network error.
     */
    public static HttpError fromException(@NonNull Exception exception){
        if (exception instanceof SocketException || exception instanceof UnknownHostException){
            return NETWORK_NOT_AVAILABLE;
        } else if (exception instanceof SocketTimeoutException){
            return REQUEST_TIME_OUT;
        } else {
            return UNKNOWN_NETWORK_ERROR;
        }
    }

}
