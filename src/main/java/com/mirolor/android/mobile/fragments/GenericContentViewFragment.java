/*
 * Fallback content fragment that shows a warning for a content type the app cannot display
 * natively. It loads the warning format string on attach, looks up the warning text and its bottom
 * line in onCreateView, and in displayTypeSpecificContent fills and reveals them. When the content
 * exposes an html resource with a URL, the warning becomes clickable HTML built from that URL;
 * otherwise a plain not-supported message is shown.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.FontUtils;
import com.mirolor.android.mobile.utils.SpannableUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveResource;

/**
* Provides a default display for a {@link JiveContentObject} when we don't know how to handle it natively in the app
*/
public class GenericContentViewFragment extends ContentViewFragment {

    private String contentUnsupportedWarningMsg;
    private TextView contentUnsupportedWarning;
    private View warningBottomLine;
    private final SpannableUtils spannableUtils = new SpannableUtils();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The format string is fetched once here and filled with the content URL later.
        contentUnsupportedWarningMsg = getResources().getString(R.string.content_type_not_supported_format);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.generic_content_fragment, container, false);

        // Both views are looked up here, so displayTypeSpecificContent needs the view to exist
        // first.
        contentUnsupportedWarning = (TextView) contentView.findViewById(R.id.contentUnsupportedWarning);
        warningBottomLine = contentView.findViewById(R.id.content_warning_bottom_line);

        return contentView;
    }

    @Override
    protected void displayTypeSpecificContent(JiveContentObject jiveContentObject) {
        // Clickable links need LinkMovementMethod; the text also gets the FontAwesome typeface and
        // the jive_blue link color.
        contentUnsupportedWarning.setTypeface(FontUtils.getTypeface(getActivity(), "fonts/FontAwesome.otf"));
        contentUnsupportedWarning.setMovementMethod(LinkMovementMethod.getInstance());
        contentUnsupportedWarning.setLinkTextColor(getResources().getColor(R.color.jive_blue));

        JiveResource htmlResource = jiveContentObject.getResource("html");
        if ((htmlResource != null) && htmlResource.getRefUrl() != null) {
            // The URL is substituted into the format string, the resulting HTML is converted to
            // spans, and link underlines are stripped before display.
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(String.format(contentUnsupportedWarningMsg, htmlResource.getRefUrl())));
            spannableUtils.stripUnderlines(builder);
            contentUnsupportedWarning.setText(builder);
        } else {
            contentUnsupportedWarning.setText(getString(R.string.content_type_not_supported));
        }

        // The warning and its bottom line become visible only once content has been handled.
        contentUnsupportedWarning.setVisibility(View.VISIBLE);
        warningBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return null;
    }
}
