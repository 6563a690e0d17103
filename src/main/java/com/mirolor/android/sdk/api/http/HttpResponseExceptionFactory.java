/*
 * Checks an Apache HTTP response. It returns null when the response can be used, or else a
 * JiveSDKException that says what is wrong. processHttpResponse sends a 2xx answer through
 * checkBody and reads the body of any other status for createErrorException. createErrorException
 * parses that body with parseError and lets JiveAPIUtils's checks pick the exception type. A login
 * failure also broadcasts AUTHENTICATION_NOT_VALID.
 */
package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.entity.CoreErrorEntity;
import com.mirolor.android.mobile.sdk.entity.ErrorEntity;
import com.mirolor.android.mobile.sdk.entity.SimpleErrorEntity;
import com.mirolor.android.mobile.utils.HttpUtils;
import com.mirolor.android.sdk.api.JiveAPIUtils;
import com.mirolor.android.sdk.api.JiveSDKIntentNames;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveMobileGatewayException;
import com.mirolor.android.sdk.api.exceptions.JiveOAuthConfigurationException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKAPIException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.json.converters.helpers.JiveGsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Tells whether a response can be used and, when it can't, which JiveSDKException says why. A
 * usable response's entity is left unread.
 */
public class HttpResponseExceptionFactory {

    private final String TAG = getClass().getName();

    /**
     * @param emptyBodyExpected whether a 2xx answer without a body is fine
     * @param acceptedContentTypes the content types a 2xx body may have; null accepts any
     * @return null when the response is usable
     */
    @Nullable
    public JiveSDKException processHttpResponse(Context context, LocalBroadcastManager localBroadcastManager,
                                                String logMessage, @Nullable HttpResponse httpResponse,
                                                boolean emptyBodyExpected, @Nullable Set<String> acceptedContentTypes) {
        Resources resources = context.getResources();
        JiveSDKException result = null;
        // The status code comes from the status line, so a missing response or status line is
        // checked first.
        if (httpResponse == null) {
            result = new JiveSDKException(resources.getString(R.string.sdk_no_response));
        } else if (httpResponse.getStatusLine() == null) {
            result = new JiveSDKException(resources.getString(R.string.sdk_no_http_status_line));
        } else {
            StatusLine statusLine = httpResponse.getStatusLine();
            int status = statusLine.getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            // Only 200 through 299 count as success, so a 304 also goes to createErrorException.
            if (status >= 200 && status < 300) {
                // When an empty body is expected, the entity is neither checked nor read, so a 204
                // with no entity yields null.
                if (!emptyBodyExpected) {
                    result = checkBody(resources, httpResponse, entity, acceptedContentTypes);
                }
            } else {
                // Reading uses up the error entity. A null or unreadable body still gives an
                // exception, just without the server's detail.
                result = createErrorException(resources, localBroadcastManager, status, readBody(entity));
            }
        }
        if (result != null) {
            JiveLogger.GENERIC_LOGGER.w(TAG, "%s: %s", logMessage, result.getMessage());
        }
        return result;
    }

    @Nullable
    private JiveSDKException checkBody(Resources resources, HttpResponse httpResponse, @Nullable HttpEntity entity,
                                       @Nullable Set<String> acceptedContentTypes) {
        // A 2xx answer with no entity fails even when no content type is required.
        if (entity == null) {
            return new JiveSDKException(resources.getString(R.string.sdk_no_http_entity));
        }
        if (acceptedContentTypes != null) {
            String contentType = new HttpUtils().getContentType(httpResponse);
            if (contentType == null) {
                return new JiveSDKException(resources.getString(R.string.sdk_no_content_type_header));
            }
            // The match is by exact string. text/html against {application/json} gives
            // JiveMobileGatewayException, and application/xml gives a plain JiveSDKException.
            if (!acceptedContentTypes.contains(contentType)) {
                String message = resources.getString(R.string.sdk_wrong_content_type_response_format, contentType);
                // A page where the API should answer comes from something in front of the server.
                return contentType.equals("text/html") ? new JiveMobileGatewayException(message) : new JiveSDKException(message);
            }
        }
        return null;
    }

