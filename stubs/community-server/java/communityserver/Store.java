/*
 * Stand-in for the community server: what it holds (people, places, streams, content and its
 * replies, likes, activities, inboxes, memberships, images, tokens, push registrations) and the
 * JSON it answers with. Everything but the seed is created through the API.
 */
package communityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class Store {

    static final String V3 = "/api/core/v3";

    static class Person {
        long id;
        String username, password, givenName, familyName, email, phone, location, title, department;
        final Set<String> pushRegistrations = new LinkedHashSet<>();

        String displayName() {
            return givenName + " " + familyName;
        }
    }

    static class Place {
        long id;
        String type, name, description;
        Date published = new Date();
    }

    static class Stream {
        long id, personId;
        String name, source;
        /** Followed objects, as "people/1", "places/2" or "contents/3". */
        final Set<String> followed = new LinkedHashSet<>();
    }

    static class Attachment {
        long id;
        String name, contentType;
        byte[] bytes;
    }

    static class Content {
        long id, authorId;
        String type, subject, body, visibility = "all";
        Long placeId, rootId, parentReplyId, answerId, sharedContentId, sharedPlaceId;
        Date published = new Date(), updated = published;
        boolean question;
        final Set<Long> users = new LinkedHashSet<>();
        final Set<Long> likes = new LinkedHashSet<>();
        final List<Attachment> attachments = new ArrayList<>();
        final List<Long> imageIds = new ArrayList<>();
        String fileName, fileContentType;
        byte[] fileBytes;
    }

    static class Activity {
        long id, actorId;
        String verb;
        Content content;
        Long placeId;
        Date published = new Date();
    }

    static class InboxEntry {
        long id, personId;
        Activity activity;
        boolean read;
    }

    static class Member {
        long id, placeId, personId;
        String state;
    }

    static class Image {
        long id;
        String name, contentType;
        byte[] bytes;
        int width, height;
    }

    final Map<Long, Person> people = new LinkedHashMap<>();
    final Map<Long, Place> places = new LinkedHashMap<>();
    final Map<Long, Stream> streams = new LinkedHashMap<>();
    final Map<Long, Content> contents = new LinkedHashMap<>();
    final List<Activity> activities = new ArrayList<>();
    final Map<Long, InboxEntry> inbox = new LinkedHashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<Long, Image> images = new LinkedHashMap<>();
    final Map<Long, Attachment> attachments = new LinkedHashMap<>();
    /** Access token to person id, refresh token to person id, session cookie to person id. */
    final Map<String, Long> accessTokens = new LinkedHashMap<>();
    final Map<String, Long> refreshTokens = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();

    private long nextId = 1000;
    String base;

    long newId() {
        return ++nextId;
    }

    void seed(Reader reader) {
        JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
        long personId = 0;
        for (JsonElement e : seed.getAsJsonArray("people")) {
            JsonObject o = e.getAsJsonObject();
            Person p = new Person();
            p.id = ++personId;
            p.username = o.get("username").getAsString();
            p.password = o.get("password").getAsString();
            p.givenName = o.get("givenName").getAsString();
            p.familyName = o.get("familyName").getAsString();
            p.email = o.get("email").getAsString();
            p.phone = o.get("phone").getAsString();
            p.location = o.get("location").getAsString();
            p.title = o.get("title").getAsString();
            p.department = o.get("department").getAsString();
            people.put(p.id, p);
            for (JsonElement s : seed.getAsJsonArray("streams")) {
                String[] nameAndSource = s.getAsString().split(":");
                Stream stream = new Stream();
                stream.id = newId();
                stream.personId = p.id;
                stream.name = nameAndSource[0];
                stream.source = nameAndSource[1];
                streams.put(stream.id, stream);
            }
        }
        long placeId = 100;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject o = e.getAsJsonObject();
            Place place = new Place();
            place.id = ++placeId;
            place.type = o.get("type").getAsString();
            place.name = o.get("name").getAsString();
            place.description = o.get("description").getAsString();
            places.put(place.id, place);
            for (JsonElement m : o.getAsJsonArray("members")) {
                Member member = new Member();
                member.id = newId();
                member.placeId = place.id;
                member.personId = byUsername(m.getAsString()).id;
                member.state = "member";
                members.put(member.id, member);
            }
        }
    }

    Person byUsername(String username) {
        for (Person p : people.values()) {
            if (p.username.equalsIgnoreCase(username)) {
                return p;
            }
        }
        return null;
    }

    Stream stream(long personId, String source) {
        for (Stream s : streams.values()) {
            if (s.personId == personId && s.source.equals(source)) {
                return s;
            }
        }
        return null;
    }

    Content root(Content c) {
        return c.rootId == null ? c : contents.get(c.rootId);
    }

    boolean isMember(long placeId, long personId) {
        for (Member m : members.values()) {
            if (m.placeId == placeId && m.personId == personId && "member".equals(m.state)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the person may see the content (replies follow their root). */
    boolean canSee(long personId, Content c) {
        Content root = root(c);
        if (root.authorId == personId) {
            return true;
        }
        switch (root.visibility) {
            case "hidden":
                return false;
            case "people":
                return root.users.contains(personId);
            default:
                return true;
        }
    }

    // ---- JSON -------------------------------------------------------------------------------

    static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    String api(String path) {
        return base + V3 + path;
    }

    static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    JsonObject resource(String path, String... methods) {
        JsonObject r = new JsonObject();
        r.addProperty("ref", path.startsWith("http") ? path : api(path));
        r.add("allowed", strings(methods));
        return r;
    }

    static JsonObject labelled(String label, String value, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("jive_label", label);
        o.addProperty("value", value);
        if (type != null) {
            o.addProperty("type", type);
            o.addProperty("primary", true);
        }
        return o;
    }

    JsonObject person(Person p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("type", "person");
        o.addProperty("displayName", p.displayName());
        JsonObject name = new JsonObject();
        name.addProperty("givenName", p.givenName);
        name.addProperty("familyName", p.familyName);
        name.addProperty("formatted", p.displayName());
        o.add("name", name);
        o.addProperty("location", p.location);
        o.addProperty("thumbnailUrl", api("/people/" + p.id + "/avatar"));
        JsonArray emails = new JsonArray();
        emails.add(labelled("Email", p.email, "work"));
        o.add("emails", emails);
        JsonArray phones = new JsonArray();
        phones.add(labelled("Phone Number", p.phone, "work"));
        o.add("phoneNumbers", phones);
        JsonArray photos = new JsonArray();
        photos.add(labelled("Photo", api("/people/" + p.id + "/avatar"), null));
        o.add("photos", photos);
        JsonObject jive = new JsonObject();
        jive.addProperty("username", p.username);
        jive.addProperty("externalContributor", false);
        JsonArray profile = new JsonArray();
        profile.add(labelled("Title", p.title, null));
        profile.add(labelled("Department", p.department, null));
        jive.add("profile", profile);
        o.add("jive", jive);
        JsonObject resources = new JsonObject();
        resources.add("self", resource("/people/" + p.id, "GET"));
        resources.add("html", resource(base + "/people/" + p.username, "GET"));
        resources.add("avatar", resource("/people/" + p.id + "/avatar", "GET"));
        resources.add("streams", resource("/people/" + p.id + "/streams", "GET"));
        resources.add("followingIn", resource("/people/" + p.id + "/followingIn", "GET", "POST"));
        resources.add("activity", resource("/people/" + p.id + "/activities", "GET"));
        o.add("resources", resources);
        return o;
    }

    int memberCount(long placeId) {
        int n = 0;
        for (Member m : members.values()) {
            if (m.placeId == placeId && "member".equals(m.state)) {
                n++;
            }
        }
        return n;
    }

    static int placeTypeNumber(String type) {
        switch (type) {
            case "space":
                return 14;
            case "group":
                return 700;
            case "project":
                return 600;
            default:
                return 37;
        }
    }

    JsonObject place(Place p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("placeID", String.valueOf(p.id));
        o.addProperty("type", p.type);
        o.addProperty("name", p.name);
        o.addProperty("displayName", p.name.toLowerCase().replace(' ', '-'));
        o.addProperty("description", p.description);
        o.addProperty("memberCount", memberCount(p.id));
        o.addProperty("published", date(p.published));
        o.addProperty("updated", date(p.published));
        o.addProperty("visibleToExternalContributors", false);
        JsonObject resources = new JsonObject();
        resources.add("self", resource("/places/" + p.id, "GET"));
        resources.add("html", resource(base + "/" + p.type + "s/" + p.id, "GET"));
        resources.add("avatar", resource("/places/" + p.id + "/avatar", "GET"));
        resources.add("activity", resource("/places/" + p.id + "/activities", "GET"));
        resources.add("contents", resource("/contents?filter=place(" + api("/places/" + p.id) + ")", "GET"));
        resources.add("followers", resource("/places/" + p.id + "/followers", "GET"));
        resources.add("members", resource("/members/places/" + p.id, "GET", "POST"));
        resources.add("followingIn", resource("/places/" + p.id + "/followingIn", "GET", "POST"));
        o.add("resources", resources);
        return o;
    }

    JsonObject summary(Place p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("type", p.type);
        o.addProperty("name", p.name);
        o.addProperty("html", base + "/" + p.type + "s/" + p.id);
        o.addProperty("uri", api("/places/" + p.id));
        return o;
    }

    static boolean isReply(Content c) {
        return "message".equals(c.type) || "comment".equals(c.type);
    }

    String selfPath(Content c) {
        return (isReply(c) ? "/" + c.type + "s/" : "/contents/") + c.id;
    }

    String repliesPath(Content root) {
        return "discussion".equals(root.type) ? "/messages/contents/" + root.id : "/contents/" + root.id + "/comments";
    }

    JsonObject content(Content c, long viewerId) {
        Content root = root(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("type", c.type);
        o.addProperty("contentID", String.valueOf(c.id));
        if (c.subject != null) {
            o.addProperty("subject", c.subject);
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", "text/html");
        body.addProperty("text", c.body == null ? "" : c.body);
        o.add("content", body);
        o.add("author", person(people.get(c.authorId)));
        o.addProperty("published", date(c.published));
        o.addProperty("updated", date(c.updated));
        // Every item reports the status published here, even while it is being edited or shared,
        // whereas the real server reports each item's own state, drafts included.
        o.addProperty("status", "published");
        o.addProperty("likeCount", c.likes.size());
        o.addProperty("replyCount", c == root ? replies(root).size() : 0);
        // View and follower counts are fixed at zero and tags are always empty here, whereas the
        // real server reports the counts it keeps and the item's own tags.
        o.addProperty("viewCount", 0);
        o.addProperty("followerCount", 0);
        o.add("tags", new JsonArray());
        o.addProperty("visibility", root.visibility);
        o.addProperty("visibleToExternalContributors", false);
        o.addProperty("rootType", root.type);
        o.addProperty("rootURI", api(selfPath(root)));
        if (root.placeId != null) {
            Place place = places.get(root.placeId);
            o.addProperty("parent", api("/places/" + place.id));
            o.add("parentPlace", summary(place));
        }
        if (c != root) {
            o.addProperty("parent", api(c.parentReplyId != null ? selfPath(contents.get(c.parentReplyId)) : selfPath(root)));
            JsonObject parentContent = new JsonObject();
            parentContent.addProperty("id", String.valueOf(root.id));
            parentContent.addProperty("type", root.type);
            parentContent.addProperty("name", name(root));
            parentContent.addProperty("html", base + "/" + root.type + "/" + root.id);
            parentContent.addProperty("uri", api(selfPath(root)));
            o.add("parentContent", parentContent);
            if ("message".equals(c.type)) {
                o.addProperty("discussion", api(selfPath(root)));
            }
        }
        if ("discussion".equals(c.type)) {
            o.addProperty("question", c.question);
            if (c.answerId != null) {
                o.addProperty("answer", api("/messages/" + c.answerId));
                o.addProperty("resolved", "resolved");
            }
        }
        if ("dm".equals(c.type) || "share".equals(c.type)) {
            // the people it was sent to; the author is given apart
            JsonArray participants = new JsonArray();
            for (Long id : c.users) {
                if (id != c.authorId) {
                    participants.add(person(people.get(id)));
                }
            }
            o.add("participants", participants);
        }
        if ("share".equals(c.type)) {
            if (c.sharedContentId != null) {
                o.add("sharedContent", content(contents.get(c.sharedContentId), viewerId));
            }
            if (c.sharedPlaceId != null) {
                o.add("sharedPlace", place(places.get(c.sharedPlaceId)));
            }
        }
        if ("file".equals(c.type)) {
            o.addProperty("name", c.fileName);
            o.addProperty("contentType", c.fileContentType);
            o.addProperty("size", (long) c.fileBytes.length);
            o.addProperty("binaryURL", api("/contents/" + c.id + "/data"));
        }
        JsonArray attachmentArray = new JsonArray();
        for (Attachment a : c.attachments) {
            JsonObject ao = new JsonObject();
            ao.addProperty("id", String.valueOf(a.id));
            ao.addProperty("type", "attachment");
            ao.addProperty("name", a.name);
            ao.addProperty("contentType", a.contentType);
            ao.addProperty("size", (long) a.bytes.length);
            ao.addProperty("url", api("/attachments/" + a.id + "/data"));
            JsonObject attachmentResources = new JsonObject();
            attachmentResources.add("self", resource("/attachments/" + a.id, "GET"));
            ao.add("resources", attachmentResources);
            attachmentArray.add(ao);
        }
        o.add("attachments", attachmentArray);
        JsonArray imageArray = new JsonArray();
        for (Long imageId : c.imageIds) {
            imageArray.add(image(images.get(imageId)));
        }
        o.add("contentImages", imageArray);
        JsonObject resources = new JsonObject();
        resources.add("self", resource(selfPath(c), "GET"));
        resources.add("html", resource(base + "/" + c.type + "/" + c.id, "GET"));
        resources.add("likes", resource("/contents/" + c.id + "/likes", "GET", c.likes.contains(viewerId) ? "DELETE" : "POST"));
        resources.add("read", resource("/contents/" + c.id + "/read", "POST", "DELETE"));
        resources.add("followingIn", resource("/contents/" + root.id + "/followingIn", "GET", "POST"));
        resources.add("versions", resource("/contents/" + c.id + "/versions", "GET"));
        resources.add("discussion".equals(root.type) ? "messages" : "comments", resource(repliesPath(root), "GET", "POST"));
        if ("update".equals(c.type)) {
            resources.add("images", resource("/contents/" + c.id + "/images", "GET"));
        }
        o.add("resources", resources);
        return o;
    }

    List<Content> replies(Content root) {
        List<Content> result = new ArrayList<>();
        for (Content c : contents.values()) {
            if (c.rootId != null && c.rootId == root.id) {
                result.add(c);
            }
        }
        return result;
    }

    JsonObject image(Image i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(i.id));
        o.addProperty("type", "image");
        o.addProperty("name", i.name);
        o.addProperty("contentType", i.contentType);
        o.addProperty("size", i.bytes.length);
        o.addProperty("width", i.width);
        o.addProperty("height", i.height);
        o.addProperty("ref", api("/images/" + i.id));
        JsonObject resources = new JsonObject();
        resources.add("self", resource("/images/" + i.id, "GET"));
        o.add("resources", resources);
        return o;
    }

    JsonObject stream(Stream s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.id));
        o.addProperty("type", "stream");
        o.addProperty("name", s.name);
        o.addProperty("source", s.source);
        JsonObject resources = new JsonObject();
        resources.add("self", resource("/streams/" + s.id, "GET"));
        resources.add("activity", resource("/streams/" + s.id + "/activities", "GET"));
        o.add("resources", resources);
        return o;
    }

    JsonObject member(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("type", "member");
        o.addProperty("state", m.state);
        o.add("group", place(places.get(m.placeId)));
        o.add("person", person(people.get(m.personId)));
        JsonObject resources = new JsonObject();
        resources.add("self", resource("/members/" + m.id, "GET", "DELETE"));
        o.add("resources", resources);
        return o;
    }

    /** A status update has no subject: its plain text names it. */
    static String name(Content c) {
        return c.subject == null && "update".equals(c.type) && c.body != null ? c.body.replaceAll("<[^>]*>", "") : c.subject;
    }

    JsonObject activityObject(String id, String displayName, String objectType, String url, Date date) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("displayName", displayName);
        o.addProperty("objectType", objectType);
        o.addProperty("url", url);
        o.addProperty("published", date(date));
        o.addProperty("updated", date(date));
        return o;
    }

    JsonObject actorObject(Person actor, Date date) {
        JsonObject actorObject = activityObject(api("/people/" + actor.id), actor.displayName(), "jive:person",
                base + "/people/" + actor.username, date);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("url", api("/people/" + actor.id + "/avatar"));
        actorObject.add("image", avatar);
        return actorObject;
    }

    JsonObject activity(Activity a, long viewerId, InboxEntry entry) {
        Content c = a.content;
        Content root = root(c);
        Person actor = people.get(a.actorId);
        JsonObject o = new JsonObject();
        o.addProperty("verb", a.verb);
        o.addProperty("published", date(a.published));
        o.addProperty("updated", date(a.published));
        o.addProperty("content", c.subject != null ? c.subject : c.body);
        o.add("actor", actorObject(actor, a.published));
        JsonObject object = activityObject(api(selfPath(c)), c.subject != null ? c.subject : name(root),
                "jive:" + c.type, base + "/" + c.type + "/" + c.id, c.published);
        object.addProperty("summary", c.body == null ? "" : c.body.replaceAll("<[^>]*>", ""));
        if ("discussion".equals(root.type)) {
            object.addProperty("question", root.question);
        }
        o.add("object", object);
        if (c != root) {
            o.add("target", activityObject(api(selfPath(root)), name(root), "jive:" + root.type,
                    base + "/" + root.type + "/" + root.id, root.published));
        } else if (root.placeId != null) {
            Place place = places.get(root.placeId);
            o.add("target", activityObject(api("/places/" + place.id), place.name, "jive:" + place.type,
                    base + "/" + place.type + "s/" + place.id, place.published));
        }
        JsonObject jive = new JsonObject();
        // the prefix of the latest-likes collection groups an item's likes
        jive.addProperty("collection", a.verb.equals("jive:liked") ? "447369365-" + root.id : root.id + "-" + a.id);
        jive.addProperty("collectionUpdated", date(a.published));
        jive.addProperty("likeCount", c.likes.size());
        jive.addProperty("replyCount", c == root ? replies(root).size() : 0);
        jive.addProperty("liked", c.likes.contains(viewerId));
        // Commenting, replying and liking are always offered here, whatever the viewer's rights,
        // whereas the real server sets these flags for each viewer.
        jive.addProperty("canComment", true);
        jive.addProperty("canReply", true);
        jive.addProperty("canLike", true);
        if (c != root) {
            jive.add("parent", activityObject(api(selfPath(root)), name(root), "jive:" + root.type,
                    base + "/" + root.type + "/" + root.id, root.published));
            jive.add("parentActor", actorObject(people.get(root.authorId), root.published));
            jive.addProperty("parentLiked", root.likes.contains(viewerId));
        }
        if (entry != null) {
            // whether one of the viewer's communications streams follows the entry's root
            jive.addProperty("followingInStream", stream(viewerId, "communications").followed.contains("contents/" + root.id));
            jive.addProperty("read", entry.read);
            jive.addProperty("update", api("/inbox/" + entry.id + "/read"));
        }
        o.add("jive", jive);
        return o;
    }

    // ---- activity and inbox ----------------------------------------------------------------------

    /** Records what happened and puts it in the inboxes of those it concerns. */
    void record(String verb, long actorId, Content c) {
        Activity a = new Activity();
        a.id = newId();
        a.verb = verb;
        a.actorId = actorId;
        a.content = c;
        a.placeId = root(c).placeId;
        activities.add(a);
        Set<Long> concerned = new LinkedHashSet<>();
        Content root = root(c);
        if (c != root) {
            concerned.add(root.authorId);
            if (c.parentReplyId != null) {
                concerned.add(contents.get(c.parentReplyId).authorId);
            }
        }
        if ("dm".equals(root.type) || "share".equals(root.type)) {
            concerned.addAll(root.users);
            concerned.add(root.authorId);
        }
        concerned.addAll(mentioned(c.body));
        concerned.remove(actorId);
        for (Long personId : concerned) {
            if (people.containsKey(personId) && canSee(personId, c)) {
                InboxEntry entry = new InboxEntry();
                entry.id = newId();
                entry.personId = personId;
                entry.activity = a;
                inbox.put(entry.id, entry);
            }
        }
    }

    /**
     * A like is told in everyone's activity; the likes of one item are grouped into a latest-likes
     * collection.
     */
    void recordLike(long personId, Content c) {
        Activity a = new Activity();
        a.id = newId();
        a.verb = "jive:liked";
        a.actorId = personId;
        a.content = c;
        a.placeId = root(c).placeId;
        activities.add(a);
    }

    /** People whose API or profile address a link in the HTML points at. */
    Set<Long> mentioned(String html) {
        Set<Long> result = new LinkedHashSet<>();
        if (html == null) {
            return result;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"[^\"]*?" + V3 + "/people/(\\d+)\"").matcher(html);
        while (m.find()) {
            result.add(Long.parseLong(m.group(1)));
        }
        m = java.util.regex.Pattern.compile("href=\"[^\"]*?/people/([A-Za-z][\\w.-]*)\"").matcher(html);
        while (m.find()) {
            Person p = byUsername(m.group(1));
            if (p != null) {
                result.add(p.id);
            }
        }
        return result;
    }

    /**
     * Links to people, places and content get the data attributes the app reads to open them,
     * as the community server renders them.
     */
    String render(String html) {
        if (html == null) {
            return null;
        }
        if (!html.trim().startsWith("<")) {
            // plain text from a client is kept as a paragraph of HTML
            html = "<p>" + html + "</p>";
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a ([^>]*?)href=\"([^\"]*?" + V3 + "/(people|places|contents)/(\\d+))\"").matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String kind = m.group(3);
            long id = Long.parseLong(m.group(4));
            String type;
            if (kind.equals("people")) {
                type = "3";
            } else if (kind.equals("places")) {
                Place place = places.get(id);
                type = place == null ? "14" : String.valueOf(placeTypeNumber(place.type));
            } else {
                Content c = contents.get(id);
                type = c == null ? "102" : String.valueOf(contentTypeNumber(c.type));
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(
                    "<a " + m.group(1) + "data-objecttype=\"" + type + "\" data-objectid=\"" + id + "\" href=\"" + m.group(2) + "\""));
        }
        m.appendTail(out);
        return out.toString();
    }

    static int contentTypeNumber(String type) {
        switch (type) {
            case "discussion":
                return 1;
            case "message":
                return 2;
            case "post":
                return 38;
            case "poll":
                return 18;
            case "update":
                return 1464927464;
            case "comment":
                return 105;
            case "dm":
                return 109016030;
            case "idea":
                return 3227383;
            default:
                return 102;
        }
    }

    /** A small solid image in a colour of its own for each seed. */
    static byte[] png(long seed, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed * 0.173f) % 1f, 0.5f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
