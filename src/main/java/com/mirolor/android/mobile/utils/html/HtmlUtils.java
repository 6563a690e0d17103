/*
 * Converts HTML into an Android Spanned and supplies smaller HTML helpers for escaping, plain-text
 * extraction, color conversion and image discovery. parseHtml runs an HtmlParsingTask off the main
 * thread, which feeds pull-parser tokens to a new HtmlContentHandler; the handler appends text,
 * sets a zero-length marker span at opening tags and, at the matching closing tag, swaps the
 * latest marker of that class for real style, list, quote, link or image spans. The task then
 * publishes a copy holding placeholder images, loads each remote image in turn, republishing after
 * every swap, and finally hands the result or the parse error to the listener.
 */
package com.mirolor.android.mobile.utils.html;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.FontUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.mobile.utils.ReplyItemViewLayoutUtils;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.ProductType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.FutureCallback;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This HTML Utilities class contains static variables and methods associated
 * with HTML tasks or parsing. HTML <=> Android Text conversion is just one of
 * the many identified uses and this class acts as a sort of container for
 * any/all such cases.
 */
public class HtmlUtils {

    /**
     * Logging tag passed to every JiveLogger call in this class.
     */
    public static final String TAG = HtmlUtils.class.getName();

    /**
     * Attribute names carrying the reference id, object id and object type of
     * jive links.
     */
    public static final String DATA_ID = "data-id";
    public static final String DATA_OBJECT_ID = "data-objectid";
    /**
     * Read by addAtMentionIcon, which parses it as a base-10 integer to pick the icon placed in
     * front of a mention link.
     */
    public static final String DATA_OBJECT_TYPE = "data-objecttype";

    /**
     * Name of the JavaScript namespace shared with the web view.
     */
    public static final String JAVASCRIPT_NAMESPACE = "jiveForAndroid";

    /**
     * The OBJECT_REPLACEMENT_CHARACTER (\uFFFC) is used as the text that inline
     * images and other embedded objects are attached to as spans.
     */
    public static final String OBJECT_REPLACEMENT_CHARACTER = "\uFFFC";

    /**
     * *nix based newline character
     */
    public static final char NEW_LINE = 0x000A;

    /**
     * Used to build image spans and the content icon span, and handed to the loaders; kept for the
     * lifetime of this instance.
     */
    private final Context context;
    /**
     * Expands HTML entity references.
     */
    private final HTMLEntityExpander entityExpander;

    /**
     * Responsible for providing the icons associated with the respective
     * entities. These icons are inserted as the first character of mention
     * links.
     */
    private final ObjectTypeIconMapper typeIconMapper = ObjectTypeIconMapper.SINGLETON;

    /**
     * Instance of the image utilities class.
     */
    protected ImageUtils imageUtils;

    /**
     * The grab bag of methods for preparing appropriate inline reply layouts.
     */
    private final ReplyItemViewLayoutUtils replyItemViewLayoutUtils;

    /**
     * Defines the size of the bullets.
     */
    private final float bulletSize;

    /**
     * Defines the gap between the bullet and the text associated with the
     * associated list item.
     */
    private final float bulletGap;

    /**
     * Defines the font size for numbered lists.
     */
    private final float numberedListFontSize;

    /**
     * Defines the 'normal' unscaled text size.
     */
    protected float normalTextSize;

    /**
     * Defines the gap between the number and the text associated with the
     * respective numbered list.
     */
    private final float numberedListGap;

    /**
     * Defines the gap of quotes.
     */
    private final float quoteGap;

    /**
     * Defines the width of the quote stripe.
     */
    private final float quoteStripeWidth;

    /**
     * Defines the color of the quote stripe.
     */
    private final int quoteStripeColor;

    /**
     * Defines the background color of the quote.
     */
    private final int quoteBackgroundColor;

    /**
     * Defines the default color for links.
     */
    private final int defaultLinkColor;

    /**
     * Resolves and classifies the link and image URLs found in the html.
     */
    protected UrlHandler urlHandler;

    /**
     * Maximum width of inline images.
     */
    protected int maxImageWidth;

    /**
     * Maximum height of inline images.
     */
    protected int maxImageHeight;

    /**
     * Typefaces given to JiveEmoticonSpan for the text appended at the end of an emoticon span:
     * fontAwesome for keys of fontAwesomeEmoticons, fontEmoji for keys of fontEmojiEmoticons.
     */
    protected Typeface fontAwesome;
    protected Typeface fontEmoji;

    /**
     * Instance of the image loader used to fetch inline images.
     */
    protected ImageLoader imageLoader;

    /**
     * Fractions of the screen size that bound inline images; on a 1080 x 1920 screen the limits
     * become 945 x 1728 pixels.
     */
    protected static final float SCREEN_WIDTH_REDUCTION_FACTOR = .875f;
    protected static final float SCREEN_HEIGHT_REDUCTION_FACTOR = .9f;

    /**
     * Matches a whole data URI for an image with a base64 payload; group 1 is everything after
     * "base64,", which insertImage decodes inline instead of loading it later.
     */
    protected static final Pattern DATA_URI_PATTERN = Pattern.compile("^data:image/\\w+;base64,(.+)$");

    /**
     * Captures the word characters after the last "emoticon_" in a class attribute, because the
     * leading .* is greedy; for "emoticon-inline emoticon_wink" group 1 is "wink".
     */
    protected static final Pattern EMOTICON_TYPE_PATTERN = Pattern.compile("^.*emoticon_(\\w+).*$");

    /**
     * A '#' followed by exactly six hex digits; shorter forms such as "#fff" are not parsed and
     * fall back to white.
     */
    private static final int HTML_COLOR_DEFINITION_LENGTH = 7;
    /**
     * Named colors keyed in lower case, because htmlColorStringToInt lowercases its input before
     * the lookup; the gray and grey spellings map to the same values.
     */
    protected static final Map<String, Integer> htmlColors =
            ImmutableMap.<String, Integer>builder()
                    .put("black", Color.BLACK)
                    .put("darkgray", Color.DKGRAY)
                    .put("gray", Color.GRAY)
                    .put("lightgray", Color.LTGRAY)
                    .put("darkgrey", Color.DKGRAY)
                    .put("grey", Color.GRAY)
                    .put("lightgrey", Color.LTGRAY)
                    .put("white", Color.WHITE)
                    .put("red", Color.RED)
                    .put("green", Color.GREEN)
                    .put("blue", Color.BLUE)
                    .put("yellow", Color.YELLOW)
                    .put("cyan", Color.CYAN)
                    .put("magenta", Color.MAGENTA)
                    .put("aqua", Color.CYAN)
                    .put("fuchsia", Color.MAGENTA)
                    .put("lime", Color.GREEN)
                    .put("maroon", 0xFF800000)
                    .put("navy", 0xFF000080)
                    .put("olive", 0xFF808000)
                    .put("purple", 0xFF800080)
                    .put("silver", 0xFFC0C0C0)
                    .put("teal", 0xFF008080)
                    .put("indigo", 0xFF4B0082)
                    .put("violet", 0xFF8F00FF)
                    .build();

    /**
     * Keyword sizes in points; addFontSize scales them against the default font size and emits
     * them as density-independent absolute sizes.
     */
    protected static final Map<String, Integer> cssFontSizesAbsolute =
            ImmutableMap.<String, Integer>builder()
                    .put("xx-small", 6)
                    .put("x-small", 8)
                    .put("small", 10)
                    .put("medium", 12)
                    .put("large", 16)
                    .put("x-large", 20)
                    .put("xx-large", 24)
                    .build();

    /**
     * Keyword sizes relative to the surrounding text, emitted as RelativeSizeSpan factors.
     */
    protected static final Map<String, Float> cssFontSizesRelative =
            ImmutableMap.<String, Float>builder()
                    .put("smaller", 0.8f)
                    .put("larger", 1.3f)
                    .build();

