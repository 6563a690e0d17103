package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.NullAttributeSet;
import com.mirolor.android.sdk.api.JiveAttachmentObject;

import java.util.List;

/**
 * Manages presentation of attachments associated with a piece of content.
 * <p/>
 * This layout is ready to use as-is or can be used as a reference to create
 * your own view that presents an attachment list.
 */
public class AttachmentListViewLayout extends RelativeLayout {

    protected LinearLayout attachmentList;

    public AttachmentListViewLayout(Context context) {
        // Delegates to the two-argument constructor so that every constructor shares init.
        this(context, NullAttributeSet.SINGLETON);
    }

    public AttachmentListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttachmentListViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Start with the view hidden.  We never want to see the list padding
        // until we load an attachment list.
        setVisibility(GONE);
        inflate(getContext(), R.layout.attachment_list, this);
        attachmentList = (LinearLayout) findViewById(R.id.attachmentList);
    }

    public void loadAndDisplayAttachments(List<JiveAttachmentObject> attachmentObjectList) {
        // A null or empty list leaves the view hidden and its rows unchanged.
        if (attachmentObjectList != null && attachmentObjectList.size() > 0) {
            setVisibility(View.VISIBLE);
            // Rows are appended to any already present. reset() clears them.
            for (JiveAttachmentObject attachment : attachmentObjectList) {
                AttachmentItemViewLayout view = getAttachmentItemViewLayout();
                view.displayContentFromItem(attachment);
                attachmentList.addView(view);
            }
        }
    }

    /**
     * Hook that creates individual attachment item views.  This may
     * be overridden to provide a customized attachment inflation or
     * even a customized attachment item view.
     *
     * @return an <code>AttachmentItemViewLayout</code> or a derivative
     */
    protected AttachmentItemViewLayout getAttachmentItemViewLayout() {
        // Each attachment gets a new view; views are not recycled.
        return new AttachmentItemViewLayout(getContext());
    }

    /**
     * Returns the view to its state right after init: hidden and with no rows.
     */
    public void reset() {
        this.setVisibility(View.GONE);
        attachmentList.removeAllViews();
    }
}
