/*
 * Shows Jive HTML content in a WebView that adds the app's stylesheet, script and CSS sizes
 * matching the native text metrics to each HTML load, with relative references resolved against
 * the app's assets. Every load runs from loadData or loadDataWithLineHeight into
 * loadDataWithStyle, and the public base-URL load is refused. An inner client sits in front of any
 * client a caller sets. It turns link navigation into activity intents, serves Jive image requests
 * through the resource interceptor and forwards every other callback. Page script calls back
 * through the jiveForAndroid bridge for anchor clicks, scrolling and image URL checks, with UI
 * work posted to the main thread.
 */
package com.mirolor.android.mobile.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.utils.html.HtmlInjector;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.mobile.utils.html.InvalidHtmlException;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * <p>
 *     This is an <code>android.webkit.WebView</code> that inserts the Jive style sheets into the HTML.
 *     It is only able to load data (see method <code>JiveContentWebView.loadData</code>).
 * </p>
 * <p>
 *     By default loaded content inherits certain styling from Jive's base style sheet (jive.css).
 * </p>
 */
public class JiveContentWebView extends WebView {

    /**
     * The injected "jive.css" and "jive-content-web-view.js" references are relative, so they load
     * from the app's assets only when the page uses this base.
     */
    private static final String BASE_URL = "file:///android_asset/";
    private static final String TAG = JiveContentWebView.class.getName();

    /**
     * Created in initialize on the constructing thread. Bridge methods are called off that thread
     * and post their view work here.
     */
    private Handler mainHandler;
    private IntentUtils intentUtils;
    private ViewUtils viewUtils;
    private volatile HtmlUtils htmlUtils;
    private HtmlInjector htmlInjector;
    private IntentifyingWebViewClient intentifyingWebViewClient;
    private JiveWebResourceInterceptor jiveWebResourceInterceptor;
    private DisplayUtils displayUtils;
    /**
     * Pixel sizes read once from dimension resources. The line height is the default that plain
     * loadData uses.
     */
    private int contentBodyFontSizePx;
    private int contentBodyDefaultLineHeightPx;
    private UrlHandler urlHandler;

    public JiveContentWebView(Context context) {
        super(context);
        initialize(context);
    }

