/*
 * Model behind a direct-message screen: it holds the chosen participants, the composed content
 * length, the current message and its list of replies, and reports every change by posting events
 * on the LocalBus. Before any message exists, participants come from the launching intent or from
 * people search results, and validity is checked against the current user and the content length.
 * sendMessage queues a background request and shows a temporary reply keyed by request id, which
 * the response handlers then replace or remove. Replies are fetched in pages, parsed from HTML and
 * merged by the collator into the shared comments list, while StreamRefreshStateModel tracks
 * fetches in flight.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;

import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.layouts.events.DirectMessagesContentReady;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.events.DirectMessageRefreshStatus;
import com.mirolor.android.mobile.models.events.DirectMessageText;
import com.mirolor.android.mobile.models.events.DirectMessageValidityUpdate;
import com.mirolor.android.mobile.models.events.DirectMessagesError;
import com.mirolor.android.mobile.models.events.DirectMessagesParticipants;
import com.mirolor.android.mobile.models.events.DirectMessagesSubject;
import com.mirolor.android.mobile.models.events.DirectMessagesUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreContentRequestOptions;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.mobile.utils.html.HtmlParsingListener;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.rte.exceptions.ContentUnavailableException;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JiveDirectMessage;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JiveDirectMessageImpl;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DirectMessagesModel implements LoadingMoreFacilitator {

    private static final String TEXT_TYPE = "text/html";

    private static final String TAG = DirectMessagesModel.class.getName();

    private static final String CONTENT_LENGTH_KEY = "ContentLengthKey";
    private static final String PARTICIPANTS_KEY = "ParticipantsKey";
    private static final String PEOPLE_SEARCH_RESULTS_KEY = "PeopleSearchResultsKey";
    private static final String JIVE_MESSAGE_KEY = "JiveMessageKey";
    /**
     * Length last reported through setContentLength; zero makes the message invalid with the
     * whitespace error.
     */
    private int contentLength;
    /**
     * Chosen participants keyed by person id, so selecting the same person twice keeps one entry;
     * only used while no message exists.
     */
    private Map<Long, JivePerson> participants;
    private Context context;

    protected String contentUnavailableError;
    protected String whitespaceError;
    private final String noPersonError;
    private final String samePersonError;
    private final String emptyRepliesError;

    private JiveDirectMessage message;
    /**
     * Replies shown for the message, replaced wholesale by each collator result; not saved in the
     * Bundle, so it starts empty after recreation.
     */
    private ArrayList<JiveContentObjectInfo> comments = new ArrayList<JiveContentObjectInfo>();
    /**
     * People offered by search, keyed by id; refreshParticipantSelectedIds looks ids up here when
     * they are not already participants.
     */
    private Map<Long, JivePerson> peopleSearchResults;
    /**
     * Next page of replies; null means hasLoadNextUrl reports no more pages.
     */
    private String nextUrl;
    private static final String NEXT_URL_KEY = "NextUrlKey";
    /**
     * Set by publishParticipants; once true, isParticipantsMutable is false even if no message
     * exists yet.
     */
    private boolean participantsPublished;

    @Nonnull
    private final LocalBus localBus;
    private final JiveConnectionIon jiveConnectionIon;
    private JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator;
    private final UserCache userCache;
    private JiveObjectCache cache;
    private final ContentObjectCollator collator;
    private final DisplayUtils displayUtils;
    private IntentUtils intentUtils;
    private HtmlUtils htmlUtils;
    private final StreamRefreshStateModel streamRefreshStateModel;

    public DirectMessagesModel(Context context, @Nonnull LocalBus localBus, UserCache userCache,
                               JiveConnectionIon jiveConnectionIon,
                               JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator,
                               JiveObjectCache cache,
                               ContentObjectCollator collator,
                               DisplayUtils displayUtils,
                               IntentUtils intentUtils,
                               HtmlUtils htmlUtils,
                               StreamRefreshStateModel streamRefreshStateModel) {
        peopleSearchResults = new HashMap<Long, JivePerson>();
        participants = new HashMap<Long, JivePerson>();

        this.context = context;
        this.userCache = userCache;
        this.localBus = localBus;
        this.jiveConnectionIon = jiveConnectionIon;
        this.bgRequestFacilitator = bgRequestFacilitator;
        this.cache = cache;
        this.collator = collator;
        this.displayUtils = displayUtils;
        this.intentUtils = intentUtils;
        this.htmlUtils = htmlUtils;
        this.streamRefreshStateModel = streamRefreshStateModel;

        // Forwards each refresh-state change to the bus; the observable is expected to pass a
        // Boolean, otherwise the cast fails.
        this.streamRefreshStateModel.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Boolean isRefreshing = (Boolean) data;
                DirectMessagesModel.this.localBus.post(new DirectMessageRefreshStatus(isRefreshing));
            }
        });


        // Error strings are read once here, so they keep the locale that was active when the model
        // was built.
        contentUnavailableError = context.getResources().getString(R.string.create_direct_message_content_unavailable);
        whitespaceError = context.getResources().getString(R.string.create_direct_message_whitespace_error);
        noPersonError = context.getResources().getString(R.string.create_direct_message_no_person_error);
        samePersonError = context.getResources().getString(R.string.create_direct_message_self_person_error);
        emptyRepliesError = context.getResources().getString(R.string.create_direct_message_empty_replies_error);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "DirectMessagesModel:onSaveInstanceState");
        savedInstanceState.putInt(CONTENT_LENGTH_KEY, contentLength);
        // Maps are stored as lists of their values and re-indexed by id on restore.
        savedInstanceState.putSerializable(PARTICIPANTS_KEY, Lists.newArrayList(participants.values()));
        savedInstanceState.putSerializable(PEOPLE_SEARCH_RESULTS_KEY, Lists.newArrayList(peopleSearchResults.values()));
        savedInstanceState.putSerializable(JIVE_MESSAGE_KEY, message);
        savedInstanceState.putString(NEXT_URL_KEY, nextUrl);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "DirectMessagesModel:onRestoreInstanceState");
        contentLength = savedInstanceState.getInt(CONTENT_LENGTH_KEY, 0);

        if (savedInstanceState.containsKey(PARTICIPANTS_KEY)) {
            ArrayList<JivePerson> participantList = (ArrayList) savedInstanceState.getSerializable(PARTICIPANTS_KEY);
            // uniqueIndex throws if two saved people share an id; the copy into a HashMap is
            // needed because refreshMappingWithPeople clears and refills this map, which an
            // immutable index would reject.
            participants = Maps.newHashMap(Maps.uniqueIndex(participantList, jivePersonTranslateToMapFunction));
            // Tells populateInitialParticipants to republish these people instead of reading the
            // intent again.
            participantsRestored = true;
        }

        if (savedInstanceState.containsKey(PEOPLE_SEARCH_RESULTS_KEY)) {
            ArrayList<JivePerson> peopleSearchList = (ArrayList) savedInstanceState.getSerializable(PEOPLE_SEARCH_RESULTS_KEY);
            peopleSearchResults = Maps.newHashMap(Maps.uniqueIndex(peopleSearchList, jivePersonTranslateToMapFunction));
        }

        message = (JiveDirectMessage) savedInstanceState.getSerializable(JIVE_MESSAGE_KEY);
        nextUrl = savedInstanceState.getString(NEXT_URL_KEY);

    }

    /**
     * Adopts a message, which makes participants read-only and routes getAuthor and
     * getParticipants to it; message must be non-null because its subject is read at once.
     */
    public void refreshDirectMessage(JiveDirectMessage message) {
        this.message = message;
        localBus.post(new DirectMessagesSubject(message.getSubject()));
        publishParticipants();
    }

    public JiveDirectMessage getMessage() {
        return message;
    }

    /**
     * Fetches only replies newer than those held: with 5 comments the request starts at index 5.
     * Nothing is fetched when there is no message, no comments yet, or a refresh is already
     * running.
     */
    public void refreshNewComments() {
        if (message != null) {
            if (comments.size() > 0 && !streamRefreshStateModel.isRefreshing()) {
                JiveCoreContentRequestOptions options = new JiveCoreContentRequestOptions();
                options.setStartIndex(comments.size());
                streamRefreshStateModel.startStreamRefresh();
                jiveConnectionIon.getContentRepliesWithOptions(message.getPostReplyToUrl(), options, new FutureCallback<JivePagedList<JiveContentObject>>() {
                    @Override
                    public void onSuccess(@Nullable JivePagedList<JiveContentObject> contentPagedList) {
                        appendComments(contentPagedList);
                        streamRefreshStateModel.endStreamRefresh();
                    }

                    @Override
                    public void onFailure(@Nullable Throwable throwable) {
                        if (throwable instanceof JiveSDKException) {
                            JiveSDKException e = (JiveSDKException) throwable;
                            localBus.post(new DirectMessagesError(e));
                        }
                        streamRefreshStateModel.endStreamRefresh();
                    }
                });
            }
        }
    }

    /**
     * A null page posts the empty-replies error and leaves nextUrl unchanged.
     */
    public void appendComments(JivePagedList<JiveContentObject> contentPagedList) {
        if (contentPagedList == null) {
            localBus.post(new DirectMessagesError(new JiveSDKException(emptyRepliesError)));
        } else {
            // transform gives a lazy view, so each reply is wrapped when the loop reaches it.
            Collection<JiveContentObjectInfo> comments = Collections2.transform(contentPagedList.getItems(),
                    new Function<JiveContentObject, JiveContentObjectInfo>() {
                @Override
                public JiveContentObjectInfo apply(JiveContentObject o) {
                    return new JiveContentObjectInfo(o);
                }
            });
            // Stored before parsing, so paging can continue even while parsed replies are still
            // arriving.
            nextUrl = contentPagedList.getNextUrl();
            for (JiveContentObjectInfo info : comments) {
                processContent(info);
            }
        }
    }

    private Function<JivePerson, Long> jivePersonTranslateToMapFunction =
            new Function<JivePerson, Long>() {
                @Override
                public Long apply(JivePerson person) {
                    return person.getId();
                }
            };

    /**
     * True only before any message exists and before participants were first published.
     */
    public boolean isParticipantsMutable() {
        return (message == null && !participantsPublished);
    }

    /**
     * Every length change re-posts validity, so a send control can follow typing.
     */
    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
        publishValidity();
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * The editor's content is delivered through the bus as DirectMessagesContentReady; if the
     * editor cannot supply it, the failure is logged and shown as the content-unavailable error.
     */
    public void requestContent(RteFragment rte) {
        try {
            rte.getContent(new RteFragment.OnContentReceivedListener() {
                @Override
                public void onContentReceived(CharSequence content) {
                    localBus.post(new DirectMessagesContentReady(content.toString()));
                }
            });
        } catch (ContentUnavailableException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "RteFragment getContent failed.");
            localBus.post(new DirectMessagesError(new JiveSDKException(contentUnavailableError)));
        }
    }

    /**
     * Invalid input posts the validity error and sends nothing. Otherwise a new conversation posts
     * to the direct-message endpoint and a reply posts to the message's reply url, both with
     * HTML-escaped text.
     */
    public void sendMessage(String text) {
        DirectMessagesError directMessagesError = getMessageValidityError();
        if (directMessagesError == null) {
            boolean hasNoExistingMessage = message == null;
            String url = hasNoExistingMessage ? "/api/core/v3/dms" : message.getPostReplyToUrl();
            String escapedMessageText = htmlUtils.escapeHtml(text);
            // The intent carries the author followed by the participants, as built by
            // getParticipantInfos.
            Intent intent = intentUtils.getDirectMessageIntent(context, getParticipantInfos(), url, escapedMessageText);
            JiveBackgroundServiceResponseHandler handler = hasNoExistingMessage ?
                    createNewSendHandler(escapedMessageText) : createExistingSendHandler(escapedMessageText);
            String requestId = bgRequestFacilitator.processRequestWithHandler(intent, handler);

            if (hasNoExistingMessage) {
                // Publishing here freezes the participant list for a new conversation before the
                // server answers.
                publishParticipants();
            }

            // The placeholder uses the unescaped text, while the handlers keep the escaped text
            // and post it back on error.
            createTemporaryMessage(requestId, text);

            // Empty text is posted after a send has been queued; the error handlers post the text
            // back.
            localBus.post(new DirectMessageText(""));
        } else {
            localBus.post(directMessagesError);
        }
    }

    /**
     * Unsent work exists when text was entered, or when participants were chosen while they can
     * still be edited.
     */
    public boolean isModified() {
        return (contentLength != 0 || (!participants.isEmpty() && isParticipantsMutable()));
    }

    public boolean isMessageValid() {
        return getMessageValidityError() == null;
    }

    /**
     * Checks run in order, and the first failure wins: no participants, then the current user
     * among them, then zero content length. Example: participants holding only the current user
     * with length 10 give the same-person error; with other participants and length 0 the
     * whitespace error.
     */
    private DirectMessagesError getMessageValidityError() {
        if (isParticipantsMutable()) {
            // Shadows the field; while mutable, this is a fresh list copied from the participants
            // map.
            List<JivePerson> participants = getParticipants();
            if (participants == null || participants.size() == 0) {
                return new DirectMessagesError(new JiveSDKException(noPersonError));
            } else if ((participants != null) && (userCache.getUser() != null)) {
                for (JivePerson person : participants) {
                    if (Long.valueOf(person.getId()).equals(userCache.getUser().getId())) {
                        return new DirectMessagesError(new JiveSDKException(samePersonError));
                    }
                }
            }
        }

        return (contentLength == 0 ? new DirectMessagesError(new JiveSDKException(whitespaceError)) : null);
    }

    private void publishValidity() {
        localBus.post(new DirectMessageValidityUpdate(isMessageValid()));
    }

    private boolean participantsRestored = false;

    public boolean isParticipantsRestored() {
        return participantsRestored;
    }

    /**
     * Called after onRestoreInstanceState, restored participants are republished and the intent is
     * ignored; the flag is then reset, so a later call reads the intent again. With no restore,
     * intent people become both search results and selected participants, and nothing is published
     * if the intent yields none.
     */
    public void populateInitialParticipants(Intent intent) {
        if (!participantsRestored) {
            List<JivePerson> initialParticipants = intentUtils.getInitialDirectMessageParticipants(intent, cache);
            if (initialParticipants.size() > 0) {
                refreshPeopleSearchResults(initialParticipants);
                Collection<Long> participantIds = Collections2.transform(initialParticipants, jivePersonTranslateToMapFunction);
                refreshParticipantSelectedIds(participantIds);

                publishParticipants();
            }
        } else {
            publishParticipants();
            participantsRestored = false;
        }
    }

    public void refreshPeopleSearchResults(List<JivePerson> people) {
        refreshMappingWithPeople(people, peopleSearchResults);
    }

    /**
     * Replaces the selection with the people whose ids are given. Each id is looked up in the
     * current participants first, then in search results, and unknown ids are dropped. The list
     * must be built before the map is cleared, since the lookup reads that same map.
     */
    public void refreshParticipantSelectedIds(Collection<Long> identifiers) {
        ArrayList<JivePerson> people = new ArrayList<JivePerson>();
        for (Long identifier : identifiers) {
            JivePerson person = participants.get(identifier);
            if (person == null) {
                person = peopleSearchResults.get(identifier);
            }
            if (person != null) {
                people.add(person);
            }
        }
        refreshMappingWithPeople(people, participants);
        publishValidity();
    }

    /**
     * Clears first, so null or empty input leaves an empty map; a repeated id keeps the later
     * person.
     */
    private void refreshMappingWithPeople(List<JivePerson> people, Map<Long, JivePerson> mapping) {
        mapping.clear();
        if (people != null) {
            for (JivePerson person : people) {
                mapping.put(person.getId(), person);
            }
        }
    }

    /**
     * Posts the author with the current participants, then marks them published so they can no
     * longer be edited.
     */
    protected void publishParticipants() {
        localBus.post(new DirectMessagesParticipants(getAuthor(), getParticipants()));
        participantsPublished = true;
    }

    public JivePerson getAuthor() {
        return message != null ? message.getAuthor() : userCache.getUser();
    }

    /**
     * Without a message this is a new list, so callers can change it freely; its order follows the
     * hash map.
     */
    public List<JivePerson> getParticipants() {
        return message != null ? message.getParticipants() : new ArrayList<JivePerson>(participants.values());
    }

    /**
     * Author first, then each participant, so a participant list of 2 gives 3 entries.
     */
    public ArrayList<PersonInfo> getParticipantInfos() {
        ArrayList<PersonInfo> people = new ArrayList<PersonInfo>();
        List<JivePerson> participants = getParticipants();

        people.add(new PersonInfo(getAuthor()));
        for (JivePerson p : participants) {
            people.add(new PersonInfo(p));
        }

        return people;
    }

    @Override
    public void showLoadingPreviousIndicator() {

    }

    /**
     * Only forward paging is supported; previous paging always reports nothing to load.
     */
    @Override
    public boolean hasLoadNextUrl() {
        return nextUrl != null;
    }

    @Override
    public void showLoadingNextIndicator() {

    }

    /**
     * Fetches the page at nextUrl. appendComments then stores that page's next url, so each call
     * moves one page ahead.
     */
    @Override
    public void loadNextItems() {
        streamRefreshStateModel.startStreamRefresh();
        jiveConnectionIon.getContentReplies(nextUrl, new FutureCallback<JivePagedList<JiveContentObject>>() {
            @Override
            public void onSuccess(@Nullable JivePagedList<JiveContentObject> contentPagedList) {
                appendComments(contentPagedList);
                streamRefreshStateModel.endStreamRefresh();
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if (throwable instanceof JiveSDKException) {
                    JiveSDKException e = (JiveSDKException) throwable;
                    localBus.post(new DirectMessagesError(e));
                }
                streamRefreshStateModel.endStreamRefresh();
            }
        });
    }

    @Override
    public boolean hasLoadPreviousUrl() {
        return false;
    }

    @Override
    public void loadPreviousItems() {

    }

    /**
     * Updates, finish and cancel all push the current parsed text into the list as a non-temporary
     * reply; a parsing error produces no update.
     */
    private void processContent(final JiveContentObjectInfo info) {
        htmlUtils.parseHtml(info.getContentObject().getContentBody(), new HtmlParsingListener() {
            @Override
            public void onUpdate(Spanned text) {
                processUpdatedSpannedTextForComment(text, info, false);
            }

            @Override
            public void onFinished(Spanned text, boolean containsUnsupportedContent) {
                processUpdatedSpannedTextForComment(text, info, false);
            }

            @Override
            public void onCancelled(Spanned text, boolean containsUnsupportedContent) {
                processUpdatedSpannedTextForComment(text, info, false);
            }

            @Override
            public void onParsingError(Exception e) {

            }
        });
    }

    /**
     * The bus gets a copy, so subscribers never hold the model's own list.
     */
    private void processUpdatedSpannedTextForComment(Spanned text, JiveContentObjectInfo updatedContentObjectInfo, boolean isTemporary) {
        comments = collator.update(comments, updatedContentObjectInfo, text, isTemporary);
        localBus.post(new DirectMessagesUpdate(new ArrayList<JiveContentObjectInfo>(comments)));
    }

    /**
     * Loads the first page of replies from the given object's reply url; unlike appendComments, a
     * null page is skipped without an error.
     */
    private void refreshComments(JiveContentObject jiveContentObject) {
        streamRefreshStateModel.startStreamRefresh();
        jiveConnectionIon.getContentReplies(jiveContentObject.getPostReplyToUrl(), new FutureCallback<JivePagedList<JiveContentObject>>() {
            @Override
            public void onSuccess(@Nullable JivePagedList<JiveContentObject> contentPagedList) {
                if (contentPagedList != null) {
                    appendComments(contentPagedList);
                }
                streamRefreshStateModel.endStreamRefresh();
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if (throwable instanceof JiveSDKException) {
                    JiveSDKException e = (JiveSDKException) throwable;
                    localBus.post(new DirectMessagesError(e));
                }
                streamRefreshStateModel.endStreamRefresh();
            }
        });
    }

    private void createTemporaryMessage(String requestId, String text) {
        JiveDirectMessageImpl msg = new JiveDirectMessageImpl();
        msg.setContentBody(text);
        msg.setContentType(TEXT_TYPE);
        msg.setParticipants(getParticipants());
        msg.setPublishedTime(new Date());
        msg.setUpdatedTime(new Date());
        msg.setAuthor(userCache.getUser());

        Spanned spanned = displayUtils.spannedFromHtml(text);
        processUpdatedSpannedTextForComment(spanned, new JiveContentObjectInfo(msg, JiveContentObjectInfo.Type.TEMPORARY, requestId), true);
    }

    /**
     * Handler for replies to an existing message; the text it holds is the escaped text.
     */
    private JiveBackgroundServiceResponseHandler createExistingSendHandler(final String message) {
        return new JiveBackgroundServiceResponseHandler() {
            private String requestId;

            @Override
            public void onRequestIdCreated(String requestId) {
                this.requestId = requestId;
            }

            @Override
            public void onSuccess(String selfUrl) {
                // Reads the posted reply from the cache by its url and parses it like any fetched
                // reply.
                JiveContentObject contentObject = (JiveContentObject) cache.getObject(selfUrl);
                processContent(new JiveContentObjectInfo(contentObject));
            }

            @Override
            public void onError(JiveSDKException e) {
                // Removes the placeholder, republishes the list, posts the text back and reports
                // the server's error.
                comments = collator.removeTemporaryWithRequestId(comments, requestId);
                localBus.post(new DirectMessagesUpdate(new ArrayList<JiveContentObjectInfo>(comments)));
                localBus.post(new DirectMessageText(message));
                localBus.post(new DirectMessagesError(e));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Handler for the first message of a new conversation; on error it posts a generic send error
     * instead of the server's exception.
     */
    private JiveBackgroundServiceResponseHandler createNewSendHandler(final String message) {
        return new JiveBackgroundServiceResponseHandler() {
            private String requestId;

            @Override
            public void onRequestIdCreated(String requestId) {
                this.requestId = requestId;
            }

            @Override
            public void onSuccess(String selfUrl) {
                // The created object becomes the current message, after which its replies are
                // loaded from its own reply url.
                JiveContentObject contentObject = (JiveContentObject) cache.getObject(selfUrl);
                refreshDirectMessage((JiveDirectMessage) contentObject);
                refreshComments(contentObject);
            }

            @Override
            public void onError(JiveSDKException e) {
                // Same rollback as for replies: drop the placeholder, republish the list and post
                // the text back.
                comments = collator.removeTemporaryWithRequestId(comments, requestId);
                localBus.post(new DirectMessagesUpdate(new ArrayList<JiveContentObjectInfo>(comments)));
                localBus.post(new DirectMessageText(message));
                localBus.post(new DirectMessagesError(new JiveSDKException(context.getString(R.string.dm_send_error))));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        };
    }
}
