/*
 * Checks certificate chains first with a wrapped default trust manager. Only when that rejects a
 * chain does it ask an optional confirmer for the matching side, client or server. If the
 * confirmer accepts, the check passes; if it is absent or also rejects, the default manager's
 * original CertificateException is rethrown, so callers always see the first failure. Confirmers
 * can be set or replaced at any time, and each check reads its field once so a single call uses
 * one confirmer throughout.
 */
package com.mirolor.android.sdk.impl.rest;

import com.mirolor.android.mobile.logging.JiveLogger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A {@link X509TrustManager} which confirms with a separate {@link UntrustedConfirmer}
 * when default {@link X509TrustManager} fails to trust a certificate.
 */
public class ConfirmUntrustedX509TrustManager implements X509TrustManager {

	private final String TAG = getClass().getName();

	/**
	 * Volatile so that a confirmer set on one thread is seen by checks running on another; null
	 * means there is no fallback.
	 */
	private volatile UntrustedConfirmer clientUntrustedConfirmer;
	private volatile UntrustedConfirmer serverUntrustedConfirmer;

	private final X509TrustManager defaultTrustManager;

	public ConfirmUntrustedX509TrustManager(X509TrustManager defaultTrustManager) {
		this.defaultTrustManager = defaultTrustManager;
	}

	public ConfirmUntrustedX509TrustManager() {
		this(getDefaultTrustManager());
	}

	/**
	 * Builds the platform's default X509 trust manager from the default trust store. Failures
	 * become unchecked errors, so the no-argument constructor throws instead of producing an
	 * object without a manager.
	 */
	private static X509TrustManager getDefaultTrustManager() {
		TrustManagerFactory trustManagerFactory;
		try {
			trustManagerFactory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Default algorithm missing", e);
		}

		try {
			// Using null here initialises the TMF with the default trust store.
			trustManagerFactory.init((KeyStore) null);
		} catch (KeyStoreException e) {
			throw new IllegalStateException("Default keystore failed", e);
		}

		// Get hold of the default trust manager
		X509TrustManager defaultTrustManager = null;
		// The factory can return several trust managers; the first X509 one is used.
		for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				defaultTrustManager = (X509TrustManager) tm;
				break;
			}
		}

		if (defaultTrustManager == null) {
			// This is an Error, so callers that catch only exceptions will not intercept it.
			throw new AssertionError("No default X509TrustManager exists");
		}

		return defaultTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			defaultTrustManager.checkClientTrusted(chain, authType);
		} catch (CertificateException defaultTrustManagerCertificateException) {
			JiveLogger.GENERIC_LOGGER.v(TAG, defaultTrustManagerCertificateException,
					"default TrustManager didn't trust client");
			// Copied into a local so that a concurrent setter cannot change or clear it between
			// the null check and the call.
			final UntrustedConfirmer clientUntrustedConfirmer = this.clientUntrustedConfirmer;

			if (clientUntrustedConfirmer == null) {
				JiveLogger.GENERIC_LOGGER.d(TAG, "No client UntrustdConfirmer");
				throw defaultTrustManagerCertificateException;
			}

			try {
				clientUntrustedConfirmer.checkTrusted(chain, authType);
				JiveLogger.GENERIC_LOGGER.d(TAG, "client UntrustedConfirmer trusted client");
			} catch (CertificateException untrustedConfirmerCertificateException) {
				JiveLogger.GENERIC_LOGGER.d(TAG, untrustedConfirmerCertificateException,
						"client UntrustedConfirmer didn't trust client, logging client "
								+ "UntrustedConfirmer exception, throwing default TrustManager "
								+ "exception");
				// The confirmer's exception is only logged; the caller receives the default trust
				// manager's exception.
				throw defaultTrustManagerCertificateException;
			}
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			// Uses the same fallback as checkClientTrusted, but with the server confirmer.
			defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException defaultTrustManagerCertificateException) {
			JiveLogger.GENERIC_LOGGER.v(TAG, defaultTrustManagerCertificateException,
					"default TrustManager didn't trust server");
			final UntrustedConfirmer serverUntrustedConfirmer = this.serverUntrustedConfirmer;

			if (serverUntrustedConfirmer == null) {
				JiveLogger.GENERIC_LOGGER.d(TAG, "No server UntrustdConfirmer");
				throw defaultTrustManagerCertificateException;
			}

			try {
				serverUntrustedConfirmer.checkTrusted(chain, authType);
				JiveLogger.GENERIC_LOGGER.d(TAG, "server UntrustedConfirmer trusted server");
			} catch (CertificateException untrustedConfirmerCertificateException) {
				JiveLogger.GENERIC_LOGGER.d(TAG, untrustedConfirmerCertificateException,
						"server UntrustedConfirmer didn't trust server, logging server "
								+ "UntrustedConfirmer exception, throwing default TrustManager "
								+ "exception");
				throw defaultTrustManagerCertificateException;
			}
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Accepted issuers come only from the default trust manager; confirmers add none.
		return defaultTrustManager.getAcceptedIssuers();
	}

	public UntrustedConfirmer getClientUntrustedConfirmer() {
		return clientUntrustedConfirmer;
	}

	public void setClientUntrustedConfirmer(UntrustedConfirmer clientUntrustedConfirmer) {
		this.clientUntrustedConfirmer = clientUntrustedConfirmer;
	}

	public UntrustedConfirmer getServerUntrustedConfirmer() {
		return serverUntrustedConfirmer;
	}

	public void setServerUntrustedConfirmer(UntrustedConfirmer serverUntrustedConfirmer) {
		this.serverUntrustedConfirmer = serverUntrustedConfirmer;
	}

}
