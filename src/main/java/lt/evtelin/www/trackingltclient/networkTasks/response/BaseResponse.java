package lt.evtelin.www.trackingltclient.networkTasks.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * message is the server's answer code: 10 is OK, 0 to 4 are the server errors. exception is set
 * instead when the request failed on the way.
 */
@SuppressWarnings("UnusedDeclaration")
public class BaseResponse {

    // response fields
    private int message;

    /**
     * This is not a server field; only the exception constructor sets it.
     */
    private Exception exception;

    // constructors
    public BaseResponse() {
    }

    /**
     * A response built here keeps message at 0, which is also a server error code, so check the
     * exception first.
     */
    public BaseResponse(Exception exception) {
        this.exception = exception;
    }

    // getters
    public int getMessage() {
        return message;
    }

    @JsonIgnore
    public Exception getException() {
        return exception;
    }

    // setters
    public void setMessage(int message) {
        this.message = message;
    }
}
