/*
 * Connects the direct-message screen's layout and model through the local Otto bus. The
 * constructor gives the layout its scroll listener, bus, people-search adapter and edit-text flag,
 * then registers for bus events and becomes the action bar refresher's listener. Layout events for
 * send, content length, mention start, recipient bar, participant selection and list taps are
 * passed to the model or the activity. Model events for messages, participants, subject, text,
 * validity, refresh status and errors go to the layout, the action bar or the error view.
 * initialize must be called with the launching intent, and destroy undoes both registrations.
 */
package com.mirolor.android.mobile.presenters;

import android.content.Intent;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.activities.JiveActivityBase;
import com.mirolor.android.mobile.activities.MentionActivity;
import com.mirolor.android.mobile.adapters.JiveSearchPeopleAdapter;
import com.mirolor.android.mobile.intents.IntentRequestCodes;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.DirectMessagesLayout;
import com.mirolor.android.mobile.layouts.events.DirectMessagesContentLengthChanged;
import com.mirolor.android.mobile.layouts.events.DirectMessagesLayoutParticipantsUpdate;
import com.mirolor.android.mobile.layouts.events.DirectMessagesListViewClicked;
import com.mirolor.android.mobile.layouts.events.DirectMessagesRecipientBarPressed;
import com.mirolor.android.mobile.layouts.events.DirectMessagesSendPressed;
import com.mirolor.android.mobile.layouts.events.DirectMessagesStartMention;
import com.mirolor.android.mobile.models.DirectMessagesModel;
import com.mirolor.android.mobile.models.SearchPeopleModel;
import com.mirolor.android.mobile.models.events.DirectMessageRefreshStatus;
import com.mirolor.android.mobile.models.events.DirectMessageText;
import com.mirolor.android.mobile.models.events.DirectMessageValidityUpdate;
import com.mirolor.android.mobile.models.events.DirectMessagesError;
import com.mirolor.android.mobile.models.events.DirectMessagesParticipants;
import com.mirolor.android.mobile.models.events.DirectMessagesSubject;
import com.mirolor.android.mobile.models.events.DirectMessagesText;
import com.mirolor.android.mobile.models.events.DirectMessagesUpdate;
import com.mirolor.android.mobile.models.events.SearchPeopleError;
import com.mirolor.android.mobile.models.events.SearchPeopleUpdate;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.MentionInfo;
import com.mirolor.android.mobile.utils.ViewUtils;
import com.mirolor.android.mobile.views.ActionBarRefresher;
import com.squareup.otto.Subscribe;

import javax.annotation.Nonnull;

public class DirectMessagesPresenter implements IDestroyable, ActionBarRefresher.Listener {

	@Nonnull
	private final LocalBus localBus;
	private final ActionBarRefresher actionBarRefresher;
	private final DirectMessagesModel model;
	private final DirectMessagesLayout layout;
	private final IntentUtils intentUtils;
	private final JiveActivityBase activity;
	private final IErrorView errorView;
	private final AlertDialogUtil alertDialogUtil;
	private final ViewUtils viewUtils;
	private final SearchPeopleModel searchPeopleModel;
	private final JiveSearchPeopleAdapter searchPeopleAdapter;

	/**
	 * Bus registration and the refresher listener are set last, after the layout has its scroll
	 * listener, bus, adapter and edit-text flag, so no handler runs against a half-configured
	 * layout.
	 */
	public DirectMessagesPresenter(@Nonnull LocalBus localBus, ActionBarRefresher actionBarRefresher,
	                               LoadingMoreScrollListener scrollListener,
	                               DirectMessagesModel model, DirectMessagesLayout layout,
	                               IntentUtils intentUtils, JiveActivityBase activity,
	                               IErrorView errorView, AlertDialogUtil alertDialogUtil, ViewUtils viewUtils,
	                               SearchPeopleModel searchPeopleModel, JiveSearchPeopleAdapter searchPeopleAdapter, boolean showEditText) {
		this.localBus = localBus;
		this.actionBarRefresher = actionBarRefresher;
		this.model = model;
		this.layout = layout;
		this.intentUtils = intentUtils;
		this.activity = activity;
		this.errorView = errorView;
		this.alertDialogUtil = alertDialogUtil;
		this.viewUtils = viewUtils;
		this.searchPeopleModel = searchPeopleModel;
		this.searchPeopleAdapter = searchPeopleAdapter;
		layout.setOnScrollListener(scrollListener);
		layout.setLocalBus(localBus);
		layout.setSearchPeopleAdapter(searchPeopleAdapter);
		layout.setShowEditText(showEditText);

		// Otto keeps a reference to every registered object and calls all of its @Subscribe
		// methods, so destroy must unregister this presenter.
		localBus.register(this);
		actionBarRefresher.setListener(this);

	}

	/**
	 * Participants come from the launching intent first, and validity is read right after, so the
	 * layout shows the correct send state before any DirectMessageValidityUpdate arrives.
	 */
	public void initialize(Intent intent) {
		model.populateInitialParticipants(intent);

		layout.refreshValidity(model.isMessageValid());
	}


