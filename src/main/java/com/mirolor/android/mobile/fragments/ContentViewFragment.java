/*
 * Base for screens that show a single content item: a header with subject, author, likes, replies,
 * time and container, an HTML body in a web view, and a sliding panel of replies. onAttach creates
 * the header listener and reads the avatar size. onViewCreated binds the views and sets up the
 * reply slider, and onResume calls loadContentItem. The base callbacks onContentLoaded and
 * onRepliesLoaded then fill the views, with subclasses supplying displayTypeSpecificContent. The
 * author and parent-place URLs recorded while displaying are read by the nested
 * ActionWrapperViewListener when the header is tapped.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.ContentHeaderViewLayout;
import com.mirolor.android.mobile.layouts.ExpandedContentHeaderViewLayout;
import com.mirolor.android.mobile.layouts.IContainerLayout;
import com.mirolor.android.mobile.layouts.SlidingRepliesView;
import com.mirolor.android.mobile.presenters.ReplySliderPresenter;
import com.mirolor.android.mobile.views.JiveContentWebView;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveSummaryObject;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Strings;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Date;

/**
 * Abstract base class for content views.
 */
public abstract class ContentViewFragment extends ContentViewFragmentBase {

    /**
     * Height that a Sliding view should be when anchored
     */
    public static final float ANCHOR_HEIGHT = 0.5F;

    protected ProgressBar loadingProgress;
    protected ContentHeaderViewLayout contentHeaderViewLayout;
    protected JiveContentWebView contentBodyView;
    private TextView externalVisibilityView;
    protected SlidingUpPanelLayout replySlider;
    /**
     * Set by displayContainer and read by onClickContainer; it is null when there is no parent
     * place or the place is a person.
     */
    private String parentPlaceUrl;
    /**
     * Set by displayAuthor from the author's "self" resource; onClickAuthor opens a profile only
     * while it is non-null.
     */
    private String authorSelfUrl;
    protected SlidingRepliesView slidingRepliesView;
    private ReplySliderPresenter replySliderPresenter;

    protected ActionWrapperViewListener actionWrapperViewListener;

    /**
     * Created with the fragment, so it posts to the looper of the creating thread; onRepliesLoaded
     * uses it to delay opening the reply panel.
     */
    private final Handler handler = new Handler();

    /**
     * -1 means the size has not been read yet. loadAvatar skips the avatar while the value is not
     * positive.
     */
    private int avatarSize = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionWrapperViewListener = new ActionWrapperViewListener(this);

