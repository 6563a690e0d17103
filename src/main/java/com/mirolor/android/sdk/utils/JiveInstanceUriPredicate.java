package com.mirolor.android.sdk.utils;

import android.net.Uri;

import com.mirolor.android.sdk.api.exceptions.InvalidJiveInstanceUriException;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;

import java.util.List;

import javax.annotation.Nullable;

public class JiveInstanceUriPredicate implements Predicate<Uri> {
    private final String jiveInstanceScheme;
    private final String jiveInstanceHost;
    private final List<String> jiveInstancePathSegments;

    /**
     * Scheme and host must be non-empty or construction fails; the base path segments act as a
     * required prefix.
     */
    public JiveInstanceUriPredicate(Uri uri) throws InvalidJiveInstanceUriException {
        if (uri == null)
            throw new InvalidJiveInstanceUriException("uri is null");
        jiveInstanceScheme = uri.getScheme();
        jiveInstanceHost = uri.getHost();
        jiveInstancePathSegments = uri.getPathSegments();

        if (Strings.isNullOrEmpty(jiveInstanceScheme) || Strings.isNullOrEmpty(jiveInstanceHost))
            throw new InvalidJiveInstanceUriException("Invalid Uri: " + uri);
    }


    /**
     * Examines the scheme, host and path segments of the given Uri to see if it is a page in the
     * same jive instance.
     */
    @Override
    public boolean apply(@Nullable Uri toBeChecked) {
        boolean doesMatch = false;
        // Scheme and host must equal the base values exactly, which makes the comparison
        // case-sensitive.
        if (jiveInstanceScheme.equals(toBeChecked.getScheme()) && jiveInstanceHost.equals(toBeChecked.getHost())) {
            List<String> checkingPathSegments = toBeChecked.getPathSegments();

            checkpathsegments:
            {
                // First determine if the segments are fewer
                if (jiveInstancePathSegments.size() <= checkingPathSegments.size()) {

                    // if the jivePathSegments is empty, we already know the host and scheme match. A blank path is a match.
                    if (jiveInstancePathSegments.size() == 0) {
                        doesMatch = true;
                        break checkpathsegments;
                    }
                    // Second, examine the leading chunk of path segments of the same size
                    List<String> maybeMatchingPathSegments = checkingPathSegments.subList(0, jiveInstancePathSegments.size());

                    // Third see if the path segments equal each other
                    if (!jiveInstancePathSegments.equals(maybeMatchingPathSegments)) {
                        break checkpathsegments;
                    }
                    doesMatch = true;
                }
            }

        }

        return doesMatch;
    }
}
