/*
 * Implements Apache HttpClient's CookieStore over an in-memory list that is mirrored as JSON to a
 * private SharedPreferences entry. The constructor loads the saved list once. After that, each
 * change to the list rewrites the whole entry through save: an add, a remove, a clear, or a
 * clearExpired sweep that finds something to remove. Every public method synchronizes on the
 * store, so a change and the write after it happen under one lock. StoredCookie is the flat shape
 * that Gson writes and reads.
 */
package com.mirolor.android.sdk.api.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The app's cookies, kept in shared preferences so that a web sign-in's session outlives the
 * process. A cookie replaces one of the same name, domain and path.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "JiveCookies";
    private static final String KEY = "cookies";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing entry reads as "[]", so the first run starts with an empty list.
        List<StoredCookie> stored = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<StoredCookie>>() { }.getType());
        for (StoredCookie storedCookie : stored) {
            cookies.add(storedCookie.toCookie());
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        // Removing first means that an expired cookie, which is then not added, still deletes a
        // stored cookie with the same name, domain and path; this is how a server's deletion takes
        // effect.
        removeSame(cookie);
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a copy, so callers can iterate over it while another thread changes the store.
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (Iterator<Cookie> iterator = cookies.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isExpired(date)) {
                iterator.remove();
                removed = true;
            }
        }
        // Writes only when something was removed, so a sweep that finds nothing does not rewrite
        // the preferences.
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    public synchronized void remove(Cookie cookie) {
        removeSame(cookie);
        save();
    }

    private void removeSame(Cookie cookie) {
        for (Iterator<Cookie> iterator = cookies.iterator(); iterator.hasNext(); ) {
            Cookie existing = iterator.next();
            // The name is compared by calling equals on the stored cookie's name, so stored names
            // must be non-null. Domain and path may be null, and null matches only null.
            if (existing.getName().equals(cookie.getName()) && equal(existing.getDomain(), cookie.getDomain())
                    && equal(existing.getPath(), cookie.getPath())) {
                iterator.remove();
            }
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void save() {
        List<StoredCookie> stored = new ArrayList<StoredCookie>();
        for (Cookie cookie : cookies) {
            stored.add(new StoredCookie(cookie));
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY, gson.toJson(stored)).apply();
    }

    /**
     * Only name, value, domain, path, expiry, the secure flag and version survive a save and
     * reload; any other cookie attribute is lost.
     */
    private static class StoredCookie {
        String name;
        String value;
        String domain;
        String path;
        Long expiry;
        boolean secure;
        int version;

        StoredCookie(Cookie cookie) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            // Expiry is kept as epoch milliseconds, or null for a session cookie, so session
            // cookies are saved too and come back after a restart.
            expiry = cookie.getExpiryDate() == null ? null : cookie.getExpiryDate().getTime();
            secure = cookie.isSecure();
            version = cookie.getVersion();
        }

        Cookie toCookie() {
            BasicClientCookie cookie = new BasicClientCookie(name, value);
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setExpiryDate(expiry == null ? null : new Date(expiry));
            cookie.setSecure(secure);
            cookie.setVersion(version);
            return cookie;
        }
    }
}
