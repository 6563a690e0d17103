/*
 * Shows a single status update, laid out either as the update itself or as a repost of another
 * update. onCreateView builds the views and one web view for the body, which is reused for every
 * load. onContentLoaded records the update and picks the header layout that fits its repost state
 * before handing off to the base class. displayTypeSpecificContent then requests the update's
 * image list in the background and moves the body web view into the container for that repost
 * state.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.ContentViewActivity;
import com.mirolor.android.mobile.layouts.ContentHeaderViewLayout;
import com.mirolor.android.mobile.layouts.FullBleedImageStripView;
import com.mirolor.android.mobile.layouts.StatusUpdateRepostViewLayout;
import com.mirolor.android.mobile.layouts.StatusViewHeaderViewLayout;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.mobile.views.JiveContentWebView;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.JiveStatusUpdate;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class StatusUpdateViewFragment extends ContentViewFragment {
	private StatusViewHeaderViewLayout statusUpdateViewLayout;
	private FullBleedImageStripView fullBleedImageStripView;
	private ContentHeaderViewLayout contentHeaderLayout;
	private LinearLayout repostParentLayout;
	private JiveStatusUpdate statusUpdate;
    /**
     * The body web view sits in this container for a repost.
     */
    private FrameLayout headerContentBodyContainer;
    /**
     * The body web view sits in this container for a plain status update.
     */
    private FrameLayout statusUpdateBodyContainer;
    private StatusUpdateRepostViewLayout statusUpdateRepostViewLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.status_update_fragment, container, false);
		
		statusUpdateViewLayout = (StatusViewHeaderViewLayout) rootView.findViewById(R.id.statusUpdateViewLayout);
		statusUpdateViewLayout.setContentHeaderViewListener(actionWrapperViewListener);
		repostParentLayout = (LinearLayout) rootView.findViewById(R.id.repostParentLayout);
		fullBleedImageStripView = (FullBleedImageStripView) rootView.findViewById(R.id.fullBleedImageStripView);
		contentHeaderLayout = (ContentHeaderViewLayout) rootView.findViewById(R.id.contentHeaderViewLayout);
		statusUpdateRepostViewLayout = (StatusUpdateRepostViewLayout) rootView.findViewById(R.id.statusUpdateRepostViewLayout);
		statusUpdateRepostViewLayout.setOnViewRepostListener(new StatusUpdateRepostViewLayout.OnViewRepostListener() {
			public void onViewRepost() {
				viewRepost();
			}
		});
		// The web view is created here and not in the layout XML; it starts in the header
		// container and is moved by displayStatusUpdateText.
		contentBodyView = new JiveContentWebView(getActivity());
		contentBodyView.setId(R.id.contentBody);
	    headerContentBodyContainer = (FrameLayout) rootView.findViewById(R.id.headerContentBodyContainer);
	    headerContentBodyContainer.addView(contentBodyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	    statusUpdateBodyContainer = (FrameLayout) rootView.findViewById(R.id.statusUpdateContentBodyContainer);
		return rootView;
	}

    @Override
    protected void onContentLoaded(JiveContentObject content) {
    	statusUpdate = (JiveStatusUpdate) content;
    	// The header layout is chosen before the base class runs; displayStatusUpdateText later
    	// writes the author through this field in the plain case.
    	contentHeaderViewLayout = (isRepost() ? contentHeaderLayout : statusUpdateViewLayout);
    	super.onContentLoaded(content);
    }

	@Override
	protected void displayTypeSpecificContent(JiveContentObject content) {
		displayImages();
        displayStatusUpdateText();
	}
	
	private void displayStatusUpdateText() {
		// Both containers are cleared first because contentBodyView can have only one parent;
		// adding it while it is still in the other container would throw IllegalStateException.
		headerContentBodyContainer.removeAllViews();
		statusUpdateBodyContainer.removeAllViews();
		if (isRepost()) {
			statusUpdateViewLayout.setVisibility(View.GONE);
			repostParentLayout.setVisibility(View.VISIBLE);
			JiveStatusUpdate repostedOriginal = statusUpdate.getRepostedOriginal();
			// The author of the original may be null, in which case a null name is passed on
			// rather than failing.
			JivePerson author = repostedOriginal.getAuthor(); 
			statusUpdateRepostViewLayout.setRepostAuthorName(author != null ? author.getDisplayName() : null);
			String subject = HtmlUtils.htmlToPlainText(getActivity(), repostedOriginal.getSubject());
			statusUpdateRepostViewLayout.setRepostContentPlainTextSummary(subject);
			headerContentBodyContainer.addView(contentBodyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		} else {
			repostParentLayout.setVisibility(View.GONE);
			statusUpdateViewLayout.setVisibility(View.VISIBLE);
			contentHeaderViewLayout.setRawAuthorText(statusUpdate.getAuthor().getDisplayName());
			statusUpdateBodyContainer.addView(contentBodyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void displayImages() {
		// With no update loaded, an empty list is passed on so that the image strip is hidden.
		if (statusUpdate == null) {
			loadImages(Collections.<JiveImageInfo>emptyList());
			return;
		}

		JiveResource imageResource = statusUpdate.getResource("images");
		// A missing images resource, or one that does not allow GET, leaves the strip unchanged
		// and makes no request.
		if (imageResource == null || !imageResource.allowsGET()) {
			return;
		}
		
		loadImageListInfo(imageResource.getRefUrl());
	}

	protected void viewRepost() {
		// Nothing happens when there is no original; otherwise ContentViewActivity opens the
		// original under the "contentItemInfo" extra, using its self URL and subject.
		JiveStatusUpdate repostJiveStatusUpdate = statusUpdate.getRepostedOriginal();
		if (repostJiveStatusUpdate != null) {
			ContentItemInfo contentItemInfo = new ContentItemInfo();
			contentItemInfo.setItemType(ItemType.UPDATE);
			contentItemInfo.setContentUrl(repostJiveStatusUpdate.getResource("self").getRefUrl());
			contentItemInfo.setTitle(repostJiveStatusUpdate.getSubject());

			final Activity currentActivity = getActivity();
			final Intent intent = new Intent(currentActivity, ContentViewActivity.class);
			intent.putExtra("contentItemInfo", contentItemInfo);
			currentActivity.startActivity(intent);
		}
	}

	protected void loadImageListInfo(String refUrl) {
		this.jiveConnectionIon.getImageInfoList(refUrl, new FutureCallback<List<JiveImageInfo>>() {
				public void onSuccess(@Nullable List<JiveImageInfo> imageInfoList) {
					// A null result is dropped, so the strip keeps whatever it showed before.
					if (imageInfoList == null) {
						return;
					}

					loadImages(imageInfoList);
				}

				public void onFailure(@Nullable Throwable throwable) {
					// Only SDK exceptions are shown to the user; any other failure is ignored.
					if (throwable instanceof JiveSDKException) {
						JiveSDKException e = (JiveSDKException) throwable;
						showError(e);
					}
				}
		});
	}

	protected void loadImages(List<JiveImageInfo> imageInfoList) {
		fullBleedImageStripView.loadJiveImageInfos(imageInfoList);
		// The strip is visible only for a non-null, non-empty list; for example, an empty list
		// still goes to loadJiveImageInfos but sets the strip to GONE.
		fullBleedImageStripView.setVisibility (((imageInfoList != null) && (imageInfoList.size() != 0)) ? View.VISIBLE : View.GONE);
	}

	private boolean isRepost() {
		// This is false before any update has loaded, so the plain layout is assumed until then.
		return (statusUpdate != null && statusUpdate.isRepost());
	}

	@Override
	protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
		return null;
	}

}
