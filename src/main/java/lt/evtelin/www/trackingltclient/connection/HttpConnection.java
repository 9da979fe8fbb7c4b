/*
 * Sends a JSON string as the request body, and every instance carries a Content-Type of
 * application/json. The one-argument constructor makes a GET with no body, the two-argument one a
 * POST.
 */
package lt.evtelin.www.trackingltclient.connection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class HttpConnection extends BaseHttpConnection {

    private static final String TAG = HttpConnection.class.getSimpleName();
    private String jsonParams;
    
    public HttpConnection(String url) throws IOException {
        this(url, HttpMethod.GET, null);
    }

    public HttpConnection(String url, String jsonParams) throws IOException {
        this(url, HttpMethod.POST, jsonParams);
    }

    public HttpConnection(String url, HttpMethod method, String jsonParams) throws IOException {
        super(url, method);
        this.jsonParams = jsonParams;
        setRequestProperty("Content-Type", "application/json");
    }

    /**
     * connect calls this only for non-GET methods, so jsonParams may be null for GET; closing the
     * writer also closes the connection's output stream.
     */
    @Override
    protected void write(OutputStream outputStream) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
        writer.write(jsonParams);
        writer.flush();
        writer.close();
    }

}
