package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ErrorEntity;
import com.mirolor.android.mobile.sdk.entity.SimpleErrorEntity;
import com.google.common.collect.ImmutableList;

import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class JiveAPIUtils {

    public static boolean isLoginRequiredError(int responseCode, ErrorEntity errorEntity) {
        boolean result = false;

        // 401 always means login is required. 400 and 403 count only when they carry an OAuth2
        // error.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            result = true;
        } else if ((responseCode == HttpURLConnection.HTTP_BAD_REQUEST ||
                responseCode == HttpURLConnection.HTTP_FORBIDDEN) &&
                errorEntity instanceof SimpleErrorEntity) {
            Integer simpleErrorEntityCode = errorEntity.getErrorCode();
            // The server code is compared with enum ordinals, so reordering OAuth2ErrorType
            // constants changes what counts as a login error.
            if (simpleErrorEntityCode == SimpleErrorEntity.OAuth2ErrorType.INVALID_GRANT.ordinal() ||
                    simpleErrorEntityCode == SimpleErrorEntity.OAuth2ErrorType.ACCESS_DENIED.ordinal()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks for a BAD REQUEST response carrying a known OAuth2 error code other than
     * ACCESS_DENIED and INVALID_GRANT.
     * <p/>
     * Here is one typical OAuth2 error response and the HTTP response
     * <p/>
     * POST /oauth2/v1/token HTTP/1.1
     * ...
     * grant_type=authorization_code&code=xxxxxxx&...
     * <p/>
     * HTTP/1.1 400 Bad Request
     * ...
     * {"error":"invalid_grant","error_description":"The provided authorization grant (e.g.,
     * authorization code, resource owner credentials) or refresh token is invalid, expired,
     * revoked, does not match the redirection URI used in the authorization request, or was
     * issued to another client."}
     */
    public static boolean isOAuthError(int responseCode, ErrorEntity errorEntity) {
        boolean result = false;
        if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST &&
                errorEntity instanceof SimpleErrorEntity) {
            Integer simpleErrorEntityCode = errorEntity.getErrorCode();
            // -1 means no known OAuth2 code. The two excluded codes are the ones
            // isLoginRequiredError reports, so for a 400 the two checks never both return true.
            if (simpleErrorEntityCode != -1
                    && simpleErrorEntityCode != SimpleErrorEntity.OAuth2ErrorType.ACCESS_DENIED.ordinal()
                    && simpleErrorEntityCode != SimpleErrorEntity.OAuth2ErrorType.INVALID_GRANT.ordinal()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks the exception and its causes for certificate errors.
     *
     * @param e exception to examine.
     * @return true if caused by an untrusted or unverified certificate.
     */
    public static boolean isCausedByUntrustedCertificate(Exception e) {
        // SSLPeerUnverifiedException is also an SSLException, so an exception that passes this
        // check also passes isCausedBySSLConnectionError. When both are checked, check this one
        // first.
        return isCausedByOneOf(e, ImmutableList.<Class>of(CertificateException.class,
                SSLPeerUnverifiedException.class));
    }

    public static boolean isCausedBySSLConnectionError(Exception e) {
        return isCausedByOneOf(e, ImmutableList.<Class>of(SSLException.class));
    }

    public static boolean isCausedByUnknownHost(Exception e) {
        return isCausedByOneOf(e, ImmutableList.<Class>of(UnknownHostException.class));
    }

    public static boolean isCausedByTimeout(Exception e) {
        return isCausedByOneOf(e, ImmutableList.<Class>of(TimeoutException.class));
    }

    /**
     * Walks the cause chain from the outer exception inward and returns true on the first match.
     * Subclasses match too, because isInstance is used. A null exception or the end of the chain
     * returns false.
     */
    protected static boolean isCausedByOneOf(Throwable throwable, List<Class> classesToCheck) {
        if (throwable == null) {
            return false;
        }

        for (Class classToCheck : classesToCheck) {
            if (classToCheck.isInstance(throwable)) {
                return true;
            }
        }

        return isCausedByOneOf(throwable.getCause(), classesToCheck);
    }

}
