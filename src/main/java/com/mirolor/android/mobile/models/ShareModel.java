/*
 * Backs a share screen: it holds the current JiveShare, a list of comment infos and a paging URL,
 * and reports everything through a ShareEventListener. refreshShare() publishes the author,
 * participants and share. appendComments() and loadNextItems() page in replies, whose HTML bodies
 * are parsed and merged into the list by ContentObjectCollator before the listener receives a
 * copy. contentReady() sends a new comment through the background request facilitator, and its
 * handler parses the created comment the same way once it can be read from the object cache.
 * setCommentLength() drives validity updates for the comment input.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;

import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.cache.JiveObjectCache;
import com.mirolor.android.mobile.interfaces.ShareEventListener;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.mobile.utils.html.HtmlParsingListener;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveShare;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ShareModel implements LoadingMoreFacilitator {

  private JiveShare share;
  /**
   * Each update replaces this list with the one the collator returns, rather than changing it in
   * place.
   */
  private ArrayList<JiveContentObjectInfo> comments = new ArrayList<>();
  /**
   * Null means there is no further page; each appended page overwrites it, so a page without a
   * next URL ends forward loading.
   */
  private String nextUrl;
  /**
   * Zero means the comment input is untouched, and only a positive value counts as a valid
   * comment.
   */
  private int contentLength;

  private final UserCache userCache;
  private final ShareEventListener listener;
  private final JiveConnectionIon jiveConnectionIon;
  private final JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator;
  private final JiveObjectCache objectCache;
  private final ContentObjectCollator collator;
  private final HtmlUtils htmlUtils;
  private final IntentUtils intentUtils;
  private final Context context;
  private final String whitespaceError;
  
  
  public ShareModel(Context context,
                    ShareEventListener listeners,
                    UserCache userCache,
                    JiveConnectionIon jiveConnectionIon,
                    JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator,
                    JiveObjectCache objectCache,
                    ContentObjectCollator collator,
                    HtmlUtils htmlUtils,
                    IntentUtils intentUtils,
                    String whitespaceError) {
    this.context = context;
    this.userCache = userCache;
    this.listener = listeners;
    this.jiveConnectionIon = jiveConnectionIon;
    this.bgRequestFacilitator = bgRequestFacilitator;
    this.objectCache = objectCache;
    this.collator = collator;
    this.htmlUtils = htmlUtils;
    this.intentUtils = intentUtils;
    this.whitespaceError = whitespaceError;
  }

  public void refreshShare(JiveShare share) {
    this.share = share;
    publishParticipants();
    publishContent();
  }

  public void appendComments(JivePagedList<JiveContentObject> contentPagedList) {
    if (contentPagedList != null) {
      // This is a lazy transformed view, so each info is created as the loop below iterates.
      Collection<JiveContentObjectInfo> comments = Collections2.transform(contentPagedList.getItems(), new Function<JiveContentObject, JiveContentObjectInfo>() {
        @Override
        public JiveContentObjectInfo apply(JiveContentObject o) {
          return new JiveContentObjectInfo(o);
        }
      });

      // The next URL is stored before the comments are processed, so hasLoadNextUrl already
      // reflects this page while parsing runs.
      nextUrl = contentPagedList.getNextUrl();
      for (JiveContentObjectInfo info : comments) {
        processContent(info);
      }
    }
  }

  public void setCommentLength(int contentLength) {
    this.contentLength = contentLength;
    publishValidity();
  }

  public void contentReady(String text) {
    // A missing share also takes the error path, so a comment can be sent only after refreshShare
    // has supplied one.
    if (!Strings.isNullOrEmpty(text) && share != null) {
      String url = share.getPostReplyToUrl();
      // The text is HTML-encoded before sending, for example "a<b" becomes "a&lt;b".
      Intent createCommentIntent = intentUtils.createNewCommentIntent(escapeHtml(text), url, true);
      // The handler keeps the raw, unescaped text so that onMessageReset can give it back if the
      // request fails.
      ShareNewCommentResponseHandler handler = new ShareNewCommentResponseHandler(text);
      String requestId = bgRequestFacilitator.processRequestWithHandler(createCommentIntent, handler);
      // The request id exists only once the request is queued, so it is stored on the handler
      // afterwards for onFinish to report.
      handler.setRequestId(requestId);
      listener.onRequestStarted(requestId);
    } else {
      listener.onError(new JiveSDKException(whitespaceError));
    }
  }

  protected String escapeHtml(String input) {
    //convert to html which can be sent to the server
    return TextUtils.htmlEncode(input);
  }
  
  /**
   * Any nonzero length counts as modified, while isCommentValid needs a positive one.
   */
  public boolean isModified() {
    return contentLength != 0;
  }
  
  public boolean isCommentValid() {
    return contentLength > 0;
  }

  /**
   * Without a share, the cached current user stands in as author, so getParticipantInfos still
   * returns one entry.
   */
  private JivePerson getAuthor() {
    return share != null ?
        share.getAuthor() :
        userCache.getUser();
  }

  private List<JivePerson> getParticipants() {
    return share != null ?
        share.getParticipants() :
        Collections.<JivePerson>emptyList();
  }

  /**
   * The author always comes first, followed by the participants in their list order.
   */
  public ArrayList<PersonInfo> getParticipantInfos() {
    ArrayList<PersonInfo> people = new ArrayList<>();

    List<JivePerson> participants = getParticipants();

    people.add(new PersonInfo(getAuthor()));
    for (JivePerson p : participants) {
      people.add(new PersonInfo(p));
    }
    return people;
  }
  
  
  @Override
  public boolean hasLoadNextUrl() {
    return nextUrl != null;
  }

  @Override
  public void loadNextItems() {
    // nextUrl is passed as it stands; hasLoadNextUrl reports whether it is non-null.
    jiveConnectionIon.getContentReplies(nextUrl, new FutureCallback<JivePagedList<JiveContentObject>>() {
      @Override
      public void onSuccess(@Nullable JivePagedList<JiveContentObject> contentPagedList) {
        if (contentPagedList != null) {
          appendComments(contentPagedList);
        }
      }

      @Override
      public void onFailure(@Nullable Throwable throwable) {
        if (throwable instanceof JiveSDKException) {
          JiveSDKException e = (JiveSDKException) throwable;
          listener.onError(e);
        }
      }
    });
  }

  /**
   * Only forward paging is supported, so this reports false and the previous-loading hooks below
   * do nothing.
   */
  @Override
  public boolean hasLoadPreviousUrl() {
    return false;
  }

  @Override
  public void showLoadingNextIndicator() { }

  @Override
  public void showLoadingPreviousIndicator() { }

  @Override
  public void loadPreviousItems() { }

  private void publishParticipants() {
    listener.onPublishParticipants(getAuthor(), getParticipants());
  }
  
  private void publishContent() {
    listener.onPublishShare(share);
  }
  
  private void publishValidity() {
    listener.onValidityUpdate(isCommentValid());
  }

  private void processContent(final JiveContentObjectInfo info) {
    // Partial, finished and cancelled parse output all go through the collator, so a comment
    // appears from its first partial rendering, while a parsing error leaves it out of the list.
    htmlUtils.parseHtml(info.getContentObject().getContentBody(), new HtmlParsingListener() {
      @Override public void onUpdate(Spanned text) {
        processUpdatedSpannedTextForComment(text, info, false);
      }
      @Override public void onFinished(Spanned text, boolean containsUnsupportedContent) {
        processUpdatedSpannedTextForComment(text, info, false);
      }
      @Override public void onCancelled(Spanned text, boolean containsUnsupportedContent) {
        processUpdatedSpannedTextForComment(text, info, false);
      }
      @Override public void onParsingError(Exception e) { /* no operation */ }
    });
  }

  private void processUpdatedSpannedTextForComment(Spanned text, JiveContentObjectInfo updatedContentObjectInfo, boolean isTemporary) {
    // The collator decides how this info is merged into the list, and the listener gets a fresh
    // copy so that later replacements of the list do not change what it holds.
    comments = collator.update(comments, updatedContentObjectInfo, text, isTemporary);
    listener.onCommentsUpdated(new ArrayList<>(comments));
  }

  private class ShareNewCommentResponseHandler implements JiveBackgroundServiceResponseHandler {

    private String requestId;
    private String commentText;

    public ShareNewCommentResponseHandler(String commentText) {
      this.commentText = commentText;
    }

    @Override
    public void onRequestIdCreated(String requestId) {
    }

    @Override
    public void onSuccess(String selfUrl) {
      // The created comment is looked up in the object cache by the URL the request returned, then
      // parsed like a fetched reply.
      JiveContentObject contentObject = (JiveContentObject) objectCache.getObject(selfUrl);
      processContent(new JiveContentObjectInfo(contentObject));
    }

    @Override
    public void onError(JiveSDKException e) {
      listener.onError(e);
      // The original text goes back to the listener so that the typed comment is not lost after a
      // failed send.
      listener.onMessageReset(commentText);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
      listener.onRequestFinished(requestId);
    }

    public void setRequestId(String requestId) {
      this.requestId = requestId;
    }
  }
}
