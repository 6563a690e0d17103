/*
 * Acts as a second signed-in user against the community's HTTP API. The constructor trades a user
 * name and password for a bearer token through the OAuth2 password grant, and every later call
 * sends that token. All requests go through the private call, which writes an optional body and
 * turns any status of 400 or more into an IllegalStateException. It returns null for 204 and
 * otherwise parses the whole response as JSON.
 */
package com.mirolor.android.testsupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Another person using the community, over its HTTP API, as a test's counterpart to the app.
 */
public class ServerClient {

    private final String base;
    private final String token;

    /**
     * Signs in once, here; a wrong password is answered with status 400, so the constructor throws
     * from call and no half-made client is left.
     */
    public ServerClient(String base, String user, String password) throws Exception {
        this.base = base;
        JsonObject answer = call("POST", base + "/oauth2/token", "application/x-www-form-urlencoded",
                "grant_type=password&username=" + user + "&password=" + password, null).getAsJsonObject();
        token = answer.get("access_token").getAsString();
    }

    /**
     * Encodes the text as UTF-8; a null body stays null, so no body and no Content-Type are sent.
     */
    private static JsonElement call(String method, String url, String contentType, String body, String token) throws Exception {
        return call(method, url, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8), token);
    }

    private static JsonElement call(String method, String url, String contentType, byte[] body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Reading the status is what sends the request; an error status throws here with the
        // method, address and status, and its error body is never read.
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new IllegalStateException(method + " " + url + ": " + status);
        }
        // A 204 carries no body, so callers of api get null back, for example after marking an
        // inbox entry read.
        if (status == 204) {
            return null;
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body has no token and
            // parses as JSON null.
            return JsonParser.parseString(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "null");
        }
    }

    /** The bytes at the address, fetched as this user. */
    public byte[] bytes(String url) throws Exception {
        // There is no status check here: for an error status, getInputStream throws an IOException
        // instead.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Calls the core API: path is relative to /api/core/v3, body is JSON or null. */
    public JsonElement api(String method, String path, String json) throws Exception {
        // Absolute addresses, such as a page's next link, are used unchanged; a relative path gets
        // the base and /api/core/v3 in front, so /contents becomes base + /api/core/v3/contents.
        return call(method, path.startsWith("http") ? path : base + "/api/core/v3" + path, "application/json", json, token);
    }

    /** Posts content of the type with one attached file, as a multipart request; returns it. */
    public JsonObject contentWithFile(String type, String subject, String html, String fileName, String fileType) throws Exception {
        return contentWithFile(type, subject, html, fileName, fileType, "0123456789".getBytes(StandardCharsets.UTF_8));
    }

    /** The same with the file's bytes given. */
    public JsonObject contentWithFile(String type, String subject, String html, String fileName, String fileType, byte[] data) throws Exception {
        JsonObject entity = entity(type, subject, html);
        String boundary = "b0undary";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // The JSON part has no filename and the file part has one, which is how the server tells
        // the entity apart from the files.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\nContent-Type: application/json\r\n\r\n"
                + entity + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + fileType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return call("POST", base + "/api/core/v3/contents", "multipart/form-data; boundary=" + boundary, body.toByteArray(), token).getAsJsonObject();
    }

    private static JsonObject entity(String type, String subject, String html) {
        JsonObject content = new JsonObject();
        content.addProperty("type", "text/html");
        content.addProperty("text", html);
        JsonObject entity = new JsonObject();
        entity.addProperty("type", type);
        entity.addProperty("subject", subject);
        entity.add("content", content);
        return entity;
    }

    /** Posts a discussion with the given subject and HTML body; returns it. */
    public JsonObject discussion(String subject, String html) throws Exception {
        return api("POST", "/contents", entity("discussion", subject, html).toString()).getAsJsonObject();
    }
}