    /**
     * Emoticon type to the text appended when an emoticon span closes; this map is checked before
     * fontAwesomeEmoticons, so a type found here wins.
     */
    protected static final Map<String, String> fontEmojiEmoticons =
            ImmutableMap.<String, String>builder()
                    .put("happy", "\ud83d\ude00")
                    .put("laugh", "\ud83d\ude04")
                    .put("silly", "\ud83d\ude0b")
                    .put("wink", "\ud83d\ude09")
                    .put("plain", "\ud83d\ude10")
                    .put("angry", "\ud83d\ude20")
                    .put("blush", "\ud83d\ude0a")
                    .put("confused", "\ud83d\ude15")
                    .put("cool", "\ud83d\ude0e")
                    .put("cry", "\ud83d\ude22")
                    .put("devil", "\ud83d\ude08")
                    .put("grin", "\ud83d\ude03")
                    .put("love", "\ud83d\ude0d")
                    .put("mischief", "\ud83d\ude06")
                    .put("sad", "\ud83d\ude1f")
                    .put("shocked", "\ud83d\ude2e")
                    .build();

    /**
     * Emoticon type to the text appended for it, drawn with the fontAwesome typeface; only
     * consulted when the type is not in fontEmojiEmoticons.
     */
    protected static final Map<String, String> fontAwesomeEmoticons =
            ImmutableMap.<String, String>builder()
                    .put("info", "\uf05a")
                    .put("plus", "\uf055")
                    .put("minus", "\uf056")
                    .put("check", "\uf058")
                    .put("alert", "\uf06a")
                    .put("x", "\uf057")
                    .build();

    /**
     * Opening any of these tags starts a new line, unless the text is empty or already ends in a
     * newline.
     */
    private static final Set<String> blockTags = ImmutableSet.<String>builder()
            .add("p")
            .add("div")
            .add("pre")
            .add("ol")
            .add("ul")
            .add("li")
            .add("blockquote")
            .add("h1", "h2", "h3", "h4", "h5", "h6")
            .build();

    /**
     * Closing p or br always appends a newline, since FALSE selects the unconditional branch of
     * handleNewLine. Together with blockTags, "<p>a</p><p>b</p>" becomes "a\nb\n": the second
     * opening p adds nothing because the text already ends in a newline.
     */
    private static final Map<String, Boolean> lineBreakTags = ImmutableMap.<String, Boolean>builder()
            .put("p", Boolean.FALSE)
            .put("br", Boolean.FALSE)
            .build();

    /**
     * Prototype markers for simple inline and heading tags. getMarker returns a fresh instance
     * each time so every open tag owns its own span object, and getReplacement supplies the real
     * spans when the tag closes.
     */
    private static final Map<String, Marker> markers =
            ImmutableMap.<String, Marker>builder()
                    .put("b", new BoldMark())
                    .put("strong", new StrongMark())
                    .put("i", new ItalicMark())
                    .put("em", new EmphasisMark())
                    .put("cite", new CiteMark())
                    .put("dfn", new DefinitionMark())
                    .put("big", new BigMark())
                    .put("small", new SmallMark())
                    .put("tt", new TeleTypeMark())
                    .put("u", new UnderlineMark())
                    .put("strike", new StrikeThroughMark())
                    .put("sup", new SuperScriptMark())
                    .put("sub", new SubScriptMark())
                    .put("h1", new HeaderMark(1))
                    .put("h2", new HeaderMark(2))
                    .put("h3", new HeaderMark(3))
                    .put("h4", new HeaderMark(4))
                    .put("h5", new HeaderMark(5))
                    .put("h6", new HeaderMark(6))
                    .build();

    /**
     * Tags whose content is hidden: the whole element is replaced by one object replacement
     * character showing the mapped drawable, and the parse result is flagged as having unsupported
     * content.
     */
    private static final Map<String, Integer> unsupportedTags =
            ImmutableMap.<String, Integer>builder()
                    .put("table", R.drawable.tag_table)
                    .put("iframe", R.drawable.tag_iframe)
                    .put("video", R.drawable.tag_video)
                    .put("object", R.drawable.tag_object)
                    .build();

    /**
     * The parsing tasks will be carried out asynchronously to avoid lengthy ui delays.
     */
    protected Executor executor = Executors.newCachedThreadPool();

