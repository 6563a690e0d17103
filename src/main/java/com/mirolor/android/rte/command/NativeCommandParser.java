package com.mirolor.android.rte.command;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a way to create the appropriate {@link INativeCommand} for the
 * serialized json input that the web view is sending as commands.
 */
public class NativeCommandParser {
    public static final String NATIVE_COMMAND_TYPE_FIELD = "type";

    private static final String TAG = NativeCommandParser.class.getName();

    public INativeCommand parse(String jsonString) {
        INativeCommand command = null;
        try {
            JSONObject obj = new JSONObject(jsonString);
            String commandType = obj.getString(NATIVE_COMMAND_TYPE_FIELD);
            // The type field is stripped so strategies receive only the arguments.
            obj.remove(NATIVE_COMMAND_TYPE_FIELD);
            command = NativeCommand.commandForType(commandType, obj);
        } catch(JSONException e) {
            Log.e(TAG, "Failed to parse native command.", e);
        }

        // Null when the string is not a JSON object or has no type field. An unrecognised type
        // gives a NullCommand instead.
        return command;
    }
}
