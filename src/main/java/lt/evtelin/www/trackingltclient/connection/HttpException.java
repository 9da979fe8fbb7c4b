/*
 * IOException carrying a message, thrown when a response is read without a connection.
 */
package lt.evtelin.www.trackingltclient.connection;

import java.io.IOException;

public class HttpException extends IOException {

    private static final long serialVersionUID = 910337527015865430L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

}