    /**
     * All dimensions and colors are read from resources once here, and the image size limits come
     * from the screen resolution at construction time, so later changes to either need a new
     * instance.
     */
    public HtmlUtils(Context context) {
        this.context = context;

        this.entityExpander = HTMLEntityExpander.getInstance(context);

        DisplayUtils displayUtils = new DisplayUtils(context);
        this.imageUtils = new ImageUtils(context);

        this.replyItemViewLayoutUtils = ReplyItemViewLayoutUtils.getInstance(this.context);

        Resources res = context.getResources();
        this.bulletSize = res.getDimension(R.dimen.bullet_size);
        this.bulletGap = res.getDimension(R.dimen.bullet_gap);
        this.numberedListFontSize = res.getDimension(R.dimen.numbered_list_font_size);
        this.normalTextSize = res.getDimension(R.dimen.content_body_font_size);
        this.numberedListGap = res.getDimension(R.dimen.numbered_list_gap);
        this.quoteGap = res.getDimension(R.dimen.quote_gap);
        this.quoteStripeWidth = res.getDimension(R.dimen.quote_stripe_width);
        this.quoteStripeColor = res.getColor(R.color.jive_blockquote_stripe_color);
        this.quoteBackgroundColor = res.getColor(R.color.jive_blockquote_background_color);
        this.defaultLinkColor = res.getColor(R.color.jive_blue);

        // inline images are scaled to fit within a fraction of the screen
        Point screenResolution = displayUtils.getScreenResolution();
        this.maxImageWidth = (int) (screenResolution.x * SCREEN_WIDTH_REDUCTION_FACTOR);
        this.maxImageHeight = (int) (screenResolution.y * SCREEN_HEIGHT_REDUCTION_FACTOR);

        this.urlHandler = new UrlHandler(context);

        // Typefaces are loaded from the app's font files; they are only applied when an emoticon
        // span is generated.
        this.fontAwesome = FontUtils.getTypeface(context, "fonts/FontAwesome.otf");
        this.fontEmoji = FontUtils.getTypeface(context, "fonts/Quivira.otf");

        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Escapes the given html content.
     *
     * @param plainText required.
     * @return the escaped string for content that we just want to throw into a webkit appView (so ampersands
     * get represented correctly).
     */
    public String escapeHtml(String plainText) {
        // Replaces the HTML-special characters with entities, so "a & b" becomes "a &amp; b".
        return TextUtils.htmlEncode(plainText);
    }

    /**
     * Provide a mechanism for asynchronously handling conversion of jive flavored html into a spannable.
     *
     * @param html     html flavored string to be parsed
     * @param listener Callback to notify on various phases of the parsing task
     */
    public void parseHtml(String html, HtmlParsingListener listener) {
        // Each call builds a new task with its own content handler; the listener is called back
        // through AsyncTask's main-thread callbacks.
        HtmlParsingTask task = new HtmlParsingTask(this, listener, html);
        // With the default cached thread pool several parses can run at once; if a subclass sets
        // executor to null the task falls back to AsyncTask's default execution.
        if (executor != null) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }


    /**
     * Gets the given json string into it's attribute map dictionary.
     *
     * @param json required
     * @return either the attributes represented within the json, with lower cased keys, or an empty map.
     * @throws JSONException if the json can't be parsed
     */
    public Map<String, String> getLowerCasedAttributesFromJson(String json)
            throws JSONException {

        Map<String, String> lowercasedAttributes;

        String lowercaseAttributesJson = json;

        // Null or empty input returns an immutable empty map without parsing; anything else must
        // be a JSON object or a JSONException is thrown.
        if (TextUtils.isEmpty(lowercaseAttributesJson)) {
            lowercasedAttributes = Collections.emptyMap();
        } else {

            JSONObject lowercaseAttributesJSONObject = new JSONObject(lowercaseAttributesJson);
            lowercasedAttributes = new HashMap<>();

            // Each key is lowercased before insertion, so keys that differ only in case collapse
            // into one entry and the one iterated last wins.
            for (Iterator<String> keysIterator = lowercaseAttributesJSONObject.keys(); keysIterator.hasNext(); ) {
                String lowerCaseKey = keysIterator.next();
                String realCaseKey = lowerCaseKey.toLowerCase();
                Object jsonValue = lowercaseAttributesJSONObject.get(lowerCaseKey);

                String value;
                // JSON null becomes a Java null value; numbers, booleans and nested values are
                // kept as their toString text, so {"Width":10} gives width mapped to "10".
                if (jsonValue == JSONObject.NULL) {
                    value = null;
                }
                else {
                    value = jsonValue.toString();
                }

                lowercasedAttributes.put(realCaseKey, value);
            }

        }

        return lowercasedAttributes;
    }

    /**
     * Transform entire html flavored string into plain text by using Android's built in HTML engine.
     * Note: this SHOULD only be used to create row summaries (which should be space limited anyway)
     *
     * @param context applicable context
     * @param html    the html text to process
     * @return the plain text of the html, or the given html itself if it is null or empty.
     */
    public static String htmlToPlainText(Context context, String html) {
        String ret;

        // Null or empty input is returned unchanged, so a null argument yields null.
        if (Strings.isNullOrEmpty(html)) {
            ret = html;
        } else {
            ret = Html.fromHtml(html).toString();

            // Only on premise communities below the given version take the repeated-parse path;
            // every other community gets the single fromHtml pass above.
            if (isOnPremAndLowerThanVersion(context, "7.0.3")) {
                /*
                 On premise communities older than 7.0.3 may return text that is still HTML after parsing,
                 so parse over and over until the result stops changing.

                 We're keeping track of the previous version of the parse so we can consider when the thing
                 stops changing.
                 */
                String afterAParse = html;

                // The loop ends once a pass returns exactly what it was given: for "&amp;amp;" the
                // first pass gives "&amp;", the next gives "&", and the third also gives "&",
                // which stops the loop.
                while (!ret.equals(afterAParse)) {
                    afterAParse = ret;
                    ret = Html.fromHtml(ret).toString();
                }
            }
        }

        return ret;
    }

    /**
     * @return true if the community is on premise and its version sorts before the given version,
     * false otherwise.
     */
    protected static boolean isOnPremAndLowerThanVersion(Context context, @Nonnull String version) {
        boolean ret = false;

        CommunityInfoPrefs prefs = CommunityInfoPrefs.getInstance(context);

        // The stored product type string is mapped to a ProductType; communities that are not
        // OnPrem are never compared and always give false.
        ProductType productType = TypeUtils.getProductType(prefs.getJiveProductType());
        boolean isOnPrem = ProductType.OnPrem.equals(productType);

        if (isOnPrem) {
            String communityVersion = prefs.getJiveVersion();
            // Plain String.compareTo, so versions are ordered character by character; with version
            // "7.0.3" and a community at "7.0.2" the result is positive and the method returns
            // true.
            int compares = version.compareTo(communityVersion);
            ret = (compares > 0);
        }

        return ret;
    }

    /**
     * Gets jive flavored html colors into usable android format.
     *
     * @param htmlColor possible valid color strings are:
     *                  named colors and #rrggbb
     * @return the given color, or white if coloring can't be derived.
     */
    public static int htmlColorStringToInt(String htmlColor) {
        // The lowercased name is looked up first; hex parsing is tried only when no name matches
        // and the string is '#' plus six characters.
        Integer actualHtmlColor = null;

        if (!TextUtils.isEmpty(htmlColor)) {
            actualHtmlColor = htmlColors.get(htmlColor.toLowerCase());

            if (actualHtmlColor == null && (htmlColor.charAt(0) == '#') && (htmlColor.length() == HTML_COLOR_DEFINITION_LENGTH)) {
                try {
                    // Parses the six digits after '#' as RGB, so "#1A2B3C" gives 0x1A2B3C; invalid
                    // digits are logged and leave the color unset.
                    actualHtmlColor = Integer.parseInt(htmlColor.substring(1), 0x10);
                } catch (NumberFormatException e) {
                    JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid input in HTML color value: %s", htmlColor);
                }
            }
        }

        // Forces full opacity by setting the alpha byte, so "#1A2B3C" returns 0xFF1A2B3C; empty,
        // unknown or malformed input returns opaque white, which callers cannot tell apart from an
        // explicit white.
        return (actualHtmlColor != null ? actualHtmlColor : Color.WHITE) | 0xFF000000;
    }

    /**
     * Finds any images in the given html
     *
     * @param htmlString Required.
     * @return the sources of the images found in the html
     */
    public static List<String> findImagesInHTML(String htmlString) {
        // Runs the platform HTML parser only to capture image sources: the ImageGetter records
        // each src in document order and returns null, and the styled text itself is discarded.
        final ImmutableList.Builder<String> builder = ImmutableList.builder();

        Html.fromHtml(htmlString, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                builder.add(source);

                return null;
            }
        }, null);

