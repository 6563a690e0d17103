/*
 * Read-side contract for a content item returned by the API. It joins the follow, like, base
 * object and reply capabilities with the body and its type, images and attachments, the author,
 * the parent place and content, published and updated times, tags, subject, view and follower
 * counts, root and parent URLs and status.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

import java.util.Date;
import java.util.List;

public interface JiveContentObject extends JiveFollowable, JiveLikable, JiveObject, JiveRepliable {
    String getContentBody();

    String getContentType();

    List<JiveImageInfo> getContentImages();

    List<JiveAttachmentObject> getAttachments();

    JivePerson getAuthor();

    JiveSummaryObject getParentPlace();

    JiveSummaryObject getParentContent();

    Date getPublishedTime();

    Date getUpdatedTime();

    List<String> getTags();

    String getSubject();

    boolean hasViews();

    int getViewCount();

    String getDiscussionAPIUrl();

    ItemType getRootType();

    String getRootItemAPIUrl();

    String getParentAPIUrl();

    boolean isVisibleToExternalContributors();

    boolean hasFollowers();

    int getFollowerCount();

    String getStatus();
}
