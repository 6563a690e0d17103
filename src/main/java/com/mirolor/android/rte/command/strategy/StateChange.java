package com.mirolor.android.rte.command.strategy;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteBarFragment;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.util.DisplayUtils;
import com.mirolor.android.rte.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the state change command. These state changes are for both
 * selection and content states.
 */
public class StateChange implements NativeCommand.Strategy {

    /**
     * Pixels left between the scroll rectangle and the container edge after scrolling, so the
     * rectangle does not sit flush against the edge.
     */
    protected static final int SCROLL_MARGIN = 10;

    protected enum StateItemKey {
        BOLD("bold"),
        ITALIC("italic"),
        UNDERLINE("underline"),
        FORMAT_BLOCK("formatBlock"),
        INSERT_UNORDERED_LIST("insertUnorderedList"),
        INSERT_ORDERED_LIST("insertOrderedList");

        public final String key;

        StateItemKey(final String key) {
            this.key = key;
        }
    }

    protected enum ScrollRectangleKey {
        SCROLL_RECTANGLE("scrollRectangle"),
        LEFT("left"), TOP("top"), RIGHT("right"), BOTTOM("bottom");

        public final String key;

        ScrollRectangleKey(final String key) {
            this.key = key;
        }
    }

    protected static final String STATE_KEY = "state";

    private DisplayUtils displayUtils;

