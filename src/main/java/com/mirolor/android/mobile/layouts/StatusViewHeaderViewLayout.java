/*
 * Builds the header for a status view by reusing ContentHeaderViewLayout's author text and adding
 * a clickable container line. The container line starts hidden. setContainerName fills it by
 * wrapping the name in an HTML format string together with the link colour, or clears it when the
 * name is empty. Clicks on the container line go to the inherited contentHeaderViewListener when
 * one is set.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.NullAttributeSet;
import com.mirolor.android.sdk.utils.ColorUtils;

public class StatusViewHeaderViewLayout extends ContentHeaderViewLayout implements IContainerLayout {
    private final RobotoTextView containerTextView;
    private final String containerNameHtmlFormat;

    public StatusViewHeaderViewLayout(Context context) {
        this(context, NullAttributeSet.SINGLETON);
    }

    public StatusViewHeaderViewLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StatusViewHeaderViewLayout(Context context, AttributeSet attributeSet, int themeResourceId) {
        // Supplies status_view_header_layout as the layout resource handed to the superclass
        // constructor.
        this(context, attributeSet, themeResourceId, R.layout.status_view_header_layout);
    }

    public StatusViewHeaderViewLayout(Context context, AttributeSet attributeSet, int themeResourceId,
                                      int containerTextViewResourceId) {
        super(context, attributeSet, themeResourceId, containerTextViewResourceId);

        int nonSubjectFontSize = getResources().getDimensionPixelSize(R.dimen.content_header_view_layout_non_subject_font_size);
        containerNameHtmlFormat = getResources().getString(R.string.content_view_container_name_html_format);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.content_header);

        authorTextView.setTextColor(getResources().getColor(R.color.jive_content_title));

        containerTextView = (RobotoTextView) findViewById(R.id.contentContainer);
        // Reads the dimension at index 2 of the content_header styleable, falling back to the
        // content_header_view_layout_non_subject_font_size dimension. The value is in pixels,
        // hence COMPLEX_UNIT_PX. This read must stay before recycle, after which the array must
        // not be touched.
        containerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                2, nonSubjectFontSize));
        typedArray.recycle();
        containerTextView.setVisibility(GONE);
        // The listener is looked up at click time, so one attached after construction still
        // receives the header itself as the argument.
        containerTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (contentHeaderViewListener != null) {
                    contentHeaderViewListener.onClickContainer(StatusViewHeaderViewLayout.this);
                }
            }
        });
    }

    /**
     * Reapplies the jive_content_title colour on every call, the same colour the constructor sets,
     * before handing the text to viewUtils.setTextOrPoofIfEmpty.
     */
    public void setRawAuthorText(CharSequence rawAuthorText) {
        authorTextView.setTextColor(getResources().getColor(R.color.jive_content_title));
        viewUtils.setTextOrPoofIfEmpty(authorTextView, rawAuthorText);
    }

    public void setRawContainerText(CharSequence rawContainerText) {
        viewUtils.setTextOrPoofIfEmpty(containerTextView, rawContainerText);
    }

    public void setContainerName(String containerName) {

        // Null and empty names both pass null on to setRawContainerText, so the format string is
        // never filled with a blank name.
        if (TextUtils.isEmpty(containerName)) {
            setRawContainerText(null);
        } else {
            int colorResourceId = R.color.jive_link;

            // The format receives two arguments in order: the 32-bit hex form of the jive_link
            // colour, then the name. For a name of Sales, it is filled with that hex string and
            // Sales, and Html.fromHtml turns the result into styled text.
            setRawContainerText(Html.fromHtml(String.format(containerNameHtmlFormat,
                    ColorUtils.get32BitHexColor(getResources().getColor(colorResourceId)), containerName)));
        }
    }
}
