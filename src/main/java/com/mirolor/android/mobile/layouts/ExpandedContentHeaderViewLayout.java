/*
 * Extends ContentHeaderViewLayout with a subject line and a clickable container name. The layout
 * id comes down the constructor chain, so subclasses can supply their own. Both text views start
 * hidden and get their text from the setters through the superclass's viewUtils. Font sizes come
 * from the content_header styleable, with dimension resources as the fallback. Taps on the
 * container are forwarded to the superclass's contentHeaderViewListener when one is set.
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
import com.mirolor.android.mobile.utils.html.HtmlUtils;

/**
 * Shows expanded layout, with subject line
 */
public class ExpandedContentHeaderViewLayout extends ContentHeaderViewLayout implements IContainerLayout {

    private final RobotoTextView containerTextView;
    private final RobotoTextView subjectTextView;
    private final String containerNameHtmlFormat;

    public ExpandedContentHeaderViewLayout(Context context) {
        this(context, NullAttributeSet.SINGLETON);
    }

    public ExpandedContentHeaderViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A layout passed by a subclass must contain views with ids contentSubject and
     * contentContainer of type RobotoTextView, because the four-argument constructor finds and
     * casts both.
     */
    public ExpandedContentHeaderViewLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.layout.expanded_content_header_layout);
    }

    /**
     * Allows subclasses to specify their body layout id.
     */
    public ExpandedContentHeaderViewLayout(Context context, AttributeSet attrs, int defStyle, int layoutIdentifier) {
        super(context, attrs, defStyle, layoutIdentifier);

        int defaultSubjectSize = getResources().getDimensionPixelSize(
                R.dimen.content_header_subject_font_size);
        int defaultOtherSize = getResources().getDimensionPixelSize(
                R.dimen.content_header_view_layout_non_subject_font_size);
        containerNameHtmlFormat = getResources().getString(R.string.content_view_container_name_html_format);

        // Index 0 of this styleable supplies the subject size and index 2 the container size. The
        // array is recycled only after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.content_header);

        subjectTextView = (RobotoTextView) findViewById(R.id.contentSubject);
        subjectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                0, defaultSubjectSize
        ));
        subjectTextView.setVisibility(GONE);

        containerTextView = (RobotoTextView) findViewById(R.id.contentContainer);
        containerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                2, defaultOtherSize
        ));
        typedArray.recycle();
        containerTextView.setVisibility(GONE);

        containerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentHeaderViewListener != null) {
                    contentHeaderViewListener.onClickContainer(ExpandedContentHeaderViewLayout.this);
                }
            }
        });
    }

    public void setRawSubjectText(CharSequence rawSubjectHtml) {
        if (rawSubjectHtml != null) {
            // Subject HTML is reduced to plain text before display. A null subject skips the
            // conversion and reaches setTextOrPoofIfEmpty as null.
            rawSubjectHtml = HtmlUtils.htmlToPlainText(getContext(), rawSubjectHtml.toString());
        }
        viewUtils.setTextOrPoofIfEmpty(subjectTextView, rawSubjectHtml);
    }

    public void setRawContainerText(CharSequence rawContainerHtml) {
        // Unlike the subject, the container text is passed through unconverted, so the styled text
        // built in setContainerName keeps its formatting.
        viewUtils.setTextOrPoofIfEmpty(containerTextView, rawContainerHtml);
    }

    @Override
    public void setContainerName(String containerName) {
        // Both null and "" go to setRawContainerText as null.
        if (TextUtils.isEmpty(containerName)) {
            setRawContainerText(null);
        } else {
            // The format receives the link color as a 32-bit hex string first and the name second,
            // and Html.fromHtml turns the result into styled text.
            setRawContainerText(
                Html.fromHtml(String.format(containerNameHtmlFormat, displayUtils.get32BitHexColorById(R.color.jive_link), containerName))
            );
        }
    }
}
