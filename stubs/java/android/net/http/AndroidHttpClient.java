/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android 35 classes no longer hold
 * (it lived in the org.apache.http.legacy library). It has only what DefaultHttpClientFactory
 * calls: a client whose parameters are Android's usual defaults.
 */
package android.net.http;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

    private final HttpParams params;

    private AndroidHttpClient(String userAgent) {
        params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return params;
    }

    public void close() {
    }
}
