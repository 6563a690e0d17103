/*
 * One Gson-mapped shape serves content of every type, so many fields apply only to some types and
 * stay null when the JSON lacks them. The id, type and resources come from JiveObjectEntity.
 */
package com.mirolor.android.mobile.sdk.entity;

import java.util.Date;
import java.util.List;

/**
 * A content item of any type, as read and as sent to create it.
 */
public class ContentEntity extends JiveObjectEntity {
    public String contentID;
    public String parent;
    public PersonEntity author;
    public Integer followerCount;
    public Integer likeCount;
    public Integer viewCount;
    public Integer replyCount;
    public String status;
    public String subject;
    public ContentBodyEntity content;
    public Date published;
    public Date updated;
    public SummaryEntity parentPlace;
    public SummaryEntity parentContent;
    public List<String> tags;
    public List<AttachmentEntity> attachments;
    public List<ImageEntity> contentImages;
    public String highlightBody;
    public String highlightSubject;
    public String highlightTags;
    public Boolean visibleToExternalContributors;
    public String discussion;
    public String rootType;
    public String rootURI;
    public String answer;
    public String resolved;
    public Boolean question;
    /**
     * participants and users are arrays while tags, attachments and images are lists; Gson fills
     * both kinds from JSON arrays.
     */
    public PersonEntity[] participants;
    public PlaceEntity sharedPlace;
    public ContentEntity sharedContent;
    public Double latitude;
    public Double longitude;
    /**
     * repost and sharedContent nest a whole ContentEntity, so content can contain content to any
     * depth.
     */
    public ContentEntity repost;
    public String name;
    public String contentType;
    public Long size;
    public String binaryURL;
    public String visibility;
    public String[] users;
}
