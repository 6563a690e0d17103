package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.interfaces.ShareEventListener;
import com.mirolor.android.mobile.layouts.ShareLayout;
import com.mirolor.android.mobile.models.ContentObjectCollator;
import com.mirolor.android.mobile.models.ShareModel;
import com.mirolor.android.mobile.presenters.SharePresenter;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.Destroyer;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveShare;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.utils.JiveUUIDGenerator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This screen shows a share and its comments. Model, layout and presenter are created together in
 * onCreateView, and all their events go through one ShareEventListenerImpl.
 */
public class ShareFragment extends ContentViewFragmentBase {

	protected ShareModel model;
    protected ShareLayout layout;
    private JiveObjectCache contentObjectCache;
	protected ShareEventListener listener = new ShareEventListenerImpl();	
    private HtmlUtils htmlUtils;
    private UserCache userCache;
    private SharePresenter presenter;
    private JiveBackgroundRestServiceRequestFacilitator facilitator;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// These helpers are built here because onAttach runs before onCreateView, which passes
    	// them into the model.
    	htmlUtils = new HtmlUtils(activity);
    	userCache = UserCache.getInstance(activity);
    	contentObjectCache = JiveObjectCache.SINGLETON;
    	facilitator = new JiveBackgroundRestServiceRequestFacilitator(activity, new JiveUUIDGenerator());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
		// A new model is built each time the view is created. The same listener is given to both
		// the model and the layout.
		model = new ShareModel(getActivity(),listener,userCache,jiveConnectionIon,facilitator,contentObjectCache, new ContentObjectCollator(), htmlUtils, intentUtils, getResources().getString(R.string.create_share_comment_whitespace_error));
		layout = new ShareLayout(getActivity(),listener);
	    // The scroll listener pages through the model, so loading more comments is driven by the
	    // model.
	    presenter = new SharePresenter(new LoadingMoreScrollListener(model),model,layout);
        return layout;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {	
		super.onPrepareOptionsMenu(menu);
		// Every menu item is cleared, so this screen shows no options menu.
		menu.clear();
	}

	@Override
	public void onDestroy() {
		// The request facilitator is released before the base class tears down.
		Destroyer.destroy(facilitator);
		super.onDestroy();
	}

	/**
	 * Append the loaded replies to the list of comments
	 */

	@Override
	protected void onRepliesLoaded(JivePagedList<JiveContentObject> replies, String anchorUrl, int totalReplyCount) {
 	   super.onRepliesLoaded(replies,anchorUrl,totalReplyCount);
 	   // The base class handles the replies first, then they are appended to the model's comments.
 	   model.appendComments(replies);
	}

	/**
	 * Refresh the model with the loaded share
	 */
	@Override
	protected void onContentLoaded(JiveContentObject content) {
		model.refreshShare((JiveShare) content);
	}

	@Override
	public void insertMention(MentionInfo mention) {
		presenter.insertMention(mention);
	}

	@Override
	public ViewGroup getErrorAttachViewGroup() {
		// Error views are attached inside the recipients container. getView is only non-null while
		// the view exists.
		return (ViewGroup) getView().findViewById(R.id.share_recipients_container);
	}

	@Override
	protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
		return null;
	}

	/**
	 * Receives events from the model and layout and responds with an appropriate action 
	 *
	 */
	protected class ShareEventListenerImpl implements ShareEventListener {
		/**
		 * This set holds the IDs of requests that have not finished. One posting message stays up
		 * for all of them.
		 */
		private Set<String> requestIds = new HashSet<String>();
		private MessageUtil.MessageObject message;
			
		/**
		 * Updates the content of the comment field
		 */
		@Override
		public void onMessageReset(String messageText) {
			layout.refreshComment(messageText);
		}

		@Override
		public void onSendCommentClicked(String currentCommentString) {
			model.contentReady(currentCommentString);
			// The comment field is cleared as soon as the text is handed to the model, before any
			// result comes back.
			layout.refreshComment("");
		}

		@Override
		public void onCommentLengthChanged(int commentLength) {
			model.setCommentLength(commentLength);
		}

		@Override
		public void onParticipantBarClicked() {
			FragmentActivity activity = getActivity();
	        // The activity is null once the fragment is detached; the click is then ignored.
	        if (activity != null) {
	            activity.startActivity(intentUtils.getParticipantActivityIntent(activity, model.getParticipantInfos()));
	        }
		}

		/**
		 * When an Error occurs and someone is listening they can do something with the returned error
		 */
		@Override
		public void onError(JiveSDKException e) {
			showError(e);
		}

		/**
		 * When the model has an update for the participants the layout needs to update them 
		 */
		@Override
		public void onPublishParticipants(JivePerson author, List<JivePerson> participants) {
			layout.refreshParticipants(author,participants);
		}

		/**
		 * When the model has an update for the validity of the state of the UI this will update the UI
		 */
		@Override
		public void onValidityUpdate(boolean contentIsValid) {
			layout.refreshValidity(contentIsValid);
		}

		/**
		 * When there is an update to the list of comments from the model this will update it in the UI
		 */
		@Override
		public void onCommentsUpdated(List<JiveContentObjectInfo> jiveContentObjectInfos) {
			layout.refreshComments(jiveContentObjectInfos);
			
		}

		/**
		 * When the model has an update to the header of the UI this method will update it
		 */
		@Override
		public void onPublishShare(JiveShare content) {
			layout.refreshShare(content);
		}

		/**
		 * When the user has clicked the object it launches a view content intent
		 */
		@Override
        public void onSharedObjectClicked(final JiveContentObject contentObject) {
		    FragmentActivity activity = ShareFragment.this.getActivity();
            if (activity != null) {
                Intent intent = intentUtils.createViewContentIntent(activity, contentObject);
                if (intent != null) {                    
                    activity.startActivity(intent);
                }
            }
        }

	    /**
	     * Every time we end a request remove the requestID from a set so that we can be 100% sure that every 
	     * request has achieved a response 
	     */
		@Override
		public void onRequestFinished(String requestId) {
			// The message is cancelled only when the set becomes empty. For example, start A,
			// start B, finish A leaves it showing; finishing B cancels it. Removing an unknown ID
			// changes nothing.
			requestIds.remove(requestId);
			if(requestIds.isEmpty()&&message!=null) {
	        	MessageUtil.cancelInfiniteMessage(message);
	        	message = null;
	        }			
		}

		/**
		 * Every time we begin a request add the requestID to a set so that we can be 100% sure that every 
		 * request has achieved a response 
		 */
		@Override
		public void onRequestStarted(String requestId) {
			// Because this is a set, a repeated ID is counted once. Only the first pending request
			// creates the message.
			requestIds.add(requestId);
			if(message==null){
	        	message = MessageUtil.makeInfiniteInfoMessage(getActivity(), getString(R.string.comment_message_posting));
	        }			
		}
	}
}
