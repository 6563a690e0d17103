/*
 * Enumerates the kinds of server object. Each kind carries a set of capability bits, which the
 * is... predicates test. getReplyType picks the type that replies to a kind are created as.
 */
package com.mirolor.android.sdk.api.types;

/**
 * The kinds of object the community server knows; TypeUtils maps their wire names. Ordinals travel
 * in intents and parcels, so new constants go at the end.
 */
public enum ItemType {
    ANNOUNCEMENT(Flags.CONTENT),
    APP(0),
    MARKET(0),
    /**
     * Flags combine with OR. DISCUSSION is 1 | 2 | 4 | 8 = 15, so it is content, followable,
     * searchable and an inbox type, but not a place, since bit 16 is clear.
     */
    DISCUSSION(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    /**
     * QUESTION is 1 | 2 | 8 = 11; with no SEARCH bit, isSearchableType returns false.
     */
    QUESTION(Flags.CONTENT | Flags.FOLLOW | Flags.INBOX),
    ANSWERED_QUESTION(Flags.CONTENT | Flags.FOLLOW | Flags.INBOX),
    DOCUMENT(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    POST(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    POLL(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    VIDEO(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    FILE(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    UPDATE(Flags.CONTENT | Flags.SEARCH | Flags.INBOX),
    MESSAGE(Flags.CONTENT | Flags.INBOX),
    COMMENT(Flags.CONTENT | Flags.INBOX),
    TASK(Flags.CONTENT | Flags.INBOX),
    /**
     * With zero flags, every predicate returns false for this kind.
     */
    BOOKMARK(0),
    URL(0),
    PERSON(Flags.FOLLOW),
    SPACE(Flags.PLACE | Flags.FOLLOW),
    GROUP(Flags.PLACE | Flags.FOLLOW),
    PROJECT(Flags.PLACE | Flags.FOLLOW),
    BLOG(Flags.PLACE | Flags.FOLLOW),
    LEVEL(0),
    STREAM(0),
    MEMBER(0),
    MENTION(0),
    USER(0),
    STREAM_ENTRY(0),
    SHARE(Flags.CONTENT | Flags.INBOX),
    DIRECT_MESSAGE(Flags.CONTENT | Flags.SEARCH | Flags.INBOX),
    IDEA(Flags.CONTENT | Flags.FOLLOW | Flags.SEARCH | Flags.INBOX),
    EVENT(Flags.CONTENT),
    PHOTO_ALBUM(0),
    EXTERNAL_STREAM_ACTIVITY(0),
    UNKNOWN(0);

    /**
     * Each flag is a distinct power of two, so OR-ing them never loses one; a new flag would take
     * the next free bit, 32.
     */
    private static final class Flags {
        static final int CONTENT = 1;
        static final int FOLLOW = 2;
        static final int SEARCH = 4;
        static final int INBOX = 8;
        static final int PLACE = 16;
    }

    private final int flags;

    ItemType(int flags) {
        this.flags = flags;
    }

    public boolean isContentType() {
        // A non-zero result after the mask means the bit is set, whatever other bits the kind has.
        return (flags & Flags.CONTENT) != 0;
    }

    public boolean isFollowable() {
        return (flags & Flags.FOLLOW) != 0;
    }

    public boolean isSearchableType() {
        return (flags & Flags.SEARCH) != 0;
    }

    public boolean isInboxType() {
        return (flags & Flags.INBOX) != 0;
    }

    public boolean isPlaceType() {
        return (flags & Flags.PLACE) != 0;
    }

    /**
     * The type a reply to this type is created as: messages in discussions and messages, comments
     * on the other content that takes replies; null when it takes none.
     */
    public ItemType getReplyType() {
        // Kinds that are not listed fall to default and return null, for example ANNOUNCEMENT,
        // TASK, EVENT and PERSON.
        switch (this) {
            case DISCUSSION:
            case QUESTION:
            case ANSWERED_QUESTION:
            case MESSAGE:
                return MESSAGE;
            case DOCUMENT:
            case POST:
            case POLL:
            case VIDEO:
            case FILE:
            case UPDATE:
            case COMMENT:
            case SHARE:
            case DIRECT_MESSAGE:
            case IDEA:
                return COMMENT;
            default:
                return null;
        }
    }
}
