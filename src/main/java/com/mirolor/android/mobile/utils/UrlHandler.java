package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.base.Strings;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class UrlHandler {

    private CommunityInfoPrefs communityInfoPrefs;
    private IntentUtils intentUtils;

    public UrlHandler(Context context) {
        communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
        intentUtils = IntentUtils.getInstance(context);
    }

    protected String getOfficialJiveUrl() {
        return communityInfoPrefs.getOfficialJiveUrl();
    }

    protected String getCurrentJiveUrl() {
        return communityInfoPrefs.getCurrentJiveUrl();
    }

    public static final String DATA_OBJECT_TYPE = "data-objecttype";
    public static final String DATA_OBJECT_ID = "data-objectid";
    public static final String DATA_ID = "data-id";
    public static final String DATA_ORIG_CONTENT = "data-orig-content";

    /**
     * Matches any text containing "Image/" in any case, followed by dash-separated digit runs.
     * Group 1 is the last run, so ".../downloadImage/3-42/pic.png" yields "42".
     */
    private static final Pattern JIVE_IMAGE_SERVLET_PATTERN = Pattern.compile("^.*Image/(?:\\d+-)*(\\d+).*$", Pattern.CASE_INSENSITIVE);

    /**
     * Returns null when the whole url does not match. The url must be non-null, since the matcher
     * needs text.
     */
    public String extractJiveImageId(String url) {
        Matcher matcher = JIVE_IMAGE_SERVLET_PATTERN.matcher(url);
        String id = null;
        if (matcher.matches()) {
            id = matcher.group(1);
        }
        return id;
    }

    private static final String TAG = UrlHandler.class.getName();

    /**
     * Any url starting with "/" counts, so every relative path is accepted here.
     */
    public boolean isJiveImage(String url) {
        return isJiveImage(url, "/");
    }

    public boolean isJiveLink(String url, Map<String,String> data) {
        boolean result = true;
        // Community image urls count as links whatever the attributes; only other urls go through
        // the checks below. A blank url passes the prefix test as long as a community url is
        // configured.
        if (!isJiveDesktopImageUrl(url) && !isJiveAPIImageUrl(url)) {
            if (data == null) {
                return false;
            }
            String objectType = data.get(DATA_OBJECT_TYPE);
            String objectId = getObjectIdFromAttributes(data);
            String jiveUrl = getOfficialJiveUrl();
            String currentJiveUrl = getCurrentJiveUrl();
            //to determine if it's a jive link we want to see that we have:
            // an url which points to the jive community
            //  either by beginning with the generic url
            //  or by beginning with the explicit hostname
            //  and that we have both
            // an object id and an object type
            result = (!StringUtils.isNullOrEmptyOrWhitespace(objectId)
                    && !StringUtils.isNullOrEmptyOrWhitespace(objectType)
                    && ((!StringUtils.isNullOrEmptyOrWhitespace(jiveUrl)
                            && (StringUtils.isNullOrEmptyOrWhitespace(url) || url.startsWith(jiveUrl))
                          )
                      || (!StringUtils.isNullOrEmptyOrWhitespace(currentJiveUrl)
                            && (StringUtils.isNullOrEmptyOrWhitespace(url) || url.startsWith(currentJiveUrl))
                          )
                       )
                    );
        }
        return result;
    }

    public boolean isJiveAPIImageUrl(String url) {
        return isJiveImage(url, "/api/core/v3/images");
    }

    /**
     * Only absolute urls under a configured community url qualify. When the url starts with the
     * official url, the current url is never tried, even if the servlet match fails.
     */
    public boolean isJiveDesktopImageUrl(String url) {
        boolean result = false;
        if (url != null) {
            String officialJiveUrl = getOfficialJiveUrl();
            String currentJiveUrl = getCurrentJiveUrl();
            if (!StringUtils.isNullOrEmptyOrWhitespace(officialJiveUrl) && url.startsWith(officialJiveUrl)) {
                //make sure the rest of the path looks like the image servlet
                result = matchesImageServlet(url, officialJiveUrl);
            } else if (!StringUtils.isNullOrEmptyOrWhitespace(currentJiveUrl) && url.startsWith(currentJiveUrl)) {
                //make sure the rest of the path looks like the image servlet
                result = matchesImageServlet(url, currentJiveUrl);
            }
        }
        return result;
    }

    /**
     * A relative url matches on the path alone, even when no community url is configured. A null
     * url gives false.
     */
    private boolean isJiveImage(String url, String baseUrlPath) {
        boolean result = false;
        if (url != null) {
            String officialJiveUrl = getOfficialJiveUrl();
            String currentJiveUrl = getCurrentJiveUrl();
            // accept urls that either start with the path itself (relative)
            // or with the official or current community url followed by the path
            result = url.startsWith(baseUrlPath) ||
                    (!StringUtils.isNullOrEmptyOrWhitespace(officialJiveUrl) && url.startsWith(officialJiveUrl + baseUrlPath)) ||
                    (!StringUtils.isNullOrEmptyOrWhitespace(currentJiveUrl) && url.startsWith(currentJiveUrl + baseUrlPath));
        }
        return result;
    }

    /**
     * Callers must already know that url starts with baseUrl, because the prefix is cut by length
     * alone.
     */
    protected boolean matchesImageServlet(String url, String baseUrl) {
        url = url.substring(baseUrl.length());
        Matcher matcher = JIVE_IMAGE_SERVLET_PATTERN.matcher(url);
        return matcher.matches();
    }

    /**
     * data-objectid wins, and data-id is used only when it is blank. Returns null when both are
     * absent; data itself must be non-null.
     */
    protected String getObjectIdFromAttributes(Map<String,String> data) {
        String objectId = data.get(DATA_OBJECT_ID);
        if (StringUtils.isNullOrEmptyOrWhitespace(objectId)) {
            objectId = data.get(DATA_ID);
        }
        return objectId;
    }

    /**
     * These build from the current community url, and ids are inserted as given, without encoding.
     */
    public String getUrlForPersonId(String personId) {
        return getCurrentJiveUrl() + "/api/core/v3/people/" + personId;
    }

    public String getUrlForPlaceId(String placeId) {
        return getCurrentJiveUrl() + "/api/core/v3/places/" + placeId;
    }

    /**
     * For type "14" and id "1001" the query ends in entityDescriptor(14,1001).
     */
    public String getPlaceByTypeAndIdUrl(String objectType, String objectId) {
        return getCurrentJiveUrl() +
                "/api/core/v3/places?filter=entityDescriptor(" + objectType + "," +
                objectId + ")";
    }

    /**
     * Constructs a broadcast intent corresponding to the url clicked on.
     * If no broadcast intent can be constructed, return null.
     *
     * @param url the URL that was clicked on
     * @param data the attributes from the tag that was clicked on, minus the href
     * @return the intent with which to launch a broadcast
     */
    @Nullable
    public Intent createBroadcastIntent(String url, Map<String,String> data)
    {
        // The image check runs first, so an image url opens full screen even when the tag carries
        // object attributes.
        Intent intent = null;
        //if you can convert this to an image-api ref... you are an image
        String imageApiRef = createAPIRefForImage(url);
        if (!Strings.isNullOrEmpty(imageApiRef)) {
            intent = new Intent("com.mirolor.android.mobile.IMAGE_VIEW_FULL_SCREEN");
            intent.putExtra("imageUrl", imageApiRef);
        } else if (data != null) {
            String objectTypeString = data.get(DATA_OBJECT_TYPE);
            if (StringUtils.isNullOrEmptyOrWhitespace(objectTypeString)) {
                return null;
            }
            // A non-numeric data-objecttype gives null, as other unusable links do.
            int objectType;
            try {
                objectType = Integer.parseInt(objectTypeString, 10);
            } catch (NumberFormatException e) {
                return null;
            }
            ItemType type = TypeUtils.getItemType(objectType);
            String objectId = getObjectIdFromAttributes(data);
            if (StringUtils.isNullOrEmptyOrWhitespace(objectId)) {
                //if we don't have an object id, and it's not an image, then we bail!
                return null;
            }
            //if we have an objectType, and an objectId, then proceed down the
            //rabbit hole.
            if (type.isContentType()) {
                if (TypeUtils.requiresExternalViewing(type)) {
                    try {
                        // On a parse failure the error is logged and null is returned.
                        intent = Intent.parseUri(url, 0);
                        // Clearing component and selector drops any target named inside the URI,
                        // so only activities declaring the browsable category can resolve it.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } catch (URISyntaxException e) {
                        JiveLogger.GENERIC_LOGGER.e(TAG, e, "Unable to parse URL " + url);
                    }
                    //if this type requires external viewing, then let's see if it can be parsed
                    //by an intent from the device.
                } else {
                    //otherwise let's just create a broadcast intent
                    ContentItemInfo contentItemInfo = new ContentItemInfo(
                            type,
                            data.get(DATA_ORIG_CONTENT),
                            objectId,
                            objectTypeString
                    );
                    intent = new Intent("com.mirolor.android.mobile.CONTENT_ITEM_VIEW");
                    intent.putExtra("contentItemInfo", contentItemInfo);
                }
            } else  {
                //now if we don't have a content type, let's see what other types we can try to support
                if (type == ItemType.PERSON) {
                    // Profiles resolve through the people API of the current community.
                    String profileUrl = getUrlForPersonId(objectId);
                    intent = intentUtils.getViewProfileIntent(profileUrl);
                } else if (type == ItemType.SPACE || type == ItemType.GROUP || type == ItemType.PROJECT) {
                    // Places are looked up by the raw numeric type string and id, not by the
                    // clicked url.
                    intent = intentUtils.getPlaceByTypeAndIDIntent(getPlaceByTypeAndIdUrl(objectTypeString, objectId));
                }
            }
        }

        // This is null for non-content types other than person, space, group and project, and for
        // a non-image url with null data.
        return intent;
    }

    /**
     * Desktop servlet urls become a relative v3 path: ".../downloadImage/3-42/pic.png" under the
     * community gives "/api/core/v3/images/42". A null or unmatched url returns null.
     */
    public String createAPIRefForImage(String url) {
        String result = null;
        if (isJiveDesktopImageUrl(url)) {
            String imageId = extractJiveImageId(url);
            if (!StringUtils.isNullOrEmptyOrWhitespace(imageId)) {
                //this maps to the v3 jive image
                result = "/api/core/v3/images/"+imageId;
            }
        } else if (isJiveAPIImageUrl(url)) {
            result = JiveURLUtils.extractAPIUrl(url);
        }
        return result;
    }

}
