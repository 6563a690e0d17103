/*
 * Verifies a host name first with a default verifier, and only if that throws, with an optional
 * delegate that can be set or replaced at any time. A host passes if either verifier accepts it.
 * When there is no delegate, or the delegate also rejects, the default verifier's SSLException is
 * rethrown. AbstractVerifier sends its socket and certificate overloads through this
 * three-argument method, so they get the same fallback.
 */
package com.mirolor.android.sdk.impl.rest;

import com.mirolor.android.mobile.logging.JiveLogger;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * A {@link org.apache.http.conn.ssl.X509HostnameVerifier} which confirms with a separate (usually
 * injected) {@code X509HostnameVerifier} when default {@code X509HostnameVerifier} fails
 * to verify a host.
 */
public class DelegatingHostnameVerifier extends AbstractVerifier {

	private final String TAG = getClass().getName();

	/**
	 * Volatile and null until setDelegateHostnameVerifier is called; null means there is no
	 * fallback.
	 */
	private volatile X509HostnameVerifier delegateHostnameVerifier;

	private final X509HostnameVerifier defaultHostnameVerifier;

	public DelegatingHostnameVerifier(X509HostnameVerifier defaultHostnameVerifier) {
		this.defaultHostnameVerifier = defaultHostnameVerifier;
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		try {
			defaultHostnameVerifier.verify(host, cns, subjectAlts);
		} catch (SSLException defaultHostnameVerifierSSLException) {
			JiveLogger.GENERIC_LOGGER.v(TAG, defaultHostnameVerifierSSLException, "default " +
					"HostnameVerifier didn't verify %s", host);
			// Read once into a local so the null check and the call use the same delegate.
			final X509HostnameVerifier delegateHostnameVerifier = this.delegateHostnameVerifier;

			if (delegateHostnameVerifier == null) {
				JiveLogger.GENERIC_LOGGER.d(TAG, "No delegate HostnameVerifier.");
				throw defaultHostnameVerifierSSLException;
			}

			try {
				delegateHostnameVerifier.verify(host, cns, subjectAlts);
				JiveLogger.GENERIC_LOGGER.d(TAG, "Delegate verified host: %s", host);
			} catch (SSLException delegateSSLException) {
				JiveLogger.GENERIC_LOGGER.d(TAG, delegateSSLException, "Delegate didn't " +
						"verify host, logging delegate SSLException, throwing default " +
						"SSLException");
				// The delegate's exception is only logged; the caller sees the default verifier's
				// failure.
				throw defaultHostnameVerifierSSLException;
			}

		}
	}

	public void setDelegateHostnameVerifier(X509HostnameVerifier delegateHostnameVerifier) {
		this.delegateHostnameVerifier = delegateHostnameVerifier;
	}

	public X509HostnameVerifier getDelegateHostnameVerifier() {
		return delegateHostnameVerifier;
	}

}