	/**
	 * If the model reports changes, the user is asked whether to discard them, with a cancel
	 * button as the negative choice. Confirming finishes the activity directly instead of running
	 * the default up behavior. With no changes, the activity's default up behavior runs.
	 */
	public void upPressed() {
		if (model.isModified()) {
			alertDialogUtil.presentDialog(activity, R.string.create_direct_message_discard_question,
					R.string.create_direct_message_discard,
					R.string.create_cancel,
					new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
		} else {
			activity.performDefaultMenuUpBehavior();
		}
	}

	/**
	 * Same discard check as upPressed, but the negative button reads as keep editing, and with no
	 * changes the activity simply finishes.
	 */
	public void backPressed() {
		if (model.isModified()) {
			alertDialogUtil.presentDialog(activity, R.string.create_direct_message_discard_question,
					R.string.create_direct_message_discard,
					R.string.create_direct_message_keep_editing_button,
					new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
		} else {
			activity.finish();
		}
	}

	public void showRefreshButton() {
		actionBarRefresher.showRefreshButton();
	}

	/**
	 * Same effect as the DirectMessagesContentLengthChanged handler, for callers outside the bus.
	 */
	public void setContentLength(int length) {
		model.setContentLength(length);
	}

	public void insertMention(MentionInfo mention) {
		layout.insertMention(mention);
	}

	/**
	 * Clears both hooks set in the constructor, so neither the bus nor the refresher calls this
	 * presenter after the screen is gone.
	 */
	@Override
	public void destroy() {
		localBus.unregister(this);
		actionBarRefresher.setListener(null);
	}

	/**
	 * Each search result goes to both the adapter the layout displays and the model, keeping the
	 * two in step.
	 */
	@Subscribe
	public void updateSearchPeople(SearchPeopleUpdate update) {
		searchPeopleAdapter.refresh(update.people, update.entries);
		model.refreshPeopleSearchResults(update.people);
	}

	@Subscribe
	public void updateMessages(DirectMessagesUpdate update) {
		layout.refreshMessages(update.updates);
	}

	@Subscribe
	public void updateContentLength(DirectMessagesContentLengthChanged update) {
		model.setContentLength(update.contentLength);
	}

	@Subscribe
	public void startMention(DirectMessagesStartMention update) {
		Intent intent = new Intent(activity, MentionActivity.class);
		// The mention result comes back to the activity under MENTION_REQUEST.
		activity.startActivityForResult(intent, IntentRequestCodes.MENTION_REQUEST);
	}

	@Subscribe
	public void updateSendPressed(DirectMessagesSendPressed update) {
		// The text to send comes from the event, not from reading the layout.
		model.sendMessage(update.message);
	}

	@Subscribe
	public void updateDirectMessageText(DirectMessageText update) {
		layout.refreshMessage(update.text);
	}

	@Subscribe
	public void updateParticipants(DirectMessagesParticipants update) {
		layout.refreshParticipants(update.author, update.otherPeople);
	}

	/**
	 * Loads an existing message body into the editor and sets the model's content length to match
	 * it. For example, a 42-character body sets the length to 42.
	 */
	@Subscribe
	public void updateMessageText(DirectMessagesText update) {
		String body = update.contentObjectInfo.getContentObject().getContentBody();
		layout.setMessageText(body);
		model.setContentLength(body.length());
	}

	/**
	 * The participant list activity opens only when the model says participants cannot be changed.
	 * Otherwise a tap on the recipient bar does nothing here.
	 */
	@Subscribe
	public void updateRecipientsBarPressed(DirectMessagesRecipientBarPressed update) {
		if (!model.isParticipantsMutable()) {
			activity.startActivity(
					intentUtils.getParticipantActivityIntent(activity, model.getParticipantInfos()));
		}
	}

	/**
	 * A subject becomes the action bar title, and the refresh button is shown at the same time.
	 */
	@Subscribe
	public void updateSubject(DirectMessagesSubject update) {
		actionBarRefresher.showRefreshButtonAndUpdateTitle(update.subject);
	}

	/**
	 * Participant picks from the layout are applied only while the model's participants were not
	 * restored. When they are applied, the search model gets the current author and participants.
	 */
	@Subscribe
	public void updateParticipants(DirectMessagesLayoutParticipantsUpdate update) {

		if (!model.isParticipantsRestored()) {
			model.refreshParticipantSelectedIds(update.identifiers);
			searchPeopleModel.refreshParticipants(model.getAuthor(), model.getParticipants());
		}
	}

	/**
	 * Errors from people search and from messaging both go to the same error view.
	 */
	@Subscribe
	public void updatePeopleError(SearchPeopleError update) {
		errorView.showError(update.exception);
	}

	@Subscribe
	public void updateError(DirectMessagesError update) {
		errorView.showError(update.exception);
	}

	@Subscribe
	public void updateValidity(DirectMessageValidityUpdate update) {

		layout.refreshValidity(update.isValid);
	}

	@Subscribe
	public void updateRefreshStatus(DirectMessageRefreshStatus update) {

		// Drives the layout's refreshing indicator from the model's status.
		layout.setIsRefreshing(update.isRefreshing);
	}

	@Subscribe
	public void updateListViewClicked(DirectMessagesListViewClicked update) {
		// A tap on the message list hides the soft keyboard.
		viewUtils.dismissKeyboard(activity);
	}

	/**
	 * The refresher calls this because the constructor made this presenter its listener. A refresh
	 * asks the model for new comments.
	 */
	@Override
	public void onRefresh(ActionBarRefresher refresher) {

		model.refreshNewComments();

	}


}