        // The dimension is read only on the first attach; later attaches keep the cached value.
        if (avatarSize < 0) {
            avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentHeaderViewLayout = (ContentHeaderViewLayout) view.findViewById(R.id.contentHeaderViewLayout);
        externalVisibilityView = (TextView) view.findViewById(R.id.externalVisibilityView);
        contentBodyView = (JiveContentWebView) view.findViewById(R.id.contentBody);
        // Shows the progress bar while a page loads and hides it when loading ends.
        // loadingProgress is assigned just below, and loads begin only in displayContentBody,
        // after these views are bound.
        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingProgress.setVisibility(View.GONE);
            }
        };
        contentBodyView.setWebViewClient(viewClient);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loadingProgress);

        replySlider = (SlidingUpPanelLayout) view.findViewById(R.id.replySlider);
        slidingRepliesView = (SlidingRepliesView) view.findViewById(R.id.slidingReplyPanel);
        replySliderPresenter = new ReplySliderPresenter(replySlider);
        // Must run after replySlider and slidingRepliesView are bound, because it takes the drag
        // view from slidingRepliesView.
        setupReplySlider();


        // The spinner stays up until the body page finishes loading, or until displayContentBody
        // finds no body and hides it.
        loadingProgress.setVisibility(View.VISIBLE);

        contentHeaderViewLayout.setContentHeaderViewListener(actionWrapperViewListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The item is loaded again each time the fragment resumes, not only on first display.
        loadContentItem(false, null);
    }

    @Override
    public void onBackPressed() {
        // If the presenter says the replies panel should close, back only collapses it; otherwise
        // back behaves as usual.
        if (replySliderPresenter.shouldDismissCommentsOnBackPressed()) {
            replySlider.collapsePane();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        replySliderPresenter.ignoreOpenPanel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The replies item is always treated as handled; every other item is left to the base
        // class.
        boolean result = true;
        if (item.getItemId() == R.id.action_replies) {
            toggleReplyView();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void setupReplySlider() {
        replySlider.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                getJiveApplication().getListener().collapsedReplies();
            }

            @Override
            public void onPanelExpanded(View panel) {
                getJiveApplication().getListener().expandedReplies();
            }

            @Override
            public void onPanelAnchored(View panel) {

            }
        });
        // The slider stays hidden until onContentLoaded shows it. A panel height of 0 means
        // nothing peeks out while collapsed, and the anchor point stops the panel at half height.
        replySlider.setVisibility(View.GONE);
        replySlider.setAnchorPoint(ANCHOR_HEIGHT);
        replySlider.setPanelHeight(0);
        replySlider.setDragView(slidingRepliesView.getPreferredDragView());
        replySlider.showPane();
    }

    @Override
    protected void onRepliesLoaded(JivePagedList<JiveContentObject> replies, String anchorReplyUrl, int replyCount) {
        super.onRepliesLoaded(replies, anchorReplyUrl, replyCount);

        slidingRepliesView.setReplyList(replies, anchorReplyUrl, replyCount);

        // Replies open by themselves only when an anchor reply URL was given. The open is posted
        // to the handler, so it runs after the current callback and after the reply list has been
        // set.
        if (!Strings.isNullOrEmpty(anchorReplyUrl)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    displayReplies();
                    replySliderPresenter.ignoreOpenPanel();
                }
            });
        }
    }

    /**
     * Displays the loaded content item while the fragment is attached.
     *
     * @param model
     */
    @Override
    protected void onContentLoaded(JiveContentObject model) {
        super.onContentLoaded(model);

        // While no activity is attached, the loaded model is not drawn.
        if (getAttachedActivity() != null) {
            displayContentSubject(model);

            displayExternalVisibility(model.isVisibleToExternalContributors());
            displayContentBody(model);
            displayAuthor(model, true);
            displayLikeCount(model);
            displayReplyCount(model);
            displayTime(model);
            displayContainer(model);
            displayTypeSpecificContent(model);
            // The reply slider becomes visible only after every part of the item has been
            // displayed.
            replySlider.setVisibility(View.VISIBLE);
        }
    }

    protected void displayExternalVisibility(boolean visibleToExternalContributors) {
        if (externalVisibilityView != null) {
            externalVisibilityView.setVisibility(visibleToExternalContributors ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void displayReplies() {
        // The panel is expanded only when it is neither expanded nor anchored, so a panel resting
        // at the anchor is not pushed up to full height.
        if (replySlider != null && !replySlider.isExpanded() && !replySlider.isAnchored()) {
            replySlider.expandPane();
        }
    }

    protected void displayContentSubject(JiveContentObject item) {
        // The subject is shown only when the header is the expanded variant; other headers show no
        // subject.
        ExpandedContentHeaderViewLayout headerLayoutExpanded =
                contentHeaderViewLayout instanceof ExpandedContentHeaderViewLayout ? (ExpandedContentHeaderViewLayout)contentHeaderViewLayout : null;
        if (headerLayoutExpanded != null) {
            headerLayoutExpanded.setRawSubjectText(item.getSubject());
        }
    }

    private void displayContentBody(JiveContentObject item) {
        if (contentBodyView != null) {
            String contentBody = item.getContentBody();
            String contentType = item.getContentType();
                // The body is loaded only when both body and content type are non-empty. Otherwise
                // the web view and spinner are hidden, because no page load would come to clear
                // the spinner. For example, body "<p>Hi</p>" with type "text/html" is loaded as
                // UTF-8.
                if (TextUtils.isEmpty(contentBody) || TextUtils.isEmpty(contentType)) {
                    contentBodyView.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                } else {
                    contentBodyView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    contentBodyView.loadData(contentBody, contentType, "UTF-8");
                }
        }
    }

    private void displayContainer(JiveContentObject contentObject) {
        JiveSummaryObject parentPlace = contentObject.getParentPlace();
        IContainerLayout iContainerLayout =
                contentHeaderViewLayout instanceof IContainerLayout ? ((IContainerLayout)contentHeaderViewLayout) : null;

        if (iContainerLayout != null) {
            // A parent place of type PERSON counts as no container: the name is cleared and the
            // URL is set to null, so tapping the container does nothing.
            if (parentPlace != null && !ItemType.PERSON.equals(parentPlace.getType())) {
                iContainerLayout.setContainerName(parentPlace.getName());
                parentPlaceUrl = parentPlace.getAPIUrl();
            } else {
                iContainerLayout.setContainerName(null);
                parentPlaceUrl = null;
            }
        }
    }

    private void displayTime(JiveContentObject contentObject) {
        Date updatedDate = contentObject.getUpdatedTime();
        contentHeaderViewLayout.setUpdatedDate(updatedDate);
    }

    private void displayReplyCount(JiveContentObject item) {
        contentHeaderViewLayout.setRepliable(item);
    }

    private void displayLikeCount(JiveContentObject item) {
        contentHeaderViewLayout.setLikeable(item);
    }

    protected void displayAuthor(JiveContentObject contentObject, boolean displayAvatar) {
        JivePerson author = contentObject.getAuthor();

        // With no author, the text and avatar are cleared and authorSelfUrl is set to null, so
        // onClickAuthor then does nothing.
        if (author == null) {
            contentHeaderViewLayout.setRawAuthorText(null);
            contentHeaderViewLayout.setAuthorAvatarBitmap(null, false);
            authorSelfUrl = null;
        } else {
            authorSelfUrl = author.getResource("self").getRefUrl();
            contentHeaderViewLayout.setAuthorWrittenByText(author.getDisplayName());
            if (displayAvatar) {
                loadAvatar(author);
            }
        }
    }

    private void loadAvatar(JivePerson author) {
        // The avatar is loaded only when the author has an avatar URL and a positive size was read
        // in onAttach.
        if (author.getAvatarUrl() != null && avatarSize > 0) {
            contentHeaderViewLayout.setAuthorAvatarUrl(author.getAvatarUrl(), avatarSize, author.isExternalContributor());
        }
    }

    public void toggleReplyView() {
        replySliderPresenter.toggleReplyView();
    }

    @Override
    public void toggleFullHTML(int position) {
        slidingRepliesView.toggleFullHTML(position);
    }

    public void updateReplyCount(int replyCount) {
        contentHeaderViewLayout.updateReplyCount(replyCount);
    }

    protected abstract void displayTypeSpecificContent(JiveContentObject item);


    /**
     * Holds the fragment and turns each header tap into a broadcast built by intentUtils and sent
     * through the attached activity. Each tap does nothing while the URL it needs is null.
     */
    protected static class ActionWrapperViewListener implements ContentHeaderViewLayout.ContentHeaderViewListener {

        private ContentViewFragment fragment;

        public ActionWrapperViewListener(ContentViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClickAuthor(ContentHeaderViewLayout actionViewLayout) {
            if (fragment.authorSelfUrl != null) {
                fragment.getAttachedActivity().sendBroadcast(fragment.intentUtils.getViewProfileIntent(fragment.authorSelfUrl));
            }
        }

        @Override
        public void onClickReply(ContentHeaderViewLayout actionViewLayout) {
            // A reply needs both the reply-to URL and the item type; the externallyVisible flag is
            // passed on into the create-reply intent.
            if (fragment.postReplyToUrl != null && fragment.itemType != null) {
                fragment.getAttachedActivity().sendBroadcast(
                        fragment.intentUtils.getCreateReplyIntent(fragment.postReplyToUrl, fragment.itemType, fragment.externallyVisible));
            }
        }

        @Override
        public void onClickContainer(ContentHeaderViewLayout actionViewLayout) {
            if (fragment.parentPlaceUrl != null) {
                fragment.getAttachedActivity().sendBroadcast(fragment.intentUtils.getViewPlaceIntent(fragment.parentPlaceUrl));
            }
        }
    }
}
