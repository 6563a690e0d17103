/*
 * Displays a content object with an author line that never carries an avatar, plus a list of the
 * content's attachments, by filling in display hooks of ContentViewFragment.
 */
package com.mirolor.android.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.AttachmentListViewLayout;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;

public class PostAndDocumentViewFragment extends ContentViewFragment {
    private AttachmentListViewLayout attachmentListViewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.post_document_content_fragment, container, false);

        // Kept in a field so displayTypeSpecificContent can fill it later; that call therefore
        // depends on onCreateView having run first.
        attachmentListViewLayout = (AttachmentListViewLayout) rootView.findViewById(R.id.documentContentAttachmentItemsView);

        return rootView;
    }

    @Override
    protected void displayAuthor(JiveContentObject content, boolean showAvatar) {
        // Don't show the avatar image
        super.displayAuthor(content, false);

        JivePerson author = content.getAuthor();
        // With no author the raw author text is cleared; otherwise the avatar bitmap is cleared
        // and the "written by" text shows the author's display name.
        if (author == null) {
            contentHeaderViewLayout.setRawAuthorText(null);
        } else {
            contentHeaderViewLayout.setAuthorAvatarBitmap(null, false);
            contentHeaderViewLayout.setAuthorWrittenByText(author.getDisplayName());
        }
    }

    @Override
    protected void displayTypeSpecificContent(JiveContentObject content) {
        // Display the attachments
        attachmentListViewLayout.loadAndDisplayAttachments(content.getAttachments());
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // Returns no screen type for this screen.
        return null;
    }
}
