/*
 * Shows an announcement through the shared content view, hiding the like and reply counters and
 * the replies and follow menu items, drawing the author without an avatar, and loading the first
 * content image into its own image view. onCreateView binds that image view and creates the image
 * loader, and onContentLoaded uses both, so it relies on onCreateView having run first.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;

import java.util.List;

/**
 * View an announcement
 */
public class AnnouncementFragment extends ContentViewFragment {

    /**
     * Bound in onCreateView and filled in onContentLoaded from the first image of the content.
     */
    private ImageView announcementImage;
    private ImageLoader imageLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.announcement_fragment, container, false);

        // Announcements don't have like/reply count so hide those views
        ImageView likeView = (ImageView)rootView.findViewById(R.id.counterIcon);
        likeView.setVisibility(View.GONE);

        rootView.findViewById(R.id.likesRepliesContainer).setVisibility(View.GONE);

        announcementImage = (ImageView) rootView.findViewById(R.id.announcementImage);

        imageLoader = new ImageLoader(getActivity());

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base class prepares the menu first; each item is then hidden only if this menu
        // actually contains it, so a menu without replies or follow items is left alone.
        super.onPrepareOptionsMenu(menu);
        MenuItem menuReplies = menu.findItem(R.id.action_replies);
        if (menuReplies != null) {
            menuReplies.setVisible(false);
        }

        MenuItem  menuFollow = menu.findItem(R.id.follow);
        if (menuFollow != null) {
            menuFollow.setVisible(false);
        }
    }

    @Override
    protected void onContentLoaded(JiveContentObject content) {
        super.onContentLoaded(content);
        List<JiveImageInfo> contentImages = content.getContentImages();

        ImageLoadingOptions imageLoadingOptions = new ImageLoadingOptions();
        // If the image fails to load, the view shows a transparent colour instead of an error
        // picture, so nothing visible appears.
        imageLoadingOptions.setLoadErrorImageId(android.R.color.transparent);

        // Only the first image is shown; any later images are ignored, and with no images the view
        // is left untouched.
        if (!contentImages.isEmpty()) {
            JiveImageInfo imageInfo = contentImages.get(0);
            imageLoader.loadImageView(imageInfo.getAPIUrl(), announcementImage, imageLoadingOptions);
        }
    }

    @Override
    protected void displayAuthor(JiveContentObject content, boolean showAvatar) {
        // Passes false whatever showAvatar says, so the base never loads an avatar even though
        // onContentLoaded asks for one; only the written-by text is kept.
        super.displayAuthor(content, false);
        JivePerson author = content.getAuthor();

        if (author != null) {
            contentHeaderViewLayout.setAuthorWrittenByText(author.getDisplayName());
        }
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // Announcements report no analytics screen type.
        return null;
    }

    @Override
    protected void displayTypeSpecificContent(JiveContentObject content) {
        // nothing type specific to display
    }
}
