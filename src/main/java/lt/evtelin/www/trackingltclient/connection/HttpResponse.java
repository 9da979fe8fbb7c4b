/*
 * Reads a finished connection's body into a string and pulls the PHP session id from its
 * Set-Cookie header. Both happen in the constructor, so the object only holds results.
 */
package lt.evtelin.www.trackingltclient.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponse {

    private StringBuilder response;
    /**
     * Stays "expired" when no Set-Cookie arrives, and AsyncHttpTask ignores that value.
     */
    private String phpSessId = "expired";

    public HttpResponse(HttpURLConnection httpURLConnection) throws IOException {
        if (httpURLConnection == null) throw new HttpException("Not connected to server");
        initJsonResponse(httpURLConnection.getInputStream());
        initPhpSessId(httpURLConnection);
    }

    /**
     * Lines are joined without line breaks; available() only sizes the buffer.
     */
    private void initJsonResponse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        response = new StringBuilder(inputStream.available());
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            reader.close();
        }
    }

    /**
     * E.g. "PHPSESSID=abc; path=/" becomes "abc".
     */
    private void initPhpSessId(HttpURLConnection httpURLConnection) {
        if (httpURLConnection.getHeaderField("Set-Cookie") != null)
            phpSessId = httpURLConnection.getHeaderField("Set-Cookie").replace("PHPSESSID=", "").split(";")[0];
    }

    public String getResponse() {
        return response.toString();
    }

    public String getPhpSessId() {
        return phpSessId;
    }

}
