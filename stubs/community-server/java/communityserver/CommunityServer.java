/*
 * Stand-in for the community server that the app talks to: a small working replacement on the
 * JDK's HTTP server, serving only on loopback. It signs people in (OAuth2 password, refresh and
 * session grants, and a web sign-in page that sets a session cookie), and serves the core API the
 * app calls from what it holds (Store). Start it alone with
 * CommunityServer.main(port, seedFile); tests start it in process on a free port.
 */
package communityserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves each request while holding the lock on the server object, so the store is changed by one
 * request at a time even though eight threads accept connections. dispatch routes each request by
 * its path. API calls need a bearer token or a session cookie, and a call other than GET made with
 * a cookie also needs an X-JCAPI-Token header that matches its cookie.
 */
public class CommunityServer {

    /** Lifetime of issued access tokens, in seconds. */
    public int tokenLifetimeSeconds = 3600;
    /** Whether /api/version announces single sign-on (the web sign-in page). */
    public boolean ssoEnabled;
    /** Whether a signed-in web session may be exchanged for an OAuth2 token (the session grant). */
    public boolean sessionGrantAllowed = true;
    /** The metadata property jive.coreapi.batch.request.maxsize. */
    public int batchMaxSize = 25;
    /** The largest image a client may upload, in KB, as the metadata tells it. */
    public int imageMaxSizeKb = 5120;

    final Store store = new Store();
    private HttpServer server;

    public CommunityServer(Reader seed) {
        store.seed(seed);
    }

    public static void main(String[] args) throws IOException {
        CommunityServer server = new CommunityServer(new FileReader(args.length > 1 ? args[1] : "stubs/community-server/seed.json"));
        server.start(Integer.parseInt(args.length > 0 ? args[0] : "8090"));
        System.out.println("Community server at " + server.url());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::handle);
        server.start();
        store.base = url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every access token issued so far: the next call with one answers 401. */
    public synchronized void expireAccessTokens() {
        store.accessTokens.clear();
    }

