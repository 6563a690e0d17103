/*
 * Wraps a TLS SSLContext in Apache HttpClient's SSLSocketFactory, so the client's connections
 * check server certificates through the given trust manager.
 */
package com.mirolor.android.sdk.api.http;

import com.mirolor.android.sdk.impl.rest.ConfirmUntrustedX509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * TLS sockets whose server certificates are checked by the given trust manager.
 */
public class TrustManagerSSLSocketFactory extends SSLSocketFactory {

    public TrustManagerSSLSocketFactory(ConfirmUntrustedX509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        // The context is built in a static helper because the super call must come first in a
        // constructor.
        super(createContext(trustManager).getSocketFactory());
    }

    private static SSLContext createContext(ConfirmUntrustedX509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; null randomness takes the
        // platform's default source.
        context.init(null, new TrustManager[]{trustManager}, null);
        return context;
    }
}
