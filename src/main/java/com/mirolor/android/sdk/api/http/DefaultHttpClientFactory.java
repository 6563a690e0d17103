/*
 * Builds the Apache DefaultHttpClient from default parameters borrowed from a short-lived
 * AndroidHttpClient. It turns on redirects, a custom cookie policy and unbounded connection
 * limits. It registers http on port 80 and https on 443, where the https factory's trust manager
 * and hostname verifier are given callbacks that accept when JiveClientPrefs disables TLS
 * verification and reject otherwise. Those callbacks read the preference each time they run, so
 * changing it affects later checks without rebuilding the client. Subclasses can override
 * configureParams and configureSchemeRegistry.
 */
package com.mirolor.android.sdk.api.http;

import android.net.http.AndroidHttpClient;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.impl.rest.ConfirmUntrustedX509TrustManager;
import com.mirolor.android.sdk.impl.rest.DelegatingHostnameVerifier;
import com.mirolor.android.sdk.impl.rest.UntrustedConfirmer;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

import org.apache.http.client.CookieStore;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class DefaultHttpClientFactory {
    private final String TAG = getClass().getName();
    /**
     * This policy name is both registered as a cookie spec in getDefaultHttpClient and selected as
     * the policy in configureParams, so both uses must refer to this same string.
     */
    private static final String COOKIE_POLICY = ValueQuotingBrowserCompatSpec.class.getName();

    private final CookieStore cookieStore;
    private final JiveClientPrefs jiveClientPrefs;

    public DefaultHttpClientFactory(final CookieStore cookieStore, final JiveClientPrefs jiveClientPrefs) {
        this.cookieStore = cookieStore;
        this.jiveClientPrefs = jiveClientPrefs;
    }


    /**
     * Builds a new {@link HttpParams} instance and a new {@link SchemeRegistry} instance, configures them via
     * {@link #configureParams(HttpParams)} and {@link #configureSchemeRegistry(SchemeRegistry)}, and uses them to
     * create a thread safe {@link ClientConnectionManager} for a new {@link DefaultHttpClient}.
     *
     * @return A {@link DefaultHttpClient} using the configured connection manager, cookie spec and cookie store
     */
    public DefaultHttpClient getDefaultHttpClient() {
        final HttpParams params = getAndroidHttpClientParams();
        configureParams(params);
        final SchemeRegistry registry = new SchemeRegistry();
        configureSchemeRegistry(registry);
        // The same params object goes to the connection manager and the client, so the limits and
        // policies set in configureParams apply to both.
        final ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params, registry);
        final DefaultHttpClient defaultHttpClient = new DefaultHttpClient(clientConnectionManager, params);
        // Registering the spec factory under COOKIE_POLICY lets the client resolve the policy name
        // chosen in configureParams.
        defaultHttpClient.getCookieSpecs().register(COOKIE_POLICY, new ValueQuotingBrowserCompatSpecFactory());
        defaultHttpClient.setCookieStore(cookieStore);
        return defaultHttpClient;
    }

    /**
     * Uses a newly instantiated and subsequently closed AndroidHttpClient instance to do the heavy-lifting
     * of retrieving the default parameters for an AndroidHttpClient.
     */
    private HttpParams getAndroidHttpClientParams() {
        // The client is closed right after its params are read; only the params object is kept.
        final AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("jive-android-core");
        final HttpParams params = androidHttpClient.getParams();
        androidHttpClient.close();
        return params;
    }

    /**
     * Template method for configuring {@link HttpParams}. Extend and override for custom
     * configuration of {@link org.apache.http.params.HttpParams}.
     */
    protected void configureParams(final HttpParams params) {
        HttpClientParams.setRedirecting(params, true);
        HttpClientParams.setCookiePolicy(params, COOKIE_POLICY);

        // Integer.MAX_VALUE for both the total and the per-route limit means the pool does not cap
        // how many connections are open at once.
        ConnManagerParams.setMaxTotalConnections(params, Integer.MAX_VALUE);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
            public int getMaxForRoute(final HttpRoute httpRoute) {
                return Integer.MAX_VALUE;
            }
        });
    }

    /**
     * Template method for configuring SchemeRegistry. Extend and override for
     * custom configuration of {@link org.apache.http.conn.scheme.SchemeRegistry}
     */
    protected void configureSchemeRegistry(final SchemeRegistry registry) {
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ConfirmUntrustedX509TrustManager trustManager = new ConfirmUntrustedX509TrustManager();
        // Returning accepts the certificate chain and throwing CertificateException rejects it.
        // The preference is read on every call rather than once at setup.
        trustManager.setServerUntrustedConfirmer(new UntrustedConfirmer() {
            public void checkTrusted(X509Certificate[] x509Certificates, final String s) throws CertificateException {
                if (jiveClientPrefs.getDisableTlsVerification()) {
                    return;
                } else {
                    throw new CertificateException("TLS Verification still enabled");
                }
            }
        });

        final TrustManagerSSLSocketFactory https;
        // A construction failure is logged and rethrown unchecked, so getDefaultHttpClient fails
        // instead of returning a client without an https scheme.
        try {
            https = new TrustManagerSSLSocketFactory(trustManager);
        } catch (final Exception e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Couldn't construct TrustManagerSSLSocketFactory");
            throw new IllegalStateException(e);
        }

        // The browser-compatible verifier is given to the constructor. The delegate set below
        // returns normally for any hostname when verification is disabled and throws SSLException
        // otherwise.
        final DelegatingHostnameVerifier hostnameVerifier = new DelegatingHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        hostnameVerifier.setDelegateHostnameVerifier(new AbstractVerifier() {
            public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException {
                if (jiveClientPrefs.getDisableTlsVerification()) {
                    return;
                } else {
                    throw new SSLException("TLS Verification still enabled");
                }
            }
        });
        // Setting the verifier on the factory makes it apply to each https connection created
        // through this registry.
        https.setHostnameVerifier(hostnameVerifier);

        final Scheme httpsScheme = new Scheme("https", https, 443);
        registry.register(httpsScheme);
    }
}
