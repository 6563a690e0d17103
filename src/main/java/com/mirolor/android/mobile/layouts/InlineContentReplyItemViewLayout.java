/*
 * Extends the reply row to show a full content item inline, with subject, author, container place,
 * latest timestamp, external visibility and attachments in an expanded header and attachment list.
 * displayReply runs the superclass display first and then fills these extra parts. displayAuthor
 * and displayTime override superclass hooks so they also write into the expanded header. Format
 * strings and helpers are loaded once in initialize, which every constructor calls after the
 * superclass constructor.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.Date;

public class InlineContentReplyItemViewLayout extends ReplyItemViewLayout {

    private ExpandedContentHeaderViewLayout expandedContentHeaderViewLayout;
    private String containerNameHtmlFormat;
    private String dateTimeFormat;
    private AttachmentListViewLayout attachmentItemsView;
    private JiveDateUtils jiveDateUtils;
    private DisplayUtils displayUtils;

    public InlineContentReplyItemViewLayout(final Context context) {
        super(context);
        initialize(context);
    }

    public InlineContentReplyItemViewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public InlineContentReplyItemViewLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * These findViewById lookups only find the views if the layout is already inflated under this
     * view when the constructor body runs; otherwise both fields stay null.
     */
    private void initialize(final Context context) {
        containerNameHtmlFormat = context.getResources().getString(R.string.content_view_container_name_html_format);
        dateTimeFormat = context.getResources().getString(R.string.content_view_date_time_format);
        jiveDateUtils = new JiveDateUtils();
        displayUtils = new DisplayUtils(context);
        attachmentItemsView = (AttachmentListViewLayout) findViewById(R.id.attachmentItemsView);
        expandedContentHeaderViewLayout =
                (ExpandedContentHeaderViewLayout) findViewById(R.id.contentHeaderViewLayout);
    }

    @Override
    public void displayReply(final JiveContentObjectInfo contentInfo,
                             final int position,
                             final BaseAdapter baseAdapter,
                             final ViewGroup viewGroup,
                             final boolean showFullHtml) {
        // Runs the shared reply display before filling the inline-only title, visibility flag,
        // container and attachments.
        super.displayReply(contentInfo, position, baseAdapter, viewGroup, showFullHtml);
        displayTitle(contentInfo);
        setExternallyVisible(contentInfo.getContentObject().isVisibleToExternalContributors());
        displayContainerName(contentInfo);
        displayAttachments(contentInfo);
    }

    protected void displayTitle(final JiveContentObjectInfo contentInfo) {
        expandedContentHeaderViewLayout.setRawSubjectText(contentInfo.getContentObject().getSubject());
    }

    @Override
    protected void displayAuthor(final JiveContentObject content) {
        super.displayAuthor(content);
        final JivePerson author = content.getAuthor();
        // With no author, the written-by text is left untouched and keeps whatever it held before.
        if (author != null) {
            expandedContentHeaderViewLayout.setAuthorWrittenByText(author.getDisplayName());
        }
    }

    private void displayContainerName(final JiveContentObjectInfo contentInfo) {
        final JiveContentObject content = contentInfo.getContentObject();
        String containerName = null;
        // containerName stays null when there is no parent place or the place has no name, and
        // both cases clear the header's container text.
        if (content.getParentPlace() != null){
            containerName = content.getParentPlace().getName();
        }

        if (containerName == null) {
            expandedContentHeaderViewLayout.setRawContainerText(null);
        } else {
            // The format takes the link color as a 32-bit hex value first and the place name
            // second. Html.fromHtml then turns the result into styled text.
            expandedContentHeaderViewLayout.setRawContainerText(Html.fromHtml(String.format(
                    containerNameHtmlFormat, displayUtils.get32BitHexColorById(R.color.jive_link),
                    containerName)));
        }

        // This is called even when the parent place is null.
        setPlaceUrl(content.getParentPlace());
    }

    @Override
    public void displayTime(final JiveContentObject content) {
        // Show the most recent date between published and updated.
        Date timestamp = content.getPublishedTime();
        Date updatedDate = content.getUpdatedTime();
        // Example: published at 10:00 and updated at 11:30 gives compareTo < 0, so 11:30 is shown.
        // A null updated time keeps the published time.
        if (updatedDate != null && timestamp.compareTo(updatedDate) < 0) {
            timestamp = updatedDate;
        }
        final String formattedDate = jiveDateUtils.getLocalizedDate(getContext(), timestamp);
        final String formattedTime = jiveDateUtils.getLocalizedTime(getContext(), timestamp);
        // dateTimeFormat receives the localized date first and the localized time second.
        expandedContentHeaderViewLayout.setRawDateText(String.format(dateTimeFormat, formattedDate, formattedTime));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.inline_content_reply_item_view;
    }

    protected void displayAttachments(final JiveContentObjectInfo contentInfo) {
        attachmentItemsView.reset();
        attachmentItemsView.loadAndDisplayAttachments(contentInfo.getContentObject().getAttachments());
    }
}