    /** The push registrations of a person, by user name. */
    public synchronized List<String> pushRegistrations(String username) {
        return new ArrayList<>(store.byUsername(username).pushRegistrations);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    static class Req {
        String method, path, contentType;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Long user;
        boolean cookieAuth;
        String jcapiHeader;
        final Map<String, String> cookies = new LinkedHashMap<>();

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    static class Res {
        int status;
        String contentType = "application/json";
        byte[] body;
        JsonElement json;
        final List<String[]> headers = new ArrayList<>();

        Res(int status) {
            this.status = status;
        }

        static Res json(int status, JsonElement json) {
            Res res = new Res(status);
            res.json = json;
            res.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return res;
        }

        static Res bytes(String contentType, byte[] bytes) {
            Res res = new Res(200);
            res.contentType = contentType;
            res.body = bytes;
            return res;
        }

        static Res html(String html) {
            return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, String code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getRawPath();
        parseQuery(exchange.getRequestURI().getRawQuery(), req.query);
        req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        req.body = readAll(exchange.getRequestBody());
        req.jcapiHeader = exchange.getRequestHeaders().getFirst("X-JCAPI-Token");
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim().replace("\"", ""));
                    }
                }
            }
        }
        Res res;
        synchronized (this) {
            try {
                res = dispatch(req, exchange.getRequestHeaders().getFirst("Authorization"));
            } catch (ApiError e) {
                res = error(e);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = error(new ApiError(500, String.valueOf(e)));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", res.contentType);
        for (String[] header : res.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        if (res.body == null || res.status == 204) {
            exchange.sendResponseHeaders(res.status, -1);
        } else {
            exchange.sendResponseHeaders(res.status, res.body.length);
            exchange.getResponseBody().write(res.body);
        }
        exchange.close();
    }

    private static Res error(ApiError e) {
        JsonObject error = new JsonObject();
        error.addProperty("status", e.status);
        error.addProperty("message", e.getMessage());
        if (e.code != null) {
            error.addProperty("code", e.code);
        }
        JsonObject body = new JsonObject();
        body.add("error", error);
        return Res.json(e.status, body);
    }

    private static Res oauthError(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return Res.json(400, body);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private Res dispatch(Req req, String authorization) {
        String path = req.path;
        if (path.equals("/api/version")) {
            return version();
        }
        if (path.startsWith("/oauth2/")) {
            return oauth(req);
        }
        if (path.equals("/mobile/mobile-auth-success.jspa")) {
            return webSignIn(req);
        }
        if (path.equals(Store.V3 + "/metadata/properties/public")) {
            JsonArray properties = new JsonArray();
            properties.add(property("feature.mobile.nativeapp.allowed", "boolean", true));
            return Res.json(200, properties);
        }
        Matcher desktopImage = Pattern.compile("^/servlet/JiveServlet/downloadImage/(?:\\d+-)*(\\d+)/[^/]*$").matcher(path);
        if (desktopImage.matches()) {
            // the web address of an uploaded image, as post bodies hold it: served as the image
            path = Store.V3 + "/images/" + desktopImage.group(1);
        } else if (!path.startsWith(Store.V3 + "/")) {
            throw new ApiError(404, "No such page: " + path);
        }
        req.user = authenticate(req, authorization);
        if (req.user == null) {
            throw new ApiError(401, "Authentication required");
        }
        if (req.cookieAuth && !req.method.equals("GET")
                && (req.jcapiHeader == null || !req.jcapiHeader.equals(req.cookies.get("X-JCAPI-Token")))) {
            throw new ApiError(403, "Missing X-JCAPI-Token");
        }
        req.path = path.substring(Store.V3.length());
        return api(req);
    }

    private Long authenticate(Req req, String authorization) {
        if (authorization != null) {
            String[] parts = authorization.trim().split("\\s+");
            if (parts.length == 2 && parts[0].equalsIgnoreCase("bearer")) {
                return store.accessTokens.get(parts[1]);
            }
            return null;
        }
        String session = req.cookies.get("jive.session");
        Long user = session == null ? null : store.sessions.get(session);
        req.cookieAuth = user != null;
        return user;
    }

    private Res version() {
        JsonObject o = new JsonObject();
        o.addProperty("jiveVersion", "8.0.2");
        JsonArray core = new JsonArray();
        JsonObject v3 = new JsonObject();
        v3.addProperty("version", 3);
        v3.addProperty("uri", Store.V3);
        core.add(v3);
        o.add("jiveCoreVersions", core);
        o.addProperty("instanceURL", url());
        JsonObject edition = new JsonObject();
        edition.addProperty("product", "on-prem");
        o.add("jiveEdition", edition);
        if (ssoEnabled) {
            o.add("ssoEnabled", Store.strings("saml"));
        }
        return Res.json(200, o);
    }

    private static JsonObject property(String name, String type, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type);
        if (value instanceof Boolean) {
            o.addProperty("value", (Boolean) value);
        } else {
            o.addProperty("value", (Number) value);
        }
        return o;
    }

    // ---- sign-in ---------------------------------------------------------------------------------

    private JsonObject issueTokens(long personId, String refreshToken) {
        String access = UUID.randomUUID().toString();
        store.accessTokens.put(access, personId);
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            store.refreshTokens.put(refreshToken, personId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refreshToken);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", tokenLifetimeSeconds);
        return o;
    }

    private Res oauth(Req req) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        parseQuery(new String(req.body, StandardCharsets.UTF_8), form);
        form.putAll(req.query);
        String path = req.path.replace("/oauth2/v1/", "/oauth2/");
        if (path.equals("/oauth2/session-grant")) {
            JsonObject o = new JsonObject();
            o.addProperty("status", sessionGrantAllowed ? 200 : 403);
            return Res.json(200, o);
        }
        if (path.equals("/oauth2/revoke") && req.method.equals("POST")) {
            String token = first(form, "token");
            store.accessTokens.remove(token);
            store.refreshTokens.remove(token);
            return Res.json(200, new JsonObject());
        }
        if (!path.equals("/oauth2/token") || !req.method.equals("POST")) {
            throw new ApiError(404, "No such OAuth2 endpoint");
        }
        String grant = first(form, "grant_type");
        if ("password".equals(grant)) {
            Store.Person p = store.byUsername(String.valueOf(first(form, "username")));
            if (p == null || !p.password.equals(first(form, "password"))) {
                return oauthError("invalid_grant", "The user name or password is wrong");
            }
            return Res.json(200, issueTokens(p.id, null));
        }
        if ("refresh_token".equals(grant)) {
            String refresh = first(form, "refresh_token");
            Long personId = store.refreshTokens.get(refresh);
            if (personId == null) {
                return oauthError("invalid_grant", "Unknown refresh token");
            }
            return Res.json(200, issueTokens(personId, refresh));
        }
        if ("session".equals(grant) && sessionGrantAllowed) {
            Long personId = sessionUser(req);
            if (personId == null) {
                return oauthError("invalid_grant", "No signed-in session");
            }
            return Res.json(200, issueTokens(personId, null));
        }
        return oauthError("unsupported_grant_type", "Unsupported grant type " + grant);
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? null : values.get(0);
    }

    private Long sessionUser(Req req) {
        String session = req.cookies.get("jive.session");
        return session == null ? null : store.sessions.get(session);
    }

    private Res webSignIn(Req req) {
        Long user = sessionUser(req);
        Res res = null;
        if (user == null && req.method.equals("POST")) {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseQuery(new String(req.body, StandardCharsets.UTF_8), form);
            Store.Person p = store.byUsername(String.valueOf(first(form, "username")));
            if (p != null && p.password.equals(first(form, "password"))) {
                String session = UUID.randomUUID().toString();
                store.sessions.put(session, p.id);
                user = p.id;
                res = new Res(200);
                res.headers.add(new String[]{"Set-Cookie", "jive.session=" + session + "; Path=/"});
                res.headers.add(new String[]{"Set-Cookie", "X-JCAPI-Token=" + UUID.randomUUID() + "; Path=/"});
            }
        }
        String html;
        if (user == null) {
            html = "<!DOCTYPE html><html><body><form method=\"post\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>";
        } else {
            html = "<!DOCTYPE html><html><body><p>Signed in.</p>"
                    + "<script>window.jiveForAndroid.onLoginSuccess();</script></body></html>";
        }
        Res page = Res.html(html);
        if (res != null) {
            page.headers.addAll(res.headers);
        }
        return page;
    }

    // ---- core API ------------------------------------------------------------------------------

    private static final Pattern ID_PATH = Pattern.compile("^/(\\w+)/(\\d+|@me)(/.*)?$");

    Res api(Req req) {
        String path = req.path;
        String m = req.method;
        long me = req.user;
        if (path.equals("/metadata/properties")) {
            JsonArray properties = new JsonArray();
            for (String feature : new String[]{"feature.status_update.enabled", "feature.status_update_place.enabled",
                    "feature.images.enabled", "feature.direct_message.enabled"}) {
                properties.add(property(feature, "boolean", true));
            }
            properties.add(property("feature.status_update.characters", "integer", 420));
            properties.add(property("feature.images.max.size", "integer", imageMaxSizeKb));
            properties.add(property("jive.coreapi.batch.request.maxsize", "integer", batchMaxSize));
            return Res.json(200, properties);
        }
        if (path.equals("/metadata/objects/profile")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "profile");
            JsonArray fields = new JsonArray();
            for (String[] field : new String[][]{{"Title", "Job Title"}, {"Department", "Department"}}) {
                JsonObject f = new JsonObject();
                f.addProperty("name", field[0]);
                f.addProperty("displayName", field[1]);
                fields.add(f);
            }
            o.add("fields", fields);
            return Res.json(200, o);
        }
        if (path.startsWith("/mobile/pushNotification/")) {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseQuery(new String(req.body, StandardCharsets.UTF_8), form);
            String token = first(form, "deviceToken");
            if (token == null) {
                throw new ApiError(400, "deviceToken is required");
            }
            if (path.endsWith("/register")) {
                store.people.get(me).pushRegistrations.add(token);
            } else {
                store.people.get(me).pushRegistrations.remove(token);
            }
            return new Res(204);
        }
        if (path.equals("/mobile/formLoginMission")) {
            return new Res(204);
        }
        if (path.equals("/executeBatch") && m.equals("POST")) {
            return batch(req);
        }
        if (path.equals("/activities")) {
            return activities(req, a -> !"dm".equals(store.root(a.content).type));
        }
        if (path.equals("/inbox")) {
            return inbox(req);
        }
        if (path.startsWith("/search/")) {
            return search(req, path.substring("/search/".length()));
        }
        if (path.equals("/contents") && m.equals("GET")) {
            return contentList(req);
        }
        if ((path.equals("/contents") || path.equals("/dms")) && m.equals("POST")) {
            return create(req, null);
        }
        if (path.equals("/images") && m.equals("POST")) {
            return uploadImage(req);
        }
        if (path.equals("/places") && m.equals("GET")) {
            return placesByDescriptor(req);
        }
        Matcher messages = Pattern.compile("^/messages/contents/(\\d+)$").matcher(path);
        if (messages.matches()) {
            return replies(req, content(Long.parseLong(messages.group(1)), me));
        }
        Matcher placeMembers = Pattern.compile("^/members/(places|people)/(\\d+)$").matcher(path);
        if (placeMembers.matches()) {
            return members(req, placeMembers.group(1), Long.parseLong(placeMembers.group(2)));
        }
        Matcher idPath = ID_PATH.matcher(path);
        if (!idPath.matches()) {
            throw new ApiError(404, "No such resource: " + path);
        }
        String kind = idPath.group(1);
        long id = idPath.group(2).equals("@me") ? me : Long.parseLong(idPath.group(2));
        String rest = idPath.group(3) == null ? "" : idPath.group(3);
        switch (kind) {
            case "people":
                return person(req, id, rest);
            case "places":
                return place(req, id, rest);
            case "streams":
                return streamActivities(req, id, rest);
            case "contents":
            case "messages":
            case "comments":
            case "dms":
                return contentResource(req, id, rest);
            case "inbox":
                return inboxRead(req, id, rest);
            case "members":
                return member(req, id);
            case "images":
                Store.Image image = store.images.get(id);
                if (image == null) {
                    throw new ApiError(404, "No such image");
                }
                return Res.bytes(image.contentType, image.bytes);
            case "attachments":
                Store.Attachment attachment = store.attachments.get(id);
                if (attachment == null) {
                    throw new ApiError(404, "No such attachment");
                }
                return Res.bytes(attachment.contentType, attachment.bytes);
            default:
                throw new ApiError(404, "No such resource: " + path);
        }
    }

    private Store.Person personOr404(long id) {
        Store.Person p = store.people.get(id);
        if (p == null) {
            throw new ApiError(404, "No such person");
        }
        return p;
    }

    private Store.Place placeOr404(long id) {
        Store.Place p = store.places.get(id);
        if (p == null) {
            throw new ApiError(404, "No such place");
        }
        return p;
    }

    private Store.Content content(long id, long me) {
        Store.Content c = store.contents.get(id);
        if (c == null) {
            throw new ApiError(404, "No such content");
        }
        if (!store.canSee(me, c)) {
            throw new ApiError(403, "Not allowed to see this content");
        }
        return c;
    }

    private Res person(Req req, long id, String rest) {
        Store.Person p = personOr404(id);
        switch (rest) {
            case "":
                return Res.json(200, store.person(p));
            case "/avatar":
                return Res.bytes("image/png", Store.png(p.id, 64, 64));
            case "/streams":
                List<JsonObject> streams = new ArrayList<>();
                for (Store.Stream s : store.streams.values()) {
                    if (s.personId == p.id) {
                        streams.add(store.stream(s));
                    }
                }
                return page(req, streams);
            case "/followingIn":
                return followingIn(req, "people/" + p.id);
            case "/activities":
                return activities(req, a -> a.actorId == p.id && !"dm".equals(store.root(a.content).type));
            default:
                throw new ApiError(404, "No such resource");
        }
    }

    private Res place(Req req, long id, String rest) {
        Store.Place p = placeOr404(id);
        switch (rest) {
            case "":
                return Res.json(200, store.place(p));
            case "/avatar":
                return Res.bytes("image/png", Store.png(p.id, 64, 64));
            case "/activities":
                return activities(req, a -> a.placeId != null && a.placeId == p.id);
            case "/followers":
                List<JsonObject> followers = new ArrayList<>();
                for (Store.Person person : store.people.values()) {
                    for (Store.Stream s : store.streams.values()) {
                        if (s.personId == person.id && s.followed.contains("places/" + p.id)) {
                            followers.add(store.person(person));
                            break;
                        }
                    }
                }
                return page(req, followers);
            case "/followingIn":
                return followingIn(req, "places/" + p.id);
            default:
                throw new ApiError(404, "No such resource");
        }
    }

    private Res placesByDescriptor(Req req) {
        List<JsonObject> result = new ArrayList<>();
        for (String filter : req.params("filter")) {
            List<String> args = filterArgs(filter, "entityDescriptor");
            if (args != null && args.size() == 2) {
                Store.Place p = store.places.get(Long.parseLong(args.get(1)));
                if (p != null && String.valueOf(Store.placeTypeNumber(p.type)).equals(args.get(0))) {
                    result.add(store.place(p));
                }
            }
        }
        return page(req, result);
    }

    /** GET: the caller's streams that follow the object; POST: exactly the posted streams follow it. */
    private Res followingIn(Req req, String object) {
        if (req.method.equals("POST")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : req.json().getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
            for (Store.Stream s : store.streams.values()) {
                if (s.personId == req.user) {
                    if (ids.contains(String.valueOf(s.id))) {
                        s.followed.add(object);
                    } else {
                        s.followed.remove(object);
                    }
                }
            }
        }
        List<JsonObject> streams = new ArrayList<>();
        for (Store.Stream s : store.streams.values()) {
            if (s.personId == req.user && s.followed.contains(object)) {
                streams.add(store.stream(s));
            }
        }
        return page(req, streams);
    }

    private Res streamActivities(Req req, long id, String rest) {
        Store.Stream s = store.streams.get(id);
        if (s == null || s.personId != req.user || !rest.equals("/activities")) {
            throw new ApiError(404, "No such stream");
        }
        if (s.source.equals("communications")) {
            return inbox(req);
        }
        return activities(req, a -> {
            Store.Content root = store.root(a.content);
            return s.followed.contains("people/" + a.actorId) || s.followed.contains("contents/" + root.id)
                    || (a.placeId != null && s.followed.contains("places/" + a.placeId));
        });
    }

    interface Filter<T> {
        boolean accept(T t);
    }

    private Res activities(Req req, Filter<Store.Activity> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (int i = store.activities.size() - 1; i >= 0; i--) {
            Store.Activity a = store.activities.get(i);
            if (store.canSee(req.user, a.content) && filter.accept(a)) {
                items.add(store.activity(a, req.user, null));
            }
        }
        return page(req, items);
    }

    private Res inbox(Req req) {
        boolean unreadOnly = req.params("filter").contains("unread");
        List<JsonObject> items = new ArrayList<>();
        int unread = 0;
        List<Store.InboxEntry> entries = new ArrayList<>(store.inbox.values());
        Collections.reverse(entries);
        for (Store.InboxEntry entry : entries) {
            if (entry.personId == req.user) {
                if (!entry.read) {
                    unread++;
                }
                if (!unreadOnly || !entry.read) {
                    items.add(store.activity(entry.activity, req.user, entry));
                }
            }
        }
        Res res = page(req, items);
        res.json.getAsJsonObject().addProperty("unread", unread);
        return Res.json(200, res.json);
    }

    private Res inboxRead(Req req, long id, String rest) {
        Store.InboxEntry entry = store.inbox.get(id);
        if (entry == null || entry.personId != req.user || !rest.equals("/read")) {
            throw new ApiError(404, "No such inbox entry");
        }
        entry.read = req.method.equals("POST");
        return new Res(204);
    }

    private Res contentResource(Req req, long id, String rest) {
        Store.Content c = content(id, req.user);
        Store.Content root = store.root(c);
        switch (rest) {
            case "":
                return Res.json(200, store.content(c, req.user));
            case "/comments":
                return replies(req, root);
            case "/likes":
                if (req.method.equals("POST")) {
                    if (c.likes.add(req.user)) {
                        store.recordLike(req.user, c);
                    }
                    return new Res(204);
                } else if (req.method.equals("DELETE")) {
                    c.likes.remove(req.user);
                    return new Res(204);
                }
                List<JsonObject> likers = new ArrayList<>();
                for (Long personId : c.likes) {
                    likers.add(store.person(store.people.get(personId)));
                }
                return page(req, likers);
            case "/read":
                for (Store.InboxEntry entry : store.inbox.values()) {
                    if (entry.personId == req.user && store.root(entry.activity.content) == root) {
                        entry.read = req.method.equals("POST");
                    }
                }
                return new Res(204);
            case "/followingIn":
                return followingIn(req, "contents/" + root.id);
            case "/versions":
                JsonObject version = new JsonObject();
                version.addProperty("id", "1");
                version.addProperty("type", "version");
                version.addProperty("status", "published");
                version.addProperty("versionNumber", 1);
                return page(req, Collections.singletonList(version));
            case "/images":
                List<JsonObject> images = new ArrayList<>();
                for (Long imageId : c.imageIds) {
                    images.add(store.image(store.images.get(imageId)));
                }
                return page(req, images);
            case "/data":
                if (c.fileBytes == null) {
                    throw new ApiError(404, "No binary data");
                }
                return Res.bytes(c.fileContentType, c.fileBytes);
            default:
                throw new ApiError(404, "No such resource");
        }
    }

    private Res replies(Req req, Store.Content root) {
        if (req.method.equals("POST")) {
            return create(req, root);
        }
        List<JsonObject> items = new ArrayList<>();
        int anchorIndex = -1;
        String anchor = req.param("anchor");
        for (Store.Content reply : store.replies(root)) {
            if (anchor != null && anchor.endsWith("/" + reply.id)) {
                anchorIndex = items.size();
            }
            items.add(store.content(reply, req.user));
        }
        if (anchorIndex >= 0 && req.param("startIndex") == null) {
            int count = intParam(req, "count", 25);
            req.query.put("startIndex", Collections.singletonList(String.valueOf(Math.max(0, anchorIndex - count / 2))));
        }
        return page(req, items);
    }

    // ---- creating content ------------------------------------------------------------------------

    private static long idOf(String uri, String kind) {
        Matcher m = Pattern.compile("/" + kind + "/(\\d+)$").matcher(uri == null ? "" : uri);
        if (!m.find()) {
            throw new ApiError(400, "Not a " + kind + " URI: " + uri);
        }
        return Long.parseLong(m.group(1));
    }

    /** Creates content, a direct message, or (with a root) a reply to it. */
    private Res create(Req req, Store.Content root) {
        JsonObject entity;
        List<Multipart.Part> files = new ArrayList<>();
        if (req.contentType != null && req.contentType.startsWith("multipart/")) {
            entity = null;
            for (Multipart.Part part : Multipart.parse(req.contentType, req.body)) {
                if (part.filename == null) {
                    entity = JsonParser.parseString(new String(part.data, StandardCharsets.UTF_8)).getAsJsonObject();
                } else {
                    files.add(part);
                }
            }
            if (entity == null) {
                throw new ApiError(400, "A multipart request needs a JSON part");
            }
        } else {
            entity = req.json().getAsJsonObject();
        }
        Store.Content c = new Store.Content();
        c.id = store.newId();
        c.authorId = req.user;
        c.type = str(entity, "type");
        c.subject = str(entity, "subject");
        JsonObject body = entity.has("content") ? entity.getAsJsonObject("content") : null;
        c.body = store.render(body == null ? null : str(body, "text"));
        if (req.path.equals("/dms")) {
            c.type = "dm";
        }
        if (c.type == null) {
            throw new ApiError(400, "type is required");
        }
        if (root != null) {
            c.rootId = root.id;
            c.type = "discussion".equals(root.type) ? "message" : "comment";
            String parent = str(entity, "parent");
            if (parent != null && !parent.endsWith("/" + root.id)) {
                Store.Content parentReply = store.contents.get(idOf(parent, "(?:messages|comments|contents)"));
                if (parentReply != null && parentReply.rootId != null && parentReply.rootId == root.id) {
                    c.parentReplyId = parentReply.id;
                }
            }
        } else {
            if (Arrays.asList("discussion", "document", "post", "idea", "poll", "announcement").contains(c.type)
                    && (c.subject == null || c.subject.trim().isEmpty())) {
                throw new ApiError(400, "A " + c.type + " needs a subject");
            }
            if (!Arrays.asList("discussion", "document", "post", "idea", "poll", "announcement", "update", "dm", "share", "file").contains(c.type)) {
                throw new ApiError(400, "Content of type " + c.type + " can't be created");
            }
            String parent = str(entity, "parent");
            if (parent != null && parent.contains("/places/")) {
                c.placeId = placeOr404(idOf(parent, "places")).id;
            }
            for (Store.Content other : store.contents.values()) {
                if (c.type.equals("document") && other.type.equals("document") && other.subject.equalsIgnoreCase(c.subject.trim())
                        && java.util.Objects.equals(other.placeId, c.placeId) && (c.placeId != null || other.authorId == c.authorId)) {
                    // titles are unique in a place, or among a person's own documents
                    throw new ApiError(409, "A document titled " + c.subject + " is already there");
                }
            }
            c.question = entity.has("question") && entity.get("question").getAsBoolean();
            String visibility = str(entity, "visibility");
            if (visibility != null) {
                c.visibility = visibility;
            }
            if (entity.has("users")) {
                for (JsonElement user : entity.getAsJsonArray("users")) {
                    c.users.add(personOr404(idOf(user.getAsString(), "people")).id);
                }
            }
            if (c.type.equals("dm") || c.type.equals("share")) {
                c.visibility = "people";
                if (c.users.isEmpty()) {
                    throw new ApiError(400, "A direct message needs participants");
                }
            }
            String shared = str(entity, "sharedContent");
            if (c.type.equals("share") && shared != null) {
                c.sharedContentId = content(idOf(shared, "contents"), req.user).id;
            }
        }
        for (Multipart.Part file : files) {
            String type = file.contentType == null ? "application/octet-stream" : file.contentType;
            if (type.equals("application/x-msdownload") || file.filename.toLowerCase(Locale.ROOT).endsWith(".exe")) {
                throw new ApiError(400, "Attachments of type " + type + " are not allowed", "INVALID_ATTACHMENT_TYPE");
            }
            if ("update".equals(c.type) && type.startsWith("image/")) {
                c.imageIds.add(storeImage(file).id);
            } else if ("file".equals(c.type) && c.fileBytes == null) {
                // a file's content is its first uploaded part
                c.fileName = file.filename;
                c.fileContentType = type;
                c.fileBytes = file.data;
            } else {
                Store.Attachment a = new Store.Attachment();
                a.id = store.newId();
                a.name = file.filename;
                a.contentType = type;
                a.bytes = file.data;
                store.attachments.put(a.id, a);
                c.attachments.add(a);
            }
        }
        if ("file".equals(c.type) && c.fileBytes == null) {
            throw new ApiError(400, "A file is uploaded as a multipart part");
        }
        store.contents.put(c.id, c);
        if (root != null) {
            root.updated = new Date();
        }
        store.record(root == null ? "jive:created" : (c.type.equals("message") ? "jive:replied" : "jive:commented"), req.user, c);
        Res res = Res.json(201, store.content(c, req.user));
        res.headers.add(new String[]{"Location", store.api(store.selfPath(c))});
        return res;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Store.Image storeImage(Multipart.Part file) {
        Store.Image image = new Store.Image();
        image.id = store.newId();
        image.name = file.filename;
        image.contentType = file.contentType == null ? "image/png" : file.contentType;
        image.bytes = file.data;
        try {
            java.awt.image.BufferedImage read = ImageIO.read(new java.io.ByteArrayInputStream(file.data));
            if (read != null) {
                image.width = read.getWidth();
                image.height = read.getHeight();
            }
        } catch (IOException e) {
            // not an image that can be read: it keeps a size of 0 x 0
        }
        store.images.put(image.id, image);
        return image;
    }

    private Res uploadImage(Req req) {
        if (req.contentType == null || !req.contentType.startsWith("multipart/")) {
            throw new ApiError(400, "An image upload is multipart");
        }
        for (Multipart.Part part : Multipart.parse(req.contentType, req.body)) {
            if (part.filename != null) {
                Store.Image image = storeImage(part);
                Res res = Res.json(201, store.image(image));
                res.headers.add(new String[]{"Location", store.api("/images/" + image.id)});
                return res;
            }
        }
        throw new ApiError(400, "No file part");
    }

    // ---- memberships ---------------------------------------------------------------------------

    private Res members(Req req, String by, long id) {
        if (by.equals("places") && req.method.equals("POST")) {
            Store.Place place = placeOr404(id);
            JsonObject entity = req.json().getAsJsonObject();
            long personId = personOr404(idOf(str(entity, "person"), "people")).id;
            for (Store.Member existing : store.members.values()) {
                if (existing.placeId == place.id && existing.personId == personId) {
                    throw new ApiError(409, "Already a member");
                }
            }
            Store.Member member = new Store.Member();
            member.id = store.newId();
            member.placeId = place.id;
            member.personId = personId;
            member.state = str(entity, "state") == null ? "member" : str(entity, "state");
            store.members.put(member.id, member);
            return Res.json(201, store.member(member));
        }
        List<JsonObject> items = new ArrayList<>();
        for (Store.Member member : store.members.values()) {
            if (by.equals("places") ? member.placeId == id : member.personId == id) {
                items.add(store.member(member));
            }
        }
        return page(req, items);
    }

    private Res member(Req req, long id) {
        Store.Member member = store.members.get(id);
        if (member == null) {
            throw new ApiError(404, "No such membership");
        }
        if (req.method.equals("DELETE")) {
            if (member.personId != req.user) {
                throw new ApiError(403, "Only the member can leave");
            }
            store.members.remove(id);
            return new Res(204);
        }
        return Res.json(200, store.member(member));
    }

    // ---- search and lists --------------------------------------------------------------------------

    /** The arguments of filter name(a,b,...), with \ escapes undone; null for another filter. */
    static List<String> filterArgs(String filter, String name) {
        if (!filter.startsWith(name + "(") || !filter.endsWith(")")) {
            return null;
        }
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        String inner = filter.substring(name.length() + 1, filter.length() - 1);
        for (int i = 0; i < inner.length(); i++) {
            char ch = inner.charAt(i);
            if (ch == '\\' && i + 1 < inner.length()) {
                current.append(inner.charAt(++i));
            } else if (ch == ',') {
                args.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(ch);
            }
        }
        args.add(current.toString().trim());
        return args;
    }

    private static List<String> filter(Req req, String name) {
        for (String filter : req.params("filter")) {
            List<String> args = filterArgs(filter, name);
            if (args != null) {
                return args;
            }
        }
        return null;
    }

    private static boolean matches(List<String> terms, String... texts) {
        if (terms == null) {
            return true;
        }
        for (String term : terms) {
            String t = term.replace("*", "").toLowerCase(Locale.ROOT);
            for (String text : texts) {
                if (text != null && text.toLowerCase(Locale.ROOT).contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Res search(Req req, String kind) {
        List<String> terms = filter(req, "search");
        List<String> types = filter(req, "type");
        List<JsonObject> items = new ArrayList<>();
        switch (kind) {
            case "people":
                List<Store.Person> people = new ArrayList<>(store.people.values());
                people.sort(Comparator.comparing((Store.Person p) -> p.givenName));
                for (Store.Person p : people) {
                    if (matches(terms, p.displayName(), p.username, p.email)) {
                        items.add(store.person(p));
                    }
                }
                return page(req, items);
            case "places":
                for (Store.Place p : store.places.values()) {
                    if ((types == null || types.contains(p.type)) && matches(terms, p.name, p.description)) {
                        items.add(store.place(p));
                    }
                }
                return page(req, items);
            case "contents":
                return contents(req, terms, types);
            default:
                throw new ApiError(404, "No such search");
        }
    }

    private Res contentList(Req req) {
        List<String> descriptor = filter(req, "entityDescriptor");
        if (descriptor != null) {
            Store.Content c = store.contents.get(Long.parseLong(descriptor.get(1)));
            List<JsonObject> items = new ArrayList<>();
            if (c != null && store.canSee(req.user, c)) {
                items.add(store.content(c, req.user));
            }
            return page(req, items);
        }
        return contents(req, null, filter(req, "type"));
    }

    private Res contents(Req req, List<String> terms, List<String> types) {
        List<String> authors = filter(req, "author");
        List<String> placeFilter = filter(req, "place");
        List<Store.Content> found = new ArrayList<>();
        for (Store.Content c : store.contents.values()) {
            if (c.rootId != null || !store.canSee(req.user, c)) {
                continue;
            }
            if (types != null && !types.contains(c.type)) {
                continue;
            }
            if (authors != null && !authors.contains(store.api("/people/" + c.authorId))) {
                continue;
            }
            if (placeFilter != null && (c.placeId == null || !placeFilter.contains(store.api("/places/" + c.placeId)))) {
                continue;
            }
            if (!matches(terms, c.subject, c.body == null ? null : c.body.replaceAll("<[^>]*>", ""))) {
                continue;
            }
            found.add(c);
        }
        found.sort(Comparator.comparing((Store.Content c) -> c.updated).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Store.Content c : found) {
            items.add(store.content(c, req.user));
        }
        return page(req, items);
    }

    private static int intParam(Req req, String name, int defaultValue) {
        String value = req.param(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /** One page of the items (count, startIndex), with a next link when more follow. */
    private Res page(Req req, List<JsonObject> items) {
        int count = intParam(req, "count", 25);
        int start = intParam(req, "startIndex", 0);
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + count); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        JsonObject links = new JsonObject();
        if (start + count < items.size()) {
            links.addProperty("next", link(req, start + count));
        }
        if (start > 0) {
            links.addProperty("previous", link(req, Math.max(0, start - count)));
        }
        page.add("links", links);
        return Res.json(200, page);
    }

    private String link(Req req, int startIndex) {
        StringBuilder url = new StringBuilder(store.api(req.path));
        char separator = '?';
        for (Map.Entry<String, List<String>> entry : req.query.entrySet()) {
            if (entry.getKey().equals("startIndex") || entry.getKey().equals("anchor")) {
                continue;
            }
            for (String value : entry.getValue()) {
                url.append(separator).append(encode(entry.getKey())).append('=').append(encode(value));
                separator = '&';
            }
        }
        return url.append(separator).append("startIndex=").append(startIndex).toString();
    }

    // ---- batch --------------------------------------------------------------------------------

    private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+):\\$((?:\\.\\w+|\\[\\d+])*)}");

    /** The value at a path such as .list[0].resources.self.ref, or null. */
    private static JsonElement at(JsonElement json, String path) {
        Matcher step = Pattern.compile("\\.(\\w+)|\\[(\\d+)]").matcher(path);
        JsonElement current = json;
        while (current != null && step.find()) {
            if (step.group(1) != null) {
                current = current.isJsonObject() ? current.getAsJsonObject().get(step.group(1)) : null;
            } else {
                int index = Integer.parseInt(step.group(2));
                current = current.isJsonArray() && index < current.getAsJsonArray().size() ? current.getAsJsonArray().get(index) : null;
            }
        }
        return current == null || current.isJsonNull() ? null : current;
    }

    /** Replaces each ${key:$.path} by the value in the earlier result of that key; null when one is missing. */
    private static String resolve(String text, Map<String, JsonElement> results) {
        Matcher m = REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            JsonElement result = results.get(m.group(1));
            JsonElement value = result == null ? null : at(result, m.group(2));
            if (value == null || !value.isJsonPrimitive()) {
                return null;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value.getAsString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    private Res batch(Req req) {
        Map<String, JsonElement> results = new LinkedHashMap<>();
        JsonArray out = new JsonArray();
        for (JsonElement e : req.json().getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String key = entry.get("key").getAsString();
            JsonObject request = entry.getAsJsonObject("request");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", key);
            Req inner = new Req();
            inner.user = req.user;
            inner.method = request.get("method").getAsString();
            String endpoint = resolve(request.get("endpoint").getAsString(), results);
            boolean resolved = endpoint != null;
            if (resolved && request.has("queryParams") && request.get("queryParams").isJsonObject()) {
                for (Map.Entry<String, JsonElement> param : request.getAsJsonObject("queryParams").entrySet()) {
                    String value = resolve(param.getValue().getAsString(), results);
                    if (value == null) {
                        resolved = false;
                        break;
                    }
                    inner.query.computeIfAbsent(param.getKey(), k -> new ArrayList<>()).add(value);
                }
            }
            if (!resolved) {
                answer.addProperty("status", 400);
                out.add(answer);
                continue;
            }
            endpoint = endpoint.replaceFirst("^https?://[^/]+", "");
            int q = endpoint.indexOf('?');
            if (q >= 0) {
                parseQuery(endpoint.substring(q + 1), inner.query);
                endpoint = endpoint.substring(0, q);
            }
            inner.path = endpoint.startsWith(Store.V3) ? endpoint.substring(Store.V3.length()) : endpoint;
            Res res;
            try {
                res = api(inner);
            } catch (ApiError error) {
                res = error(error);
            }
            answer.addProperty("status", res.status);
            if (res.json != null) {
                answer.add("data", res.json);
                if (res.status < 300) {
                    results.put(key, res.json);
                }
            }
            out.add(answer);
        }
        return Res.json(200, out);
    }

}