    public JiveContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public JiveContentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public JiveContentWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initialize(context);
    }

    /**
     * Every constructor ends here, so all helpers exist before any load or setWebViewClient call.
     * The overridden setWebViewClient writes into intentifyingWebViewClient and would find it null
     * before this runs.
     */
    private void initialize(Context context) {
        mainHandler = new Handler();
        intentUtils = IntentUtils.getInstance(context);
        htmlUtils = new HtmlUtils(context);
        displayUtils = new DisplayUtils(context);

        // The converter reads the current and official community URLs from preferences built on
        // the application context. The interceptor uses it for content image URLs that are not
        // already API image URLs.
        JiveContentImageUrlConverter jiveContentImageUrlConverter = new JiveContentImageUrlConverter(CommunityInfoPrefs.getInstance(context.getApplicationContext()));
        jiveWebResourceInterceptor = new JiveWebResourceInterceptor(
                jiveContentImageUrlConverter,
                JiveConnectionIon.getInstance(context),
                context);

        viewUtils = new ViewUtils();
        intentifyingWebViewClient = new IntentifyingWebViewClient();
        htmlInjector = new HtmlInjector();
        urlHandler = new UrlHandler(context);

        contentBodyFontSizePx = context.getResources().getDimensionPixelSize(R.dimen.content_body_font_size);
        contentBodyDefaultLineHeightPx = context.getResources().getDimensionPixelSize(R.dimen.content_body_webview_line_height);

        // Needed for the injected script and for any page call into the jiveForAndroid bridge.
        getSettings().setJavaScriptEnabled(true);

        // Expose the anchor click handler to JavaScript
        addJavascriptInterface(new OnAnchorClick(), "jiveForAndroid");

        // Calls super directly, because this class's own setWebViewClient only swaps the delegate
        // and never installs a client.
        super.setWebViewClient(intentifyingWebViewClient);

        // Sends page console output to logcat with its level, source and line, plus the view's
        // current height. Returning true marks each message as handled.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("JSCONSOLE", "[" + cm.messageLevel() + "] @" + cm.sourceId() + ":" + cm.lineNumber() + " "
                        + cm.message() + " [Height is " + getHeight() + "px ]");
                return true;
            }
        });
    }

    /**
     * Plain loads get the default line height from resources.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        loadDataWithLineHeight(data, mimeType, encoding, contentBodyDefaultLineHeightPx);
    }

    /**
     * Refused for every caller, so the asset base URL cannot be replaced. The class's own loads
     * call the super version directly.
     */
    @Deprecated
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        throw new UnsupportedOperationException("Only loadData is supported. Referenced resources require a fixed baseUrl");
    }

    /**
     * A caller's client becomes the delegate behind the intentifying client instead of replacing
     * it. Callbacks the intentifying client does not handle itself reach it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        intentifyingWebViewClient.delegateWebViewClient = client;
    }

    /**
     * <p>Loads the data (if it's HTML) with the given line height in Pixels (px), if the data passed in is not HTML then the normal <code>loadData</code>
     * method will be called.</p>
     * <p>Line height only applies to HTML and does nothing if data passed in is not HTML</p>
     */
    public void loadDataWithLineHeight(String data, String mimeType, String encoding, int lineHeightPx) {
        // Both pixel sizes become dp and are written into the CSS as px values. Math.round turns a
        // fraction such as 15.5 dp into 16.
        int contentBodyFontSizeDp = Math.round(displayUtils.pxToDp(contentBodyFontSizePx));
        int lineHeightDp = Math.round(displayUtils.pxToDp(lineHeightPx));

        // One html rule sets the page's base font size and line height. For HTML loads it is
        // injected as raw style next to the stylesheet reference.
        String cssEquivForNativeViewMetrics = "html { font-size: " + contentBodyFontSizeDp + "px;"
                + " line-height: " + lineHeightDp + "px; }";

        loadDataWithStyle(data, mimeType, encoding, cssEquivForNativeViewMetrics);
    }

    private void loadDataWithStyle(String data, String mimeType, String encoding, String style) {
        // Only an exact "text/html" gets the injected styles. A value such as "text/html;
        // charset=utf-8" falls through to a plain load, without a base URL so that "%" and "#"
        // in the body are kept as text.
        if ("text/html".equals(mimeType)) {
            // The injector edits this builder in place, and the edited text is what gets loaded.
            StringBuilder htmlWithReferences = new StringBuilder(data);
            try {
                htmlInjector.injectCssAndJavascriptReferencesAndRawStylesAndJavascriptIntoHtml(
                        htmlWithReferences,
                        "jive.css",
                        "jive-content-web-view.js",
                        style,
                        null /* rawJavascript */
                );
            } catch (InvalidHtmlException e) {
                // Malformed HTML reaches the caller as an unchecked exception, and nothing is
                // loaded.
                throw new IllegalArgumentException("Invalid HTML", e);
            }
            super.loadDataWithBaseURL(BASE_URL, htmlWithReferences.toString(), mimeType, encoding, null);
        } else {
            super.loadDataWithBaseURL(null, data, mimeType, encoding, null);
        }
    }

    private class OnAnchorClick {

        @JavascriptInterface
        public void onAnchorClick(final String anchorAttributesJson) {
            // The intent work is posted to the main thread. If the view has no context by then,
            // the click is dropped.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Context context = getContext();
                    if (context != null) {
                        try {
                            // Attribute names are lowercased, so an anchor written with HREF is
                            // still found under "href". Bad JSON is logged and the click is
                            // ignored.
                            Map<String, String> attributes = htmlUtils.getLowerCasedAttributesFromJson(anchorAttributesJson);
                            String href = attributes.get("href");

                            // The link and all its attributes go to the URL handler, and the
                            // resulting intent is delivered from this view's context.
                            Intent intent = urlHandler.createBroadcastIntent(href, attributes);
                            IntentUtils.deliverIntent(context, intent);
                        } catch (JSONException e) {
                            JiveLogger.GENERIC_LOGGER.e(TAG, e, "invalid anchorAttributesJson: " + anchorAttributesJson);
                        }
                    }
                }
            });
        }

        /**
         * The page reports a position in dp. It is scrolled to only when the view sits inside a
         * ScrollView, and otherwise nothing happens.
         */
        @JavascriptInterface
        public void onScrollToPosition(final int verticalPositionInDp) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int verticalPositionInPx = Math.round(displayUtils.dpToPx(verticalPositionInDp));

                    ScrollView scrollViewParent = (ScrollView) viewUtils.findParentByClass(JiveContentWebView.this, ScrollView.class);
                    if (scrollViewParent != null) {
                        // The offset places the web view inside the ScrollView's content. If the
                        // view starts 300 px down and the position converts to 100 px, the scroll
                        // goes to 400.
                        final int offset = viewUtils.getVerticalOffsetFromParent(JiveContentWebView.this, scrollViewParent);
                        final int fullVerticalPositionInPx = offset + verticalPositionInPx;
                        scrollViewParent.smoothScrollTo(0, fullVerticalPositionInPx);
                    }
                }
            });
        }

        /**
         * Answered synchronously on the bridge thread, so script gets the result directly. True
         * for both desktop-style and API-style Jive image URLs.
         */
        @JavascriptInterface
        public boolean isJiveImageUrl(String src) {
            boolean isJiveDesktopImageUrl = urlHandler.isJiveDesktopImageUrl(src);
            boolean isJiveApiImageUrl = urlHandler.isJiveAPIImageUrl(src);
            return isJiveDesktopImageUrl || isJiveApiImageUrl;
        }
    }

    /**
     * Wraps a delegate client. It handles link navigation and resource interception itself and
     * forwards the other callbacks.
     */
    private class IntentifyingWebViewClient extends WebViewClient {

        /**
         * Starts as a default WebViewClient, so forwarding has a target before any caller sets
         * one.
         */
        WebViewClient delegateWebViewClient;
        /**
         * Starts false, so resource failures before the first onPageStarted show no message. Each
         * page start re-arms it, so at most one message appears per page.
         */
        private AtomicBoolean shouldShowJiveWebResourceExceptionMessage = new AtomicBoolean();

        private IntentifyingWebViewClient() {
            this.delegateWebViewClient = new WebViewClient();
        }

        /**
         * The delegate decides first. Only when it declines, and a context exists, is the URL
         * opened as a browse intent for this app's package.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = getContext();

            boolean wasHandled = delegateWebViewClient.shouldOverrideUrlLoading(view, url);

            if (!wasHandled && context != null) {
                JiveLogger.GENERIC_LOGGER.d(TAG, "shouldOverrideUrlLoading: %s", url);
                try {
                    Intent intent = intentUtils.getDefaultWebViewBrowseIntent(context.getPackageName(), url);
                    context.startActivity(intent);
                    // If no activity matches, the exception is logged and false is returned, so
                    // the WebView loads the URL itself.
                    wasHandled = true;
                } catch (ActivityNotFoundException e) {
                    JiveLogger.GENERIC_LOGGER.e(TAG, e, "Activity not found URL: %s", url);
                }
            }

            return wasHandled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Re-arms the one-message-per-page error notice before forwarding.
            shouldShowJiveWebResourceExceptionMessage.set(true);
            delegateWebViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegateWebViewClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            delegateWebViewClient.onLoadResource(view, url);
        }

        /**
         * The interceptor is asked first. A null from it hands the request to the delegate, and a
         * null from the delegate leaves the load to the WebView.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                WebResourceResponse response = jiveWebResourceInterceptor.shouldInterceptRequest(view, url);
                if (response == null) {
                    return delegateWebViewClient.shouldInterceptRequest(view, url);
                } else {
                    return response;
                }

            } catch (final JiveWebResourceException e) {
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error intercepting request: " + url);
                // Only the failure that flips true to false posts a message. Later failures on the
                // same page are logged only.
                boolean shouldShowJiveWebResourceExceptionMessageValueChanged = shouldShowJiveWebResourceExceptionMessage.compareAndSet(true, false);
                if (shouldShowJiveWebResourceExceptionMessageValueChanged) {
                    // This callback runs off the main thread, so the message is built and shown
                    // through a main-looper handler.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext();
                            if (context != null) {
                                // The format string gets the failing URL and the cause's message.
                                String message = context.getString(R.string.content_web_view_url_load_error_format, url, e.getMessage());
                                MessageUtil.makeMessage(context, message);
                            }
                        }
                    });
                }

                // A non-null response with no data keeps the WebView from fetching the URL itself,
                // so the failed resource stays empty.
                return new WebResourceResponse(null, null, null);
            }
        }

        /**
         * This and every callback below only forward to the delegate, so a client passed to
         * setWebViewClient still receives them.
         */
        @Deprecated
        @SuppressWarnings("deprecation")
        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            delegateWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            delegateWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            delegateWebViewClient.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            delegateWebViewClient.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            delegateWebViewClient.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            delegateWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return delegateWebViewClient.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            delegateWebViewClient.onUnhandledKeyEvent(view, event);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            delegateWebViewClient.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            delegateWebViewClient.onReceivedLoginRequest(view, realm, account, args);
        }
    }
}