    private ViewUtils viewUtils = new ViewUtils();

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data) {
    }

    /**
     * Builds DisplayUtils from the default display metrics only once. An instance set through
     * setDisplayUtils beforehand is kept. The first call needs the fragment to have an activity.
     */
    protected void init(final RteFragment rte) {
        if (displayUtils == null) {
            final WindowManager wm = rte.getActivity().getWindowManager();
            final DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            this.displayUtils = new DisplayUtils(metrics);
        }
    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        init(rte);
        try {
            // set the RTE bar item states based on the content
            final RteBarFragment rteBar = rte.getRteBar();
            // The state object is required even when there is no RTE bar, so a payload without it
            // fails either way.
            final JSONObject state = data.getJSONObject(STATE_KEY);
            if (rteBar != null) {
                if (state.has(StateItemKey.BOLD.key)) {
                    rteBar.setBoldChecked(state.getBoolean(StateItemKey.BOLD.key));
                }
                if (state.has(StateItemKey.ITALIC.key)) {
                    rteBar.setItalicChecked(state.getBoolean(StateItemKey.ITALIC.key));
                }
                if (state.has(StateItemKey.UNDERLINE.key)) {
                    rteBar.setUnderlineChecked(state.getBoolean(StateItemKey.UNDERLINE.key));
                }
                if (state.has(StateItemKey.FORMAT_BLOCK.key)) {
                    rteBar.setParagraphStyle(state.getString(StateItemKey.FORMAT_BLOCK.key));
                }
                // A false or absent list flag leaves the list type unchanged, and nothing here
                // clears it. If both flags are true, "ol" wins because it is set last.
                if (state.has(StateItemKey.INSERT_UNORDERED_LIST.key)
                        && state.optBoolean(StateItemKey.INSERT_UNORDERED_LIST.key)) {
                    rteBar.setListType("ul");
                }
                if (state.has(StateItemKey.INSERT_ORDERED_LIST.key)
                        && state.optBoolean(StateItemKey.INSERT_ORDERED_LIST.key)) {
                    rteBar.setListType("ol");
                }
                // Scrolling happens only when the RTE bar exists and the WebView has a parent
                // scroll container. Otherwise the rectangle is never parsed, so its bad keys go
                // unnoticed.
                if (state.has(ScrollRectangleKey.SCROLL_RECTANGLE.key)) {
                    final View webView = rte.getWebView();
                    final View parentScrollContainer = viewUtils.findParentScrollContainer(webView);
                    if (parentScrollContainer != null) {
                        final Rect scrollRect = parseScrollRect(state
                                .getJSONObject(ScrollRectangleKey.SCROLL_RECTANGLE.key));
                        scrollToShowWebViewRect(parentScrollContainer, webView, scrollRect);
                    }
                }
            }
        } catch (JSONException e) {
            throw new InvalidRteCommandException(e);
        }
    }

    /**
     * All four edges are required and arrive in dp. Each one is converted to pixels separately.
     */
    private Rect parseScrollRect(final JSONObject jsonObj) throws JSONException {
        return new Rect(displayUtils.dpToPx(jsonObj.getDouble(ScrollRectangleKey.LEFT.key)),
                displayUtils.dpToPx(jsonObj.getDouble(ScrollRectangleKey.TOP.key)),
                displayUtils.dpToPx(jsonObj.getDouble(ScrollRectangleKey.RIGHT.key)),
                displayUtils.dpToPx(jsonObj.getDouble(ScrollRectangleKey.BOTTOM.key)));
    }

    /**
     * Calculates the vertical offset of the webView and if needed scroll the parent scroll
     * container to make sure that the scroll rectangle is visible. Assumes that any horizontal
     * scroll has been fully consumed by the WebView.
     *
     * @param parentScrollContainer ScrollView (standard or customized) that is the parent of the
     *                              the RteWebView.
     * @param webView               the RteWebView
     * @param scrollRect            the rectangle representing the rectangle we wish to be made
     *                              visible.
     */
    private void scrollToShowWebViewRect(final View parentScrollContainer,
                                         final View webView, final Rect scrollRect) {
        final int webViewYOffset = viewUtils.computeVerticalOffsetFromParent(webView,
                parentScrollContainer);
        final Rect absoluteScrollRect = calculateAbsoluteRect(webViewYOffset, scrollRect);
        final Rect visibleRect = calculateVisibleRect(parentScrollContainer);
        // Example: a WebView offset of 200 and a rect top of 50 give an absolute top of 250. With
        // scrollY 300 and height 400, the visible range is 300..700, so the container scrolls to
        // 240. An absolute bottom of 750 would instead scroll to 750 - 400 + 10 = 360.
        if (absoluteScrollRect.top < visibleRect.top) {
            // The top check comes first, so a rectangle taller than the viewport is aligned by its
            // top.
            parentScrollContainer.scrollTo(0, absoluteScrollRect.top - SCROLL_MARGIN);
        } else if (absoluteScrollRect.bottom > visibleRect.bottom) {
            parentScrollContainer.scrollTo(0, absoluteScrollRect.bottom
                    - parentScrollContainer.getHeight() + SCROLL_MARGIN);
        } // else already visible so do not need to scroll
    }

    /**
     * Converts a relative <code>Rect</code> (based on content instead of viewport) and converts it
     * to an absolute <code>Rect</code> based on the provided y offset.
     *
     * @param webViewYOffset offset of ViewWeb from the parentScrollContainer
     * @param rect           the relative <code>Rect</code> to be converted
     * @return an equivalent <code>Rect</code> in absolute terms
     */
    private Rect calculateAbsoluteRect(final int webViewYOffset, final Rect rect) {
        // Only the vertical edges are shifted. Left and right stay in WebView coordinates.
        return new Rect(rect.left, rect.top + webViewYOffset, rect.right, rect.bottom
                + webViewYOffset);
    }

    /**
     * Gets the visible rectangle associated with a container view. Assumes full width of view
     * as being visible.
     *
     * @param scrollContainer the container to calculate the rect from
     * @return the <code>Rect</code> containing the calculated visible rectangle
     */
    private Rect calculateVisibleRect(View scrollContainer) {
        // Only the container's vertical scroll counts, and the horizontal position is taken as 0.
        final int visibleRectTop = scrollContainer.getScrollY();
        return new Rect(0, visibleRectTop, scrollContainer.getWidth(), visibleRectTop
                + scrollContainer.getHeight());
    }


    /**
     * When this is set before the first execute, init keeps this instance instead of building one.
     */
    public void setDisplayUtils(DisplayUtils displayUtils) {
        this.displayUtils = displayUtils;
    }

    public void setViewUtils(ViewUtils viewUtils){
        this.viewUtils = viewUtils;
    }

}