        return builder.build();
    }

    /**
     * Gets integer color values into html string representation
     *
     * @param color the color to convert
     * @return well formed html attribute color
     */
    public static String intToHtmlColorString(int color) {
        // Formats as hex padded to at least six digits; a color carrying an alpha byte yields
        // eight digits, so only the last six are kept and 0xFF1A2B3C becomes "#1a2b3c".
        String htmlColor = String.format("%06x", color);

        if (htmlColor.length() > 6) {
            htmlColor = htmlColor.substring(htmlColor.length() - 6);
        }

        return ("#" + htmlColor);
    }

    /**
     * Factory hooks called by HtmlParsingTask, so a subclass can supply its own builder or content
     * handler.
     */
    protected SpannableStringBuilder createSpannableStringBuilder() {
        return new SpannableStringBuilder();
    }

    /**
     * The handler writes all parsed output into the builder it is given.
     */
    protected HtmlContentHandler createHtmlContentHandler(SpannableStringBuilder spannableStringBuilder) {
        return new HtmlContentHandler(spannableStringBuilder);
    }

    /**
     * Turns one HTML string into a Spanned: parses in doInBackground, reports intermediate copies
     * through onProgressUpdate, delivers the result or the error on completion or cancellation,
     * and then drops its references.
     */
    protected static class HtmlParsingTask extends AsyncTask<Void, Spanned, HtmlParsingResult>
            implements IDestroyable {

        private HtmlParsingListener listener;
        private String html;
        private HtmlUtils htmlUtils;

        /**
         * Class to transform jive flavored html into a Spannable.
         */
        public HtmlParsingTask(HtmlUtils htmlUtils, HtmlParsingListener listener, String html) {
            this.listener = listener;
            this.html = html;
            this.htmlUtils = htmlUtils;
        }

        @Override
        protected HtmlParsingResult doInBackground(Void... params) {
            HtmlParsingResult ret = null;
            // The handler fills this builder and the image phase keeps mutating it, so every
            // published value is a copy of it.
            SpannableStringBuilder builder = htmlUtils.createSpannableStringBuilder();

            try {
                HtmlContentHandler handler = htmlUtils.createHtmlContentHandler(builder);
                // A non-validating XML pull parser is used, so the input has to be well-formed
                // XML; otherwise an XmlPullParserException ends the parse and the listener gets
                // onParsingError.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                XmlPullParser pullParser = factory.newPullParser();
                pullParser.setInput(new StringReader(html));
                // nextToken, unlike next, reports entity references separately; they are expanded
                // through entityExpander and fed in as text. Token types not listed in the switch,
                // such as comments, are skipped.
                int event = pullParser.getEventType();
                while (true) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            handler.startElement(pullParser.getName(), buildAttributeMap(pullParser));
                            break;
                        case XmlPullParser.END_TAG: {
                            handler.endElement(pullParser.getName());
                            break;
                        }
                        case XmlPullParser.TEXT:
                            handler.text(pullParser.getText());
                            break;
                        case XmlPullParser.ENTITY_REF:
                            handler.text(htmlUtils.entityExpander.expandEntity(pullParser.getName()));
                            break;
                        case XmlPullParser.END_DOCUMENT:
                            break;
                    }
                    // The loop stops as soon as nextToken returns END_DOCUMENT, so the
                    // END_DOCUMENT case never does any work.
                    if (XmlPullParser.END_DOCUMENT == (event = pullParser.nextToken())) {
                        break;
                    }
                }

                //publish the text with the placeholder images first
                publishProgress(new SpannableStringBuilder(builder));

                //replace the placeholder images with the loaded ones
                JiveImageSpan[] imageSpans = builder.getSpans(0,
                        builder.length(),
                        JiveImageSpan.class);

                // Only JiveImageSpan placeholders carry a URL to fetch; base64 images were already
                // decoded by insertImage, and a placeholder with a null URL is left as it is.
                for (JiveImageSpan imageSpan : imageSpans) {
                    String imageSrc = imageSpan.getImageUrl();

                    if (imageSrc != null) {
                        // The placeholder's range is recorded before it is removed, so the loaded
                        // image covers the same object replacement character.
                        int start = builder.getSpanStart(imageSpan);
                        int end = builder.getSpanEnd(imageSpan);

                        builder.removeSpan(imageSpan);

                        Bitmap imageBitmap = null;

                        try {
                            // When the URL handler can express the source as an API reference, the
                            // shared ImageLoader fetches it and get() blocks this background
                            // thread until a bitmap or an exception arrives; the callbacks do
                            // nothing. Otherwise the image is fetched directly from its URL,
                            // passing the isJiveImage flag.
                            String imageApiUrl = htmlUtils.urlHandler.createAPIRefForImage(imageSrc);
                            if (!Strings.isNullOrEmpty(imageApiUrl)) {
                                imageBitmap = htmlUtils.imageLoader.loadImageAsBitmap(htmlUtils.context, imageApiUrl, htmlUtils.maxImageWidth, htmlUtils.maxImageHeight, Collections.emptyList(), new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onSuccess(@Nullable Bitmap result) {
                                        // the result is taken from the returned future
                                    }

                                    @Override
                                    public void onFailure(@Nullable Throwable t) {
                                        // failures surface when the future is read
                                    }
                                }).get();
                            } else {
                                imageBitmap = htmlUtils.imageUtils.loadAndScaleFromURL(htmlUtils.maxImageWidth,
                                        htmlUtils.maxImageHeight, imageSrc, htmlUtils.urlHandler.isJiveImage(imageSrc), false);
                            }
                        } catch (Exception e) {
                            // Any load failure is logged and leaves imageBitmap null, which
                            // selects the missing-image drawable below.
                            JiveLogger.GENERIC_LOGGER.w(TAG, e, "Failed to load image at %s", imageSrc);
                        }

                        ImageSpan bitmapSpan;

                        if (imageBitmap != null) {
                            bitmapSpan = new ImageSpan(htmlUtils.context, imageBitmap);
                        } else {
                            bitmapSpan = new ImageSpan(htmlUtils.context,
                                    R.drawable.missing_image);
                        }

                        // Images load one at a time and each replacement is published straight
                        // away, so the shown text fills in progressively.
                        builder.setSpan(bitmapSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        //publish more stuff.
                        publishProgress(new SpannableStringBuilder(builder));
                    }
                }

                // The flag records whether any table, iframe, video or object tag was met while
                // parsing.
                ret = new HtmlParsingResult(builder, handler.hasUnsupportedContent());
            } catch (IOException e) {
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Unexpected IOException while parsing xml from in-memory data");
                // Error results carry a null spanned, which routes them to onParsingError in the
                // callbacks below.
                ret = new HtmlParsingResult(e);
            } catch (XmlPullParserException e) {
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Unexpected XmlPullParserException while parsing xml from in-memory data");
                ret = new HtmlParsingResult(e);
            }

            return ret;
        }

        /**
         * Attribute names are lowercased so lookups of "src", "href" or "style" match whatever
         * case the HTML used; ImmutableMap.Builder rejects duplicate keys, so two attributes
         * differing only in case make build throw IllegalArgumentException.
         */
        private Map<String, String> buildAttributeMap(XmlPullParser pullParser) {
            ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
            for (int index = 0; index < pullParser.getAttributeCount(); index++) {
                builder.put(pullParser.getAttributeName(index).toLowerCase(), pullParser.getAttributeValue(index));
            }

            return builder.build();
        }

        @Override
        protected void onPostExecute(HtmlParsingResult result) {
            // A non-null spanned means parsing succeeded; afterwards both the result and the task
            // are destroyed so neither keeps the listener or the text.
            Spanned spanned = result.spanned;

            if (spanned != null) {
                listener.onFinished(spanned, result.hasUnsupportedContent);
            } else {
                listener.onParsingError(result.exception);
            }

            result.destroy();
            destroy();
        }

        @Override
        protected void onProgressUpdate(Spanned... values) {
            // Each publishProgress call passes a single snapshot, so only the first value is used.
            if (values.length > 0) {
                listener.onUpdate(values[0]);
            }
        }

        @Override
        protected void onCancelled(HtmlParsingResult result) {
            // Cancellation still delivers what the result holds: a finished spanned goes to
            // onCancelled, an error to onParsingError.
            Spanned spanned = result.spanned;

            if (spanned != null) {
                listener.onCancelled(spanned, result.hasUnsupportedContent);
            } else {
                listener.onParsingError(result.exception);
            }

            result.destroy();
            destroy();
        }

        @Override
        public void destroy() {
            // Drops the references so the listener, the HTML and the utilities can be collected
            // once the task is done.
            this.listener = null;
            this.html = null;
            this.htmlUtils = null;
        }
    }

    /**
     * Holds one outcome: either a spanned with its unsupported-content flag, or the exception that
     * stopped parsing.
     */
    protected static class HtmlParsingResult implements IDestroyable {

        protected Spanned spanned;
        protected boolean hasUnsupportedContent;
        protected Exception exception;

        public HtmlParsingResult(Spanned spanned, boolean hasUnsupportedContent) {
            this.spanned = spanned;
            this.hasUnsupportedContent = hasUnsupportedContent;
            this.exception = null;
        }

        public HtmlParsingResult(Exception exception) {
            this.exception = exception;
            this.spanned = null;
            this.hasUnsupportedContent = false;
        }

        @Override
        public void destroy() {
            this.spanned = null;
            this.exception = null;
        }
    }

    /**
     * Kind of the innermost open list; decides whether an li becomes a bullet or a numbered item.
     */
    protected enum ListMode {
        ORDERED,
        UNORDERED
    }

    /**
     * Snapshot of a paragraph span's range, kept so setAndRearrangeParagraphs can remove the span
     * and reattach it at the same offsets.
     */
    private static class ParagraphSpanInfo {

        private ParagraphStyle paragraphStyle;
        private int start;
        private int end;

        private ParagraphSpanInfo(ParagraphStyle paragraphStyle, int start, int end) {
            this.paragraphStyle = paragraphStyle;
            this.start = start;
            this.end = end;
        }

        public ParagraphStyle getParagraphStyle() {
            return paragraphStyle;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Marker set where a span tag opens; when the tag closes it turns the tag's style and class
     * attributes into decoration, color, size and emoticon spans over the enclosed text.
     */
    protected class SpanMarker {

        private static final String FONT_SIZE = "font-size";
        private static final String COLOR = "color";
        private static final String BACKGROUND = "background";
        private static final String TEXT_DECORATION = "text-decoration";
        private static final String UNDERLINE = "underline";
        private static final String LINE_THROUGH = "line-through";

        // Jive RTE default font size
        private static final float JIVE_RTE_DEFAULT_FONT_SIZE_PTS = 10.0f;
        /**
         * Pixels per point; px sizes are divided by it to get points before they are scaled.
         */
        private static final float POINT_TO_PIXELS_SCALE = 1.333f;

        /**
         * Pixel size of body text; a 10pt font-size maps exactly to this size and other sizes
         * scale from it.
         */
        private final float defaultFontSize;
        /**
         * A multimap, so a property repeated within one style attribute yields one span per
         * occurrence.
         */
        private final Multimap<String, String> styles;

        private final String emoticonType;

        public SpanMarker(String cssStyle, float defaultFontSize, String cssClass) {
            this.defaultFontSize = defaultFontSize;
            this.styles = findCSSStyles(cssStyle);
            this.emoticonType = findEmoticonType(cssClass);
        }

        private String findEmoticonType(String cssClass) {
            String emoticonType = "";

            // Only classes containing "emoticon-inline" are examined; otherwise the type stays
            // empty, which matches no key in either emoticon map.
            if (!TextUtils.isEmpty(cssClass) && cssClass.contains("emoticon-inline")) {
                Matcher m = EMOTICON_TYPE_PATTERN.matcher(cssClass);
                if (m.find()) {
                    emoticonType = m.group(1);
                }
            }

            return emoticonType;
        }

        private ImmutableMultimap<String, String> findCSSStyles(String cssStyle) {
            ImmutableMultimap<String, String> ret;

            if (TextUtils.isEmpty(cssStyle)) {
                ret = ImmutableMultimap.of();
            } else {
                ImmutableMultimap.Builder<String, String> builder = ImmutableMultimap.builder();
                // Declarations are split on ';' and then ':', and only pairs with exactly two
                // parts are kept, so a value holding another colon, such as a URL, is skipped.
                // Names and values are trimmed and lowercased: "Color: Red" gives color mapped to
                // red.
                for (String property : cssStyle.split(";")) {
                    String[] nameValuePair = property.split(":");
                    if (nameValuePair.length == 2) {
                        builder.put(nameValuePair[0].trim().toLowerCase(),
                                nameValuePair[1].trim().toLowerCase());
                    }
                }
                ret = builder.build();
            }

            return ret;
        }

        /**
         * The order in which the spans are later set over the same range: decorations, foreground,
         * background, size, then emoticon typeface.
         */
        public List<Object> generateSpans() {
            ImmutableList.Builder<Object> spanBuilder = ImmutableList.builder();
            addTextDecorations(spanBuilder);
            addForegroundColor(spanBuilder);
            addBackgroundColor(spanBuilder);
            addFontSize(spanBuilder);
            addEmoticon(spanBuilder);
            return spanBuilder.build();
        }

        /**
         * Appended by endElement before the span's range is measured, so the emoticon text falls
         * inside the generated spans; empty when the type is unknown.
         */
        public String getTextToAppend() {
            String ret;
            if (fontEmojiEmoticons.containsKey(emoticonType)) {
                ret = fontEmojiEmoticons.get(emoticonType);
            } else if (fontAwesomeEmoticons.containsKey(emoticonType)) {
                ret = fontAwesomeEmoticons.get(emoticonType);
            } else {
                ret = "";
            }

            return ret;
        }

        protected void addEmoticon(ImmutableList.Builder<Object> spanBuilder) {
            if (fontEmojiEmoticons.containsKey(emoticonType)) {
                spanBuilder.add(new JiveEmoticonSpan(fontEmoji));
            } else if (fontAwesomeEmoticons.containsKey(emoticonType)) {
                spanBuilder.add(new JiveEmoticonSpan(fontAwesome));
            }
        }

        /**
         * Every font-size value is tried in turn; a value with an unparseable number is logged and
         * skipped, and an unrecognised unit adds nothing.
         */
        protected void addFontSize(ImmutableList.Builder<Object> spanBuilder) {
            Collection<String> fontSizes = styles.get(FONT_SIZE);
            for (String fontSize : fontSizes) {
                // With a defaultFontSize of 40, "12pt" gives 40 * 12 / 10 = 48 pixels.
                if (fontSize.endsWith("pt")) {
                    try {
                        float points = Float.parseFloat(fontSize.substring(0, fontSize.length() - 2));
                        float pixels = defaultFontSize * points / JIVE_RTE_DEFAULT_FONT_SIZE_PTS;

                        spanBuilder.add(new AbsoluteSizeSpan(Math.round(pixels), false));
                    } catch (NumberFormatException e) {
                        JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid font size: %s", fontSize);
                    }
                } else if (fontSize.endsWith("px")) {
                    // px values are converted to points first: "16px" gives 40 * 16 / 1.333 / 10,
                    // about 48 pixels.
                    try {
                        float points = Float.parseFloat(fontSize.substring(0, fontSize.length() - 2));
                        float pixels = defaultFontSize * points / POINT_TO_PIXELS_SCALE / JIVE_RTE_DEFAULT_FONT_SIZE_PTS;

                        spanBuilder.add(new AbsoluteSizeSpan(Math.round(pixels), false));
                    } catch (NumberFormatException e) {
                        JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid font size: %s", fontSize);
                    }
                } else if (fontSize.endsWith("em")) {
                    // "1.2em" scales the surrounding text by 1.2.
                    try {
                        float factor = Float.parseFloat(fontSize.substring(0, fontSize.length() - 2));

                        spanBuilder.add(new RelativeSizeSpan(factor));
                    } catch (NumberFormatException e) {
                        JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid font size: %s", fontSize);
                    }
                } else if (fontSize.endsWith("%")) {
                    // "120%" becomes a factor of 1.2.
                    try {
                        float factor = Float.parseFloat(fontSize.substring(0, fontSize.length() - 1)) / 100.0f;

                        spanBuilder.add(new RelativeSizeSpan(factor));
                    } catch (NumberFormatException e) {
                        JiveLogger.GENERIC_LOGGER.w(TAG, e, "Invalid font size: %s", fontSize);
                    }
                } else if (cssFontSizesAbsolute.containsKey(fontSize)) {
                    // Keywords use the px formula but the result is set as density-independent
                    // pixels: "large" with a default of 40 gives round(48.01) = 48.
                    float points = cssFontSizesAbsolute.get(fontSize);
                    float pixels = defaultFontSize * points / POINT_TO_PIXELS_SCALE / JIVE_RTE_DEFAULT_FONT_SIZE_PTS;

                    spanBuilder.add(new AbsoluteSizeSpan(Math.round(pixels), true));
                } else if (cssFontSizesRelative.containsKey(fontSize)) {
                    float factor = cssFontSizesRelative.get(fontSize);

                    spanBuilder.add(new RelativeSizeSpan(factor));
                }
            }
        }

        /**
         * Each background value that resolves to a color other than white gets its own span.
         */
        protected void addBackgroundColor(ImmutableList.Builder<Object> spanBuilder) {
            Collection<String> backgroundColors = styles.get(BACKGROUND);
            for (String backgroundColor : backgroundColors) {
                int color = htmlColorStringToInt(backgroundColor);
                if (color != Color.WHITE) {  // white is also returned for colors that can't be derived
                    spanBuilder.add(new BackgroundColorSpan(color));
                }
            }
        }

        protected void addForegroundColor(ImmutableList.Builder<Object> spanBuilder) {
            Collection<String> foregroundColors = styles.get(COLOR);
            for (String foregroundColor : foregroundColors) {
                int color = htmlColorStringToInt(foregroundColor);
                if (color != Color.WHITE) {  // white is also returned for colors that can't be derived
                    spanBuilder.add(new ForegroundColorSpan(color));
                }
            }
        }

        /**
         * Only underline and line-through are recognised; other text-decoration values add
         * nothing.
         */
        protected void addTextDecorations(ImmutableList.Builder<Object> spanBuilder) {
            Collection<String> textDecorations = styles.get(TEXT_DECORATION);
            for (String textDecoration : textDecorations) {
                if (textDecoration.equalsIgnoreCase(UNDERLINE)) {
                    spanBuilder.add(new UnderlineSpan());
                } else if (textDecoration.equalsIgnoreCase(LINE_THROUGH)) {
                    spanBuilder.add(new StrikethroughSpan());
                }
            }
        }
    }

    /**
     * Marker set where an a tag opens; keeps the tag's attributes until closeLink decides which
     * kind of link span, if any, to create.
     */
    protected class LinkMarker {

        private final Map<String, String> attributes;

        public LinkMarker(Map<String, String> attributes) {
            this.attributes = attributes;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }
    }

    /**
     * Start marker for the outermost pre element only.
     */
    private class PreformatMarker {
    }

    /**
     * getMarker returns a new zero-length placeholder for an opening tag and getReplacement
     * returns the spans applied over the element's text when it closes; both hand out fresh
     * objects, so one span instance is never attached twice.
     */
    private interface Marker {
        Object getMarker();

        List<Object> getReplacement();
    }

    /**
     * The level is copied into each marker made by getMarker and drives the relative size of the
     * replacement.
     */
    private static class HeaderMark implements Marker {
        private int size;

        public HeaderMark(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        @Override
        public Object getMarker() {
            return new HeaderMark(size);
        }

        @Override
        public List<Object> getReplacement() {
            // An h1 is 1.5 times the normal size and each level down is 0.1 smaller
            return ImmutableList.<Object>of(
                    new RelativeSizeSpan(1.6f - 0.1f * size),
                    new StyleSpan(Typeface.BOLD));
        }
    }

    private static class SubScriptMark implements Marker {
        @Override
        public Object getMarker() {
            return new SubScriptMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new SubscriptSpan());
        }
    }

    private static class SuperScriptMark implements Marker {
        @Override
        public Object getMarker() {
            return new SuperScriptMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new SuperscriptSpan());
        }
    }

    private static class StrikeThroughMark implements Marker {
        @Override
        public Object getMarker() {
            return new StrikeThroughMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new StrikethroughSpan());
        }
    }

    private static class UnderlineMark implements Marker {
        @Override
        public Object getMarker() {
            return new UnderlineMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new UnderlineSpan());
        }
    }

    private static class TeleTypeMark implements Marker {

        @Override
        public Object getMarker() {
            return new TeleTypeMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new TypefaceSpan("monospace"));
        }
    }

    /**
     * Placeholder for an li in an ordered list; holds the number assigned when the item opened.
     */
    private class NumberedItemMark {
        private int number;

        public NumberedItemMark(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Placeholder for an li in an unordered list; holds the count of open ul elements at that
     * point, used as the bullet level.
     */
    private class BulletItemMark {
        private int level;

        public BulletItemMark(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Start marker for a blockquote.
     */
    private class BlockQuoteMark {
    }

    private static class SmallMark implements Marker {

        @Override
        public Object getMarker() {
            return new SmallMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new RelativeSizeSpan(0.75f));
        }
    }

    private static class BigMark implements Marker {

        @Override
        public Object getMarker() {
            return new BigMark();
        }

        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new RelativeSizeSpan(1.25f));
        }
    }

    /**
     * Shared italic replacement for i, em, cite and dfn; the subclasses make each tag's marker a
     * distinct class, so a closing tag only closes markers of its own tag.
     */
    private abstract static class ItalicTypefaceMark implements Marker {
        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new StyleSpan(Typeface.ITALIC));
        }
    }

    /**
     * Shared bold replacement for b and strong; being distinct classes, a closing strong never
     * consumes a b marker or the reverse.
     */
    private abstract static class BoldTypefaceMark implements Marker {
        @Override
        public List<Object> getReplacement() {
            return Collections.<Object>singletonList(new StyleSpan(Typeface.BOLD));
        }
    }

    private static class DefinitionMark extends ItalicTypefaceMark {
        @Override
        public Object getMarker() {
            return new DefinitionMark();
        }
    }

    private static class CiteMark extends ItalicTypefaceMark {
        @Override
        public Object getMarker() {
            return new CiteMark();
        }
    }

    private static class EmphasisMark extends ItalicTypefaceMark {
        @Override
        public Object getMarker() {
            return new EmphasisMark();
        }
    }

    private static class ItalicMark extends ItalicTypefaceMark {
        @Override
        public Object getMarker() {
            return new ItalicMark();
        }
    }

    private static class StrongMark extends BoldTypefaceMark {
        @Override
        public Object getMarker() {
            return new StrongMark();
        }
    }

    private static class BoldMark extends BoldTypefaceMark {
        @Override
        public Object getMarker() {
            return new BoldMark();
        }
    }

    /**
     * Receives parser events for one document and writes text and spans into the given builder.
     * Characters are buffered and flushed at every tag boundary, opening tags set zero-length
     * marker spans, and closing tags replace the latest marker of the matching class with real
     * spans.
     */
    protected class HtmlContentHandler {

        protected SpannableStringBuilder text;
        /**
         * Collapsed text waiting to be appended; flushed before every tag so a marker's offset
         * falls after the text that precedes it.
         */
        protected StringBuilder charactersHolder;

        /**
         * Nesting counter of unsupported tags; while it is above zero, text and all other tags are
         * ignored.
         */
        protected int unsupportedTagDepth = 0;
        /**
         * Nesting counter of pre tags; while it is above zero, whitespace is kept exactly as
         * given.
         */
        protected int preFormattedTagDepth = 0;
        private boolean hasUnsupportedContent;
        /**
         * Current list kind and next item number; the deques below hold those of the enclosing
         * lists while a nested list is open.
         */
        protected ListMode listMode = null;
        protected int listItemNumber = 1;
        protected Deque<ListMode> listModes = new ArrayDeque<>(8);
        protected Deque<Integer> listItemNumbers = new ArrayDeque<>(64);
        /**
         * Nesting depth of blockquotes; only the outermost one gets an extra leading newline when
         * it closes.
         */
        private int quoteDepth;
        /**
         * Number of open ul elements, used as the bullet level.
         */
        protected int unorderedListDepth;

        protected HtmlContentHandler(SpannableStringBuilder text) {
            this.text = text;
            this.charactersHolder = new StringBuilder();
        }

        public void startElement(String localName, final Map<String, String> attributes) {
            // Pending text is flushed first so any marker set below starts after it.
            addHeldCharacters();

            // check for supported/unsupported tag, and increase the unsupported depth as appropriate
            if (unsupportedTags.containsKey(localName)) {
                hasUnsupportedContent = true;
                unsupportedTagDepth++;
            }

            // The unsupported tag itself has already raised the depth, so neither it nor anything
            // nested inside it is handled here.
            if (unsupportedTagDepth == 0) {
                if (blockTags.contains(localName)) {
                    // only insert newlines as needed
                    handleNewLine(Boolean.TRUE);
                }

                // Matches exactly "ul" or "ol".
                if (localName.matches("^[uo]l$")) {
                    openList(localName);
                }

                if ("pre".equals(localName)) {
                    if (preFormattedTagDepth == 0) {
                        // if we're outermost pre tag, add our marker and remember start position
                        int start = text.length();
                        text.setSpan(new PreformatMarker(), start, start, Spanned.SPAN_MARK_MARK);
                    }
                    preFormattedTagDepth++;
                } else if ("span".equals(localName)) {
                    // Style and class are only read here; they are parsed when the SpanMarker is
                    // built.
                    String cssStyle = attributes.get("style");
                    String cssClass = attributes.get("class");
                    int start = text.length();
                    text.setSpan(createSpanMarker(cssStyle, cssClass), start, start, Spanned.SPAN_MARK_MARK);
                }

                // if there is a marker for this tag, add it at the end of the text
                Marker marker = markers.get(localName);
                // A tag with a Marker gets a fresh placeholder; otherwise img, a, li and
                // blockquote get their own handling, and other tags such as div contribute only
                // the newline above.
                if (marker != null) {
                    int start = text.length();
                    text.setSpan(marker.getMarker(), start, start, Spanned.SPAN_MARK_MARK);
                } else if ("img".equals(localName)) {
                    String src = attributes.get("src");
                    // An img without a src adds nothing.
                    if (!TextUtils.isEmpty(src)) {
                        insertImage(src);
                    }
                } else if ("a".equals(localName)) {
                    openLink(attributes);
                } else if ("li".equals(localName)) {
                    openListItem();
                } else if ("blockquote".equals(localName)) {
                    openQuote();
                }
            }
        }

        /**
         * Font sizes are scaled against normalTextSize; a subclass can override this to choose
         * another base.
         */
        protected SpanMarker createSpanMarker(String cssStyle, String cssClass) {
            return new SpanMarker(cssStyle, normalTextSize, cssClass);
        }

        public void endElement(String localName) {
            addHeldCharacters();

            // Inside unsupported content only unsupported closing tags are counted; every other
            // closing tag is ignored.
            if (unsupportedTagDepth > 0) {
                if (unsupportedTags.containsKey(localName)) {
                    unsupportedTagDepth--;

                    // When the outermost unsupported element closes, a newline is added if needed,
                    // then an object replacement character and a newline; the toggle span and the
                    // tag's drawable both cover that single character, from length - 2 to length -
                    // 1.
                    if (unsupportedTagDepth == 0) {
                        int length = text.length();
                        // pop in a newline as needed.
                        if (length > 0 && text.charAt(length - 1) != '\n') {
                            text.append("\n");
                        }
                        text.append(OBJECT_REPLACEMENT_CHARACTER).append("\n");
                        length = text.length();
                        text.setSpan(new JiveHTMLToggleSpan(replyItemViewLayoutUtils), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ImageSpan(context, unsupportedTags.get(localName)), length - 2, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // only insert newlines as needed
                Boolean breakType = lineBreakTags.get(localName);
                if (breakType != null) {
                    handleNewLine(breakType);
                }

                if (localName.matches("^[uo]l$")) {
                    closeList(localName);
                }

                if ("pre".equals(localName)) {
                    preFormattedTagDepth--;
                    if (preFormattedTagDepth == 0) {
                        int end = text.length();
                        // The marker's start was recorded at the outermost opening pre; a pre with
                        // no text gets no monospace span.
                        PreformatMarker preMarker = (PreformatMarker) getLast(PreformatMarker.class);
                        if (preMarker != null) {
                            int start = text.getSpanStart(preMarker);
                            text.removeSpan(preMarker);
                            if (end != start) {
                                text.setSpan(new TypefaceSpan("monospace"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else if ("span".equals(localName)) {
                    // Closes the most recently set span marker, so nested spans close innermost
                    // first.
                    SpanMarker spanMarker = (SpanMarker) getLast(SpanMarker.class);
                    if (spanMarker != null) {
                        int start = text.getSpanStart(spanMarker);
                        text.removeSpan(spanMarker);
                        // The emoticon text is appended before end is taken so the generated spans
                        // cover it; a span that encloses nothing and has no emoticon gets no
                        // spans.
                        String textToAppend = spanMarker.getTextToAppend();
                        if (textToAppend.length() > 0) {
                            text.append(textToAppend);
                        }
                        int end = text.length();
                        if (end != start) {
                            List<Object> spans = spanMarker.generateSpans();
                            for (Object span : spans) {
                                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // if we find a marker for this tag, close it
                Marker marker = markers.get(localName);
                if (marker != null) {
                    int end = text.length();
                    // The marker is looked up by the prototype's exact class, and trailing
                    // newlines are excluded from the range before the replacement spans are set.
                    Object mark = getLast(marker.getClass());
                    if (mark != null) {
                        int start = text.getSpanStart(mark);
                        text.removeSpan(mark);
                        end = backOffNewLine(end, start);
                        setAndRearrangeParagraphs(marker.getReplacement(), start, end);
                    }
                } else if ("a".equals(localName)) {
                    closeLink();
                } else if ("li".equals(localName)) {
                    closeListItem();
                } else if ("blockquote".equals(localName)) {
                    closeQuote();
                }
            }
        }

        /**
         * Outside pre, each run of whitespace collapses to one space; at the very start of the
         * document the previous character counts as a space, so leading whitespace vanishes. With
         * text ending in "x", the input "  a\n b" is held as " a b". Text inside unsupported
         * content is dropped.
         */
        public void text(String ch) {
            if (unsupportedTagDepth == 0) {
                StringBuilder appendMe = new StringBuilder();

                if (preFormattedTagDepth > 0) {
                    appendMe.append(ch);
                } else {
                    for (int i = 0; i < ch.length(); i++) {
                        char current = ch.charAt(i);

                        if (Character.isWhitespace(current)) {
                            char previous = getPreviousChar(appendMe);
                            if (!Character.isWhitespace(previous)) {
                                appendMe.append(' ');
                            }
                        } else {
                            appendMe.append(current);
                        }
                    }
                }
                charactersHolder.append(appendMe);
            }
        }

        /**
         * Moves end back over trailing newlines but never before start: for "a\n\n" with start 0
         * and end 3 it returns 1, so block spans stop at the content.
         */
        protected int backOffNewLine(int end, int start) {
            for (; end > start && text.charAt(end - 1) == '\n'; end--) {
            }
            return end;
        }

        /**
         * Saves the current list kind before switching; an ordered list also saves the running
         * item number and restarts at 1, so a nested ol counts from 1 and the outer list resumes
         * its count afterwards.
         */
        protected void openList(String localName) {
            // if there is already a list in progress, save it
            if (listMode != null) {
                listModes.addLast(listMode);
            }
            if ("ul".equals(localName)) {
                // handle unordered list
                unorderedListDepth++;
                listMode = ListMode.UNORDERED;
            } else {
                // handle ordered list
                listMode = ListMode.ORDERED;
                // save the current list item count
                listItemNumbers.addLast(listItemNumber);
                listItemNumber = 1;
            }
        }

        /**
         * Reverses openList; pollLast gives null once no enclosing list remains, leaving no list
         * active.
         */
        protected void closeList(String localName) {
            if ("ul".equals(localName)) {
                unorderedListDepth--;
            } else {
                listItemNumber = listItemNumbers.removeLast();
            }
            // activate the enclosing list, if any
            listMode = listModes.pollLast();
        }

        /**
         * Numbers are handed out as items open; an li outside any list, where listMode is null, is
         * treated as a numbered item.
         */
        protected void openListItem() {
            int start = text.length();
            Object mark;
            if (listMode == ListMode.UNORDERED) {
                mark = new BulletItemMark(unorderedListDepth);
            } else {
                mark = new NumberedItemMark(listItemNumber++);
            }
            text.setSpan(mark, start, start, Spannable.SPAN_MARK_MARK);
        }

        /**
         * The current list kind picks which marker class to close; the item's text, minus trailing
         * newlines, then gets either a bullet span at the recorded level or a numbered span with
         * the recorded number.
         */
        protected void closeListItem() {
            Class<?> markClass;
            if (listMode == ListMode.UNORDERED) {
                markClass = BulletItemMark.class;
            } else {
                markClass = NumberedItemMark.class;
            }

            Object mark = getLast(markClass);
            if (mark != null) {
                int start = text.getSpanStart(mark);
                int end = text.length();
                text.removeSpan(mark);
                end = backOffNewLine(end, start);
                List<Object> replacementSpans = ImmutableList.of(
                        listMode == ListMode.UNORDERED ?
                                new JiveBulletSpan(((BulletItemMark) mark).getLevel(), bulletSize, bulletGap) :
                                new JiveNumberedListItemSpan(((NumberedItemMark) mark).getNumber(), numberedListFontSize, numberedListGap));
                setAndRearrangeParagraphs(replacementSpans, start, end);
            }
        }

        protected void openQuote() {
            quoteDepth++;
            int start = text.length();
            text.setSpan(new BlockQuoteMark(), start, start, Spannable.SPAN_MARK_MARK);
        }

        /**
         * For the outermost quote a newline is inserted before its content, and every closing
         * quote appends one after it; the quote span then covers from start to the new end of the
         * text.
         */
        protected void closeQuote() {
            quoteDepth--;
            Object mark = getLast(BlockQuoteMark.class);
            if (mark != null) {
                int start = text.getSpanStart(mark);
                int end = text.length();
                text.removeSpan(mark);
                end = backOffNewLine(end, start);
                if (quoteDepth == 0) {
                    text.insert(start, "\n");
                }
                text.append("\n");
                end = text.length();
                JiveQuoteSpan roundedQuoteLayoutSpan = new JiveQuoteSpan(quoteBackgroundColor, quoteStripeColor, quoteStripeWidth, quoteGap);
                setAndRearrangeParagraphs(ImmutableList.<Object>of(roundedQuoteLayoutSpan), start, end);
            }
        }

        /**
         * The attributes travel on the marker so href and the data attributes are still available
         * when the link closes.
         */
        protected void openLink(Map<String, String> attributes) {
            int start = text.length();
            text.setSpan(new LinkMarker(attributes), start, start, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Links that enclose no text produce nothing. Jive links get a mention icon and a
         * broadcast-intent span, other links with a supported scheme get a URL span, and anything
         * else stays plain text.
         */
        protected void closeLink() {
            LinkMarker linkMarker = (LinkMarker) getLast(LinkMarker.class);
            if (linkMarker != null) {
                int start = text.getSpanStart(linkMarker);
                int end = text.length();
                text.removeSpan(linkMarker);
                if (start != end) {
                    final Map<String, String> attributes = linkMarker.getAttributes();
                    String url = attributes.get("href");
                    if (urlHandler.isJiveLink(url, attributes)) {

                        addAtMentionIcon(start, attributes);

                        Intent clickIntent = urlHandler.createBroadcastIntent(url, attributes);
                        if (clickIntent != null) {
                            // The span runs to text.length() rather than end because
                            // addAtMentionIcon may have inserted an icon character, shifting the
                            // link text one place to the right.
                            text.setSpan(new JiveLinkSpan(clickIntent, defaultLinkColor),
                                    start,
                                    text.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (JiveURLUtils.isSupportedURIScheme(url)) {

                        if (!StringUtils.isNullOrEmptyOrWhitespace(url) && url.toLowerCase().startsWith("http")) {
                            String[] ruleParts =
                                    url.split(":", 2);

                            if (ruleParts.length > 1) {
                                url = ruleParts[0].toLowerCase() + ":" + ruleParts[1];
                            }
                        }

                        text.setSpan(new JiveURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        /**
         * A non-empty data-objecttype is parsed as a base-10 integer, mapped to an item type and
         * then to an icon; if one exists it is inserted at the link start and styled with
         * JiveContentIconSpan over one character.
         */
        protected void addAtMentionIcon(int start, final Map<String, String> attributes) {
            String objectTypeStr = attributes.get(DATA_OBJECT_TYPE);
            if (!TextUtils.isEmpty(objectTypeStr)) {
                // A non-numeric data-objecttype gets no icon, as in UrlHandler it gives no link.
                int baseObjectType;
                try {
                    baseObjectType = Integer.parseInt(objectTypeStr, 10);
                } catch (NumberFormatException e) {
                    return;
                }

                ItemType itemType = TypeUtils.getItemType(baseObjectType);

                String icon = typeIconMapper.getMentionCharCodeForObjectType(itemType);

                if (icon != null) {
                    // Keeps the insert within the existing text; closeLink only calls this for
                    // links that enclose text.
                    if (start < text.length()) {
                        text.insert(start, icon);
                        text.setSpan(new JiveContentIconSpan(context),
                                start,
                                start + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        /**
         * Moves buffered text into the builder and empties the buffer.
         */
        protected void addHeldCharacters() {
            if (charactersHolder.length() > 0) {
                text.append(charactersHolder);
                charactersHolder.setLength(0);
            }
        }

        /**
         * Paragraph spans already inside the range are removed, the new spans are set, and the old
         * ones are set again at their saved offsets, so the new spans are set before the nested
         * ones they enclose. An empty range gets nothing.
         */
        protected void setAndRearrangeParagraphs(List<Object> replacementSpans, int start, int end) {
            if (start != end) {
                ParagraphStyle[] paragraphSpans = text.getSpans(start, end, ParagraphStyle.class);

                //remember the positions of the existing paragraph spans.
                List<ParagraphSpanInfo> paragraphSpanInfos = Lists.newArrayList(Collections2.transform(Arrays.asList(paragraphSpans), new Function<ParagraphStyle, ParagraphSpanInfo>() {
                    @Nullable
                    @Override
                    public ParagraphSpanInfo apply(@Nullable ParagraphStyle paragraphStyle) {
                        return new ParagraphSpanInfo(paragraphStyle,
                                text.getSpanStart(paragraphStyle),
                                text.getSpanEnd(paragraphStyle));
                    }
                }));

                for (ParagraphStyle paragraphSpan : paragraphSpans) {
                    text.removeSpan(paragraphSpan);
                }

                // apply the replacement spans first, then put back the existing paragraph spans
                for (Object newSpan : replacementSpans) {
                    text.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                for (ParagraphSpanInfo paragraphSpanInfo : paragraphSpanInfos) {
                    text.setSpan(paragraphSpanInfo.getParagraphStyle(), paragraphSpanInfo.getStart(), paragraphSpanInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * A data URI is decoded and scaled right away, falling back to the missing-image drawable
         * on any error; any other source gets a loading placeholder that HtmlParsingTask replaces
         * after parsing.
         */
        protected void insertImage(String imageSrc) {
            Bitmap bitmap = null;
            ImageSpan imageSpan;

            String base64data = getBase64ImageData(imageSrc);
            if (base64data != null) {
                try {
                    byte[] bytes = Base64.decode(base64data.getBytes(Charset.defaultCharset()), 0);
                    bitmap = imageUtils.loadAndScaleFromByteArray(maxImageWidth, maxImageHeight, bytes);
                    imageSpan = new ImageSpan(context, bitmap);
                } catch (Exception e) {
                    JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error converting base64 image");
                    imageSpan = new ImageSpan(context, R.drawable.missing_image);
                }
            } else {
                imageSpan = new JiveImageSpan(context, R.drawable.loading, imageSrc);
            }

            // attach the image span to an object replacement character
            int start = text.length();
            // The image occupies a single object replacement character appended to the text.
            text.append(OBJECT_REPLACEMENT_CHARACTER);
            text.setSpan(imageSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Returns the base64 payload of a data URI, or null for any other source.
         */
        protected String getBase64ImageData(String imageSrc) {
            String base64data = null;
            Matcher m = DATA_URI_PATTERN.matcher(imageSrc);
            if (m.matches()) {
                base64data = m.group(1);
            }
            return base64data;
        }

        /**
         * Returns the final span of that type across the whole text, which closing tags treat as
         * the innermost open marker; null when none is found, so an unmatched closing tag does
         * nothing.
         */
        protected Object getLast(Class markerType) {
            Object[] spans = text.getSpans(0, text.length(), markerType);
            int count = spans.length;
            return count > 0 ? spans[count - 1] : null;
        }

        /**
         * Looks at the text being collapsed first, then the builder; an empty document reports a
         * space so leading whitespace is dropped.
         */
        protected char getPreviousChar(StringBuilder appendMe) {
            char prev;
            int completeLen = appendMe.length();
            if (completeLen > 0) {
                prev = appendMe.charAt(completeLen - 1);
            } else {
                completeLen = text.length();
                prev = completeLen > 0 ? text.charAt(completeLen - 1) : ' ';
            }
            return prev;
        }

        /**
         * TRUE adds a newline only when the text is non-empty and does not already end with one;
         * FALSE always adds one.
         */
        protected void handleNewLine(Boolean breakType) {
            if (breakType) {
                if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                    text.append('\n');
                }
            } else {
                text.append('\n');
            }
        }

        public boolean hasUnsupportedContent() {
            return hasUnsupportedContent;
        }
    }
}
