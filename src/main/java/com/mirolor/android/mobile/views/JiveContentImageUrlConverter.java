package com.mirolor.android.mobile.views;

import android.net.Uri;
import android.util.Pair;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.exceptions.InvalidJiveInstanceUriException;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.utils.JiveInstanceUriPredicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Converts to an image of the form
 * <code>
 *     https://${jiveInstance}/api/core/v3/images/${imageId}
 * </code>
 *
 * Image URLs found in content look like one of these:
 *
 * <code>
 *     https://${jiveInstance}/.../JiveServlet/downloadImage/...-${imageId}/...
 * </code>
 *
 * <code>
 *     https://${jiveInstance}/.../JiveServlet/showImage/...-${imageId}/...
 * </code>
 */
public class JiveContentImageUrlConverter {

    private static final String IMAGE_SUBPATH_START_SEGMENT = "JiveServlet";
    private static final Set<String> IMAGE_SUBPATH_MIDDLE_SEGMENTS = ImmutableSet.of("downloadImage", "showImage");
    /**
     * The last segment is split on "-" and the image ID is the final piece, e.g. "abc-123" gives
     * "123". A segment with no dash is used whole.
     */
    private static final Pattern IMAGE_SUBPATH_LAST_SEGMENT_PATTERN = Pattern.compile ("-");
    private final String TAG = getClass().getName();

    final CommunityInfoPrefs communityInfoPrefs;

    public JiveContentImageUrlConverter(CommunityInfoPrefs communityInfoPrefs) {
        this.communityInfoPrefs = communityInfoPrefs;
    }

    /**
     * Converts a Jive content image url into a Jive API image url, or returns null if it can't be converted.
     */
    public String getJiveImageUrlFromContentImageUrl(String contentImageUrl) {

        // Get Jive Instance URLs
        String currentJiveUrl = communityInfoPrefs.getCurrentJiveUrl();
        String officialJiveUrl = communityInfoPrefs.getOfficialJiveUrl();

        // Validate Jive Instance URLs
        Pair<Uri, JiveInstanceUriPredicate> currentUriAndJiveInstanceUriPredicate =
                createUriAndJiveInstanceUriPredicate(currentJiveUrl, "Current");
        Pair<Uri, JiveInstanceUriPredicate> officialUriAndJiveInstanceUriPredicate =
                createUriAndJiveInstanceUriPredicate(officialJiveUrl, "Official");
        JiveInstanceUriPredicate currentJiveInstanceUriPredicate = currentUriAndJiveInstanceUriPredicate.second;
        JiveInstanceUriPredicate officialJiveInstanceUriPredicate = officialUriAndJiveInstanceUriPredicate.second;

        // Both instance URLs must be present and valid. If either fails, nothing is converted,
        // even a URL that matches the valid instance.
        if (currentJiveInstanceUriPredicate == null || officialJiveInstanceUriPredicate == null) {
            return null;

        }

        if (Strings.isNullOrEmpty(contentImageUrl)) {
            return null;
        }

        Uri contentUri = Uri.parse(contentImageUrl);
        // A URL from either the current or the official instance is accepted. The result is always
        // built on the current instance.
        boolean isJiveContentImageUrl = currentJiveInstanceUriPredicate.apply(contentUri)
                || officialJiveInstanceUriPredicate.apply(contentUri);

        if (!isJiveContentImageUrl) {
            return null;
        }

        List<String> uriPathSegments = contentUri.getPathSegments();
        // indexOf finds only the first "JiveServlet" segment, so any later one is ignored.
        int imageSubpathStartSegmentIndex = uriPathSegments.indexOf(IMAGE_SUBPATH_START_SEGMENT);

        if (imageSubpathStartSegmentIndex == -1) {
            return null;
        }

        // Two segments must follow "JiveServlet", the middle one and the ID one. Example: index 2
        // with 4 segments fails because 2 + 2 >= 4.
        if (imageSubpathStartSegmentIndex + 2 >= uriPathSegments.size())  {
            return null;
        }
        String imageSubpathMiddleSegment = uriPathSegments.get(imageSubpathStartSegmentIndex + 1);

        if (!IMAGE_SUBPATH_MIDDLE_SEGMENTS.contains(imageSubpathMiddleSegment)) {
            return null;
        }

        // The segment after the middle segment holds the image ID
        String imageSubpathLastSegment = uriPathSegments.get(imageSubpathStartSegmentIndex + 2);

        // Split the segment into dash-separated identifier strings; the image ID is the last one.
        String[] segmentIdentifierStrings = IMAGE_SUBPATH_LAST_SEGMENT_PATTERN.split(imageSubpathLastSegment);
        // Pattern.split drops trailing empty strings, so a segment made only of dashes gives an
        // empty array and the method returns null.
        if (segmentIdentifierStrings.length > 0) {
            String oldImageId = segmentIdentifierStrings[segmentIdentifierStrings.length - 1];

            Uri currentJiveInstanceUri = currentUriAndJiveInstanceUriPredicate.first;
            Uri uri = currentJiveInstanceUri.buildUpon()
                    .appendPath("api")
                    .appendPath("core")
                    .appendPath("v3")
                    .appendPath("images")
                    .appendPath(oldImageId)
                    .build();

            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * Return a pair with two values, the Jive Instance URI and the JiveInstanceUriPredicate
     * @param jiveUrl the Jive Instance URL
     * @param type a string representing the type of the Jive URL i.e. "Current" or "Official"
     * @return a Pair with the original URI and a JiveInstanceUriPredicate, both null if the URL is invalid
     */
    private Pair<Uri, JiveInstanceUriPredicate> createUriAndJiveInstanceUriPredicate(String jiveUrl, String type) {
        // A Pair is always returned. On a missing or invalid URL both of its values are null,
        // which callers check instead of catching.
        Uri uri;
        JiveInstanceUriPredicate jiveInstanceUriPredicate;

        try {
            if (Strings.isNullOrEmpty(jiveUrl)) {
                uri = null;
                jiveInstanceUriPredicate = null;
                JiveLogger.GENERIC_LOGGER.e(TAG, "Error creating " + type + "JiveInstanceUriPredicate with null or empty url");
            } else {
                uri = Uri.parse(jiveUrl);
                jiveInstanceUriPredicate = new JiveInstanceUriPredicate(uri);
            }

        } catch (InvalidJiveInstanceUriException e) {
            uri = null;
            jiveInstanceUriPredicate = null;
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error creating " + type + " JiveInstanceUriPredicate: " + jiveUrl);
        }

        return new Pair<>(uri, jiveInstanceUriPredicate);
    }

}
