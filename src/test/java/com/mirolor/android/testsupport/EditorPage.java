package com.mirolor.android.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mirolor.android.rte.bridge.NativeInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Plays the editor page's part of the protocol through the WebView's JiveNative interface, as
 * the page's script calls it (Robolectric's WebView runs no script): it holds the document's HTML,
 * runs the commands it polls and answers each one.
 */
public class EditorPage {

    private final NativeInterface bridge;
    public String html = "";
    /** The names of the commands run, in order. */
    public final java.util.List<String> ran = new java.util.ArrayList<String>();

    public EditorPage(WebView webView) {
        bridge = (NativeInterface) shadowOf(webView).getJavascriptInterface("JiveNative");
    }

    public void ready() {
        bridge.notify("{\"type\":\"readyStatusUpdate\"}");
        poll();
    }

    /** The user typed: the document now holds the HTML. */
    public void type(String newHtml) {
        html = newHtml;
        String text = newHtml.replaceAll("<[^>]*>", "");
        bridge.notify("{\"type\":\"contentChange\",\"textLength\":" + text.length() + ",\"imageCount\":"
                + (newHtml.split("<img", -1).length - 1) + "}");
        poll();
    }

    /** The user typed "@": the page asks for the mention picker. */
    public void mentionStart() {
        bridge.notify("{\"type\":\"mentionStart\"}");
        poll();
    }

    /** The caret moved into text with this state (the page's stateChange). */
    public void state(String stateJson) {
        bridge.notify("{\"type\":\"stateChange\",\"state\":" + stateJson + "}");
        poll();
    }

    /** Runs what the app queued, as the page's polling does. */
    public void poll() {
        String pending = bridge.getPendingCommands();
        if (pending == null || pending.isEmpty()) {
            return;
        }
        for (String json : pending.split("<%@\\$jive\\$@%>")) {
            JsonObject command = JsonParser.parseString(json).getAsJsonObject();
            JsonArray args = command.getAsJsonArray("args");
            String name = command.get("command").getAsString();
            String result = "";
            ran.add(name);
            if (name.equals("sendContent")) {
                JsonObject content = new JsonObject();
                content.addProperty("type", "receiveContent");
                content.addProperty("request", args.get(0).getAsString());
                content.addProperty("content", html);
                bridge.notify(content.toString());
            } else if (name.equals("replaceContent")) {
                html = args.get(0).getAsString();
            } else if (name.equals("insertMention")) {
                html += "<a href=\"" + args.get(0).getAsString() + "\" class=\"" + args.get(2).getAsString() + "\">"
                        + args.get(1).getAsString() + "</a>";
            } else if (name.equals("insertImage")) {
                html += "<img src=\"" + args.get(0).getAsString() + "\">";
            } else if (name.equals("enableRte") || name.equals("disableRte")) {
                result = String.valueOf(name.equals("enableRte"));
            }
            bridge.completeCommand(command.get("id").getAsString(), result);
        }
    }
}