    @Nullable
    private String readBody(@Nullable HttpEntity entity) {
        try {
            // EntityUtils uses UTF-8 only when the entity names no charset. An IOException is
            // logged and treated like an absent body.
            return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (IOException e) {
            JiveLogger.GENERIC_LOGGER.w(TAG, e, "Reading an error body failed");
            return null;
        }
    }

    /**
     * Maps an error status and its body (an OAuth2 or core API error, or anything else) to the
     * exception JiveAPIUtils's classification asks for.
     */
    JiveSDKException createErrorException(Resources resources, @Nullable LocalBroadcastManager localBroadcastManager,
                                          int status, @Nullable String body) {
        ErrorEntity errorEntity = parseError(body);
        // Login is tested before OAuth, so a response that matches both gives
        // JiveLoginRequiredException.
        if (JiveAPIUtils.isLoginRequiredError(status, errorEntity)) {
            if (localBroadcastManager != null) {
                localBroadcastManager.sendBroadcast(new Intent(JiveSDKIntentNames.AUTHENTICATION_NOT_VALID));
            }
            return new JiveLoginRequiredException();
        }
        if (JiveAPIUtils.isOAuthError(status, errorEntity)) {
            // The cast holds only while isOAuthError is true for a SimpleErrorEntity alone. Any
            // other type would throw ClassCastException here.
            SimpleErrorEntity oauthError = (SimpleErrorEntity) errorEntity;
            int format;
            // The error code is compared with enum ordinals. Every code other than these two gets
            // the generic format.
            if (oauthError.getErrorCode() == SimpleErrorEntity.OAuth2ErrorType.INVALID_CLIENT.ordinal()) {
                format = R.string.sdk_format_oauth2error_invalid_client;
            } else if (oauthError.getErrorCode() == SimpleErrorEntity.OAuth2ErrorType.TEMPORARILY_UNAVAILABLE.ordinal()) {
                format = R.string.sdk_format_oauth2error_temporarily_unavailable;
            } else {
                format = R.string.sdk_format_oauth2error_generic;
            }
            // A null description becomes an empty string, so the message never shows the word
            // null.
            return new JiveOAuthConfigurationException(resources.getString(format, oauthError.error,
                    oauthError.errorDescription == null ? "" : oauthError.errorDescription));
        }
        String message;
        // A core error without a message, an error body that isn't the core form, or no parsed
        // body all get the status-only message.
        if (errorEntity instanceof CoreErrorEntity && ((CoreErrorEntity) errorEntity).error.message != null) {
            String detail = ((CoreErrorEntity) errorEntity).error.message;
            int code = errorEntity.getErrorCode();
            // With status 404, code 3 and detail x, the with-code format is used. A negative code
            // such as -1 picks the format that leaves the code out.
            message = code >= 0
                    ? resources.getString(R.string.sdk_format_api_error_with_code, status, code, detail)
                    : resources.getString(R.string.sdk_format_api_error_generic, status, detail);
        } else {
            message = resources.getString(R.string.sdk_api_error_generic, status);
        }
        return new JiveSDKAPIException(status, message);
    }

    @Nullable
    private static ErrorEntity parseError(@Nullable String body) {
        try {
            JsonElement json = body == null ? null : JsonParser.parseString(body);
            // Only a JSON object with an error member counts. A null body, an array, a primitive
            // or an object without that member gives null.
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("error")) {
                return null;
            }
            // An object-valued error is read as the core API form, such as
            // {"error":{"message":"x"}}. Anything else, such as {"error":"invalid_grant"}, is read
            // as the OAuth2 form.
            Class<? extends ErrorEntity> type = json.getAsJsonObject().get("error").isJsonObject()
                    ? CoreErrorEntity.class : SimpleErrorEntity.class;
            return JiveGsonBuilder.buildGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
