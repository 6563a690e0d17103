/*
 * Describes one command to send into the web view and serializes it once, at construction, into
 * JSON. The JSON holds a random UUID as id, the command's string name and the arguments as an
 * array. toString returns that cached JSON, which the formatter joins with others, and uuid lets a
 * completion reported by the page be matched back to this command. For example, BOLD with no
 * arguments gives an object with a generated id, command "bold" and an empty args array.
 */
package com.mirolor.android.rte.command;

import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.google.common.collect.Lists;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around a string command that gets executed in the webview.
 */
public class WebCommand {
    /**
     * Field initializers run before the constructor body, so the id already exists when asJson
     * reads it.
     */
    public final UUID uuid = UUID.randomUUID();

    public final String command;

    private final String json;

    public WebCommand(Type command, Object... args) throws InvalidRteCommandException {
        this.command = command.toString();

        // Any JSONException raised while building the JSON is rethrown as
        // InvalidRteCommandException, so callers deal with a single checked exception type.
        try {
            json = asJson(args);
        } catch (JSONException e) {
            throw new InvalidRteCommandException(e);
        }
    }

    @Override
    public String toString() {
        return json;
    }

    private String asJson(Object... args) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", uuid.toString());
        json.put("command", command);
        // The arguments keep their given order, and a call with no varargs yields an empty array.
        json.put("args", new JSONArray(Lists.newArrayList(args)));
        return json.toString();
    }

    /**
     * Each constant's string, returned by toString, is the command name written into the JSON for
     * the page.
     */
    public enum Type {
        REPLACE_CONTENT("replaceContent"),
        SEND_CONTENT("sendContent"),
        INSERT_NEW_LINE("insertNewLine"),
        INSERT_MENTION("insertMention"),
        INSERT_IMAGE("insertImage"),
        BOLD("bold"),
        ITALIC("italic"),
        UNDERLINE("underline"),
        FORMAT_BLOCK("formatBlock"),
        INSERT_ORDERED_LIST("insertOrderedList"),
        INSERT_UNORDERED_LIST("insertUnorderedList"),
        SET_SINGLE_LINE("setSingleLine"),
        SET_TEXT_COLOR("setTextColor"),
        SET_SELECTABLEVIEW_END_POSITION("setSelectableViewEndPosition"),
        SET_SELECTABLEVIEW_START_POSITION("setSelectableViewStartPosition"),
        CLEAR_SELECTABLEVIEW_SELECTION("clearSelectableViewSelection"),
        START_SELECTABLEVIEW_LONG_TOUCH("startSelectableViewLongTouch"),
        START_SELECTABLEVIEW_TOUCH("startSelectableViewTouch"),
        START_SELECTABLEVIEW_CUT("startSelectableViewCut"),
        START_SELECTABLEVIEW_COPY("startSelectableViewCopy"),
        START_SELECTABLEVIEW_PASTE("startSelectableViewPaste"),
        ENABLE_RTE("enableRte"),
        DISABLE_RTE("disableRte"),
        INSERT_BACKSPACE("insertBackspace"),
        UPDATE_ATTACHED_IMAGE_COUNT("updateAttachedImageCount");

        private String string;

        Type(String stringValue) {
            this.string = stringValue;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
