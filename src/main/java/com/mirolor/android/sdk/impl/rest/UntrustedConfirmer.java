package com.mirolor.android.sdk.impl.rest;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * An interface used to be consulted when an untrusted certificate is encountered.
 */
public interface UntrustedConfirmer {
  /**
   * Throws if the given certificate chain is not to be trusted.
   */
  void checkTrusted(X509Certificate[] certs, String authType) throws CertificateException;
}
