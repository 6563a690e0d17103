package com.mirolor.android.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class QueryStringBuilder {

    /**
     * Existing params keep their order and new names are appended in map iteration order. A reused
     * name is overwritten but keeps its original position.
     */
    public String addParamsToUrl(@Nonnull String currentUrl, @Nullable Map<String, String> paramsToAdd) {
        // Break out the url parts
        Uri currentUri = Uri.parse(currentUrl);
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();

        // populate the current query params
        extractCurrentQueryParams(currentUri, queryParams);

        // add all new query params, overwriting any current params with
        // the same name (latest ones win)
        addNewQueryParams(queryParams, paramsToAdd);

        // Now rebuild the full url, repopulating the query params
        return buildNewUrlString(currentUri, queryParams);
    }


    private String buildNewUrlString(@Nonnull Uri currentUri, @Nonnull LinkedHashMap<String, String> queryParams) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(currentUri.getScheme());
        uriBuilder.encodedAuthority(currentUri.getEncodedAuthority());

        String encodedPath = currentUri.getEncodedPath();
        // If the current path is empty but we have query params to insert,
        // we pass in at least a "/" for the encodedPath.
        if (TextUtils.isEmpty(encodedPath) && !queryParams.isEmpty())
            encodedPath = "/";

        uriBuilder.encodedPath(encodedPath);

        // Now add all the params
        for (Map.Entry<String, String> entry : queryParams.entrySet())
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());

        // The fragment is carried over unchanged after the rebuilt query.
        uriBuilder.encodedFragment(currentUri.getEncodedFragment());
        return uriBuilder.build().toString();
    }

    private void addNewQueryParams(@Nonnull LinkedHashMap<String, String> queryParams, @Nullable Map<String, String> paramsToAdd) {
        if (paramsToAdd != null) {
            for (Map.Entry<String, String> entry : paramsToAdd.entrySet())
                queryParams.put(entry.getKey(), entry.getValue());
        }
    }

    private void extractCurrentQueryParams(@Nonnull Uri currentUri, @Nonnull LinkedHashMap<String, String> queryParams) {
        Set<String> paramNames = currentUri.getQueryParameterNames();

        for (String paramName : paramNames) {

            // For a name repeated in the query, only its first value is kept, so duplicates
            // collapse to one parameter.
            String paramValue = currentUri.getQueryParameter(paramName);
            queryParams.put(paramName, paramValue);
        }

    }
}
