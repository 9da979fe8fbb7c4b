/*
 * Wraps one HttpURLConnection for a single request. The constructor sets the method and timeouts
 * without touching the network, and headers are added next. connect then opens the link and, for
 * any method but GET, has the subclass write the body; getHttpResponse reads the reply and
 * disconnect releases it. The connected flag makes repeated calls to connect or disconnect do
 * nothing.
 */
package lt.evtelin.www.trackingltclient.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseHttpConnection {

    @SuppressWarnings("unused")
    private static final String TAG = BaseHttpConnection.class.getSimpleName();

    private HttpURLConnection httpURLConnection;
    private boolean connected = false;

    public BaseHttpConnection(String url, HttpMethod method) throws IOException {
        initialize(new URL(url), method);
    }

    /**
     * The read timeout is 15 s and the connect timeout 10 s; output is enabled only for methods
     * that send a body.
     */
    private void initialize(URL url, HttpMethod method) throws IOException {
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setRequestMethod(method.toString());
        httpURLConnection.setDoInput(true);
        if (method != HttpMethod.GET) httpURLConnection.setDoOutput(true);
    }

    private boolean isValid(String param){
        return param != null && !param.isEmpty();
    }

    @SuppressWarnings("unused")
    public HttpResponse getHttpResponse() throws IOException {
        // Returns null until connect has run.
        return !connected ? null : new HttpResponse(httpURLConnection);
    }

    protected abstract void write(OutputStream outputStream) throws IOException;

    public void connect() throws IOException {
        if (connected) return;
        httpURLConnection.connect();
        connected = true;
        // GET never gets a body; every other method, including HEAD and DELETE, has write called.
        if (!httpURLConnection.getRequestMethod().equals(HttpMethod.GET.toString())){
            write(httpURLConnection.getOutputStream());
        }
    }

    public void disconnect(){
        if (connected){
            httpURLConnection.disconnect();
            connected = false;
        }
    }

    /**
     * A null or empty name or value drops the header silently; like all HttpURLConnection headers,
     * these must be set before connect.
     */
    public void addRequestProperty(String field, String newValue){
        if (isValid(field) && isValid(newValue)){
            httpURLConnection.addRequestProperty(field, newValue);
        }
    }

    public void setRequestProperty(String field, String newValue){
        if (isValid(field) && isValid(newValue)){
            httpURLConnection.setRequestProperty(field, newValue);
        }
    }
    
    /**
     * Sends the id as a Cookie header of the form PHPSESSID=<id>; and does nothing for a null or
     * empty id.
     */
    public void addPhpSessId(String phpSessId){
        if (phpSessId != null && !phpSessId.isEmpty()){
            addRequestProperty("Cookie", "PHPSESSID=" + phpSessId + ";");
        }
    }

    public boolean isConnected() {
        return connected;
    }

}
