package com.mirolor.android.sdk.api.exceptions;

/**
 * The server's TLS certificate is not trusted.
 */
public class JiveUntrustedCertificateException extends JiveConnectionException {

    public JiveUntrustedCertificateException(Throwable cause) {
        super(cause);
    }
}
