package com.mirolor.android.sdk.impl.api;

import android.net.Uri;
import android.webkit.URLUtil;

import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

public class JiveURLUtils {

	public static final String JIVE_DESKTOP_IMAGE_URL_PATH = "/servlet/JiveServlet/downloadImage/";

	private static final Set<String> knownNonSlashSchemes = ImmutableSet.of("about", "data", "mailto", "javascript", "debug");
	private static final List<String> unsupportedProtocols = ImmutableList.<String>builder()
			.add("data:null", "data:image", "javascript:", "about:", "/")
			.build();
	/**
	 * Check to see if a URL is an api url
	 *
	 * @return true if the url represents an api url
	 */
	public static boolean isAPIUrl(String urlStr) {
		// Try to create a URL object from the input
		// and validate that it's an api url
		try {
			// Only the parsed path is checked, so "/api/core/v3" appearing in a query string does
			// not count. Input that does not parse, such as a bare "/api/core/v3/people", or null
			// is checked as a raw string instead. Null always yields false.
			URL url = new URL(urlStr);
			String path = url.getPath();
			return (path != null && path.contains("/api/core/v3"));
		} catch (MalformedURLException exception) {
			return (urlStr != null && urlStr.contains("/api/core/v3"));
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 *
	 * @return the api portion/path of an api url
	 */
	public static String extractAPIUrl(String urlStr) {
		String result = urlStr;
		// Check to make sure the url we're getting is valid
		if (isAPIUrl(urlStr)) {
			// Parse out the api portion
			int apiPathIdx = urlStr.indexOf("/api/core/v3");
			if (apiPathIdx > 0) {
				result = urlStr.substring(apiPathIdx);
			}
		}
		return result;
	}

	/**
	 * Checks if the {@code url} is the root url of this instance
	 *
	 * @param communityInfoPrefs to check current/official urls
	 * @param url the url to check
	 * @return true if the {@code url} is the root url of this instance, or false otherwise
	 */
	public static boolean isInstanceRootUrl(final CommunityInfoPrefs communityInfoPrefs, final String url) {
		// The current URL is checked first and the official URL second. A match on either one
		// counts.
		boolean isRootUrl = isRootUrl(communityInfoPrefs.getCurrentJiveUrl(), url);
		return isRootUrl ? true : isRootUrl(communityInfoPrefs.getOfficialJiveUrl(), url);
	}

	private static boolean isRootUrl(final String rootUrl, String url) {
		if (rootUrl == null) {
			return false;
		}

		// Compared exactly first, then with one trailing slash ignored on each side. A null url
		// never matches.
		if (rootUrl.equals(url)) {
			return true;
		}

		String currentJiveUrl = stripTrailingSlash(rootUrl);
		String trimmedUrl = stripTrailingSlash(url);

		return currentJiveUrl.equals(trimmedUrl);
	}

	/**
	 *
	 * @return the api endpoint part of an api url
	 */
	public static String extractAPIEndpoint(String urlStr) {
		String result = urlStr;

		// Check to make sure the url we're getting is valid
		if (isAPIUrl(urlStr)) {

			// Parse out the endpoint
			int start = urlStr.indexOf("/api/core/v3");

			// Found it, move past it
			if (start >= 0) {
				start += "/api/core/v3".length();
				int end = urlStr.indexOf('?', start);
				if (end > 0) {
					result = urlStr.substring(start, end);
				}
				else {
					result = urlStr.substring(start);
				}
			}
		}
		return result;
	}

	/**
	 * Trims a trailing '/' if this url has one. If there are additional '/'
	 * characters those will be preserved.
	 *
	 * @return the url without its trailing slash
	 */
	public static String stripTrailingSlash(String jiveUrl) {
		if (jiveUrl != null && jiveUrl.length() > 0) {
			int len = jiveUrl.length();
			if (jiveUrl.charAt(len - 1) == '/') {
				jiveUrl = jiveUrl.substring(0, len - 1);
			}
		}
		return jiveUrl;
	}

	/**
	 * Given the String of a Jive instance url, constructs a list of {@link Uri}
	 * objects representing different variations of the url
	 *
	 * @param jiveUrlString
	 * 			String representation of a Jive instance url as entered by the
	 *          user
	 * @return a list of URI objects representing different forms of the url, in
	 * 		decreasing order of preference
	 */
	public static List<Uri> buildUriList(String jiveUrlString) {
		ImmutableList.Builder<Uri> builder = ImmutableList.builder();
		// Blank or null input yields an empty list.
		if (!StringUtils.isNullOrEmptyOrWhitespace(jiveUrlString)) {

			// An explicit http or https URL is the only entry, and only if it parses with a host.
			if (URLUtil.isHttpUrl(jiveUrlString) || URLUtil.isHttpsUrl(jiveUrlString)) {
				// User entered http or https, trust them!!
				addValidUriToBuilder(builder, jiveUrlString);
			} else if (!hasValidScheme(jiveUrlString)) {
				if (addValidUriToBuilder(builder, "https://" + jiveUrlString)) {
					builder.add(Uri.parse("http://" + jiveUrlString));
				}
			}
		}

		return builder.build();
	}

	private static boolean addValidUriToBuilder(ImmutableList.Builder<Uri> builder,
	                                            String jiveUrlString) {
		boolean added = false;
		if (isValidUri(jiveUrlString)) {
			Uri uri = Uri.parse(jiveUrlString);
			builder.add(uri);
			added = true;
		}
		return added;
	}

	public static boolean isValidUri(String uri) {
		boolean res = false;
		try {
			URI testUri = URI.create(uri);
			// Valid only when the string parses and has a host. Syntax errors from URI.create are
			// caught and treated as invalid.
			res = testUri.getHost() != null;
		} catch (Exception ignored) {}
		return res;
	}

	public static String buildFullAPIUrl(String currentJiveUrl, String requestUrl) {
		StringBuilder url = new StringBuilder(currentJiveUrl);
		if (requestUrl != null) {
			url.append(extractAPIUrl(requestUrl));
		}
		return url.toString();
	}

	public static String buildDesktopImageUrl(String currentJiveUrl, String imageFilename, long imageId)
			throws UnsupportedEncodingException {
		return stripTrailingSlash(currentJiveUrl) + JIVE_DESKTOP_IMAGE_URL_PATH + imageId
					+ "/" + URLEncoder.encode(imageFilename, "UTF-8");
	}

	private static boolean hasValidScheme(String jiveUrlString) {
		Uri uri = Uri.parse(jiveUrlString);

		String scheme = uri.getScheme();
		String schemeSpecificPart = uri.getSchemeSpecificPart();

		//noinspection SimplifiableIfStatement
		if ( (!StringUtils.isNullOrEmptyOrWhitespace(scheme) && !StringUtils.isNullOrEmptyOrWhitespace(schemeSpecificPart)) && schemeSpecificPart.startsWith("//") ) {
			return true;
		} else {
			return knownNonSlashSchemes.contains(scheme);
		}
	}

	public static boolean isSupportedURIScheme(String href) {
		// Blank input and fragment-only links like "#top" are unsupported. The prefix checks below
		// match against the lower-cased href.
		if (StringUtils.isNullOrEmptyOrWhitespace(href) || href.charAt(0) == '#') {
			return false;
		}
		for (final String protocol : unsupportedProtocols) {
			if (href.toLowerCase().startsWith(protocol)) {
				return false;
			}
		}
		return true;
	}
}
