/*
 * Maps type names that arrive from the page to a Type constant, which carries one Strategy, and
 * pairs that type with its JSON arguments. commandForType looks for an exact, case-sensitive name
 * match and falls back to a NullCommand, so an unknown name gives a command that only logs rather
 * than null. Both execute methods pass the stored arguments to the type's strategy.
 * NativeInterface calls executeFromJavascriptThread at once in the bridge call, and execute later
 * in the queued pass.
 */
package com.mirolor.android.rte.command;

import com.mirolor.android.rte.command.strategy.ContentChange;
import com.mirolor.android.rte.command.strategy.MentionStart;
import com.mirolor.android.rte.command.strategy.ReadyStatusUpdate;
import com.mirolor.android.rte.command.strategy.ReceiveContent;
import com.mirolor.android.rte.command.strategy.RequestFocus;
import com.mirolor.android.rte.command.strategy.StateChange;
import com.mirolor.android.rte.command.strategy.UpdateLegacyClipboard;
import com.mirolor.android.rte.command.strategy.UpdateLegacySelection;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

/**
 * Provides a lookup for the textual representation of the operations
 * and an generic interface for the implementation class to conform to.
 */
public class NativeCommand implements INativeCommand {

    private final Type type;
    private final JSONObject arguments;

    /**
     * This constructor is package-private, so code outside the package creates commands through
     * commandForType.
     */
    NativeCommand(Type commandType, JSONObject argumentObject) {
        this.type = commandType;
        this.arguments = argumentObject;
    }

    /**
     * Example: "mentionStart" matches START_MENTION, but "MentionStart" or a null type matches
     * nothing and returns the default NullCommand.
     */
    public static INativeCommand commandForType(String type, JSONObject arguments) {
        // Default
        INativeCommand command = new NullCommand();

        for (Type rteType: Type.values()) {
            if (rteType.name.equals(type)) {
                command = new NativeCommand(rteType, arguments);
                break;
            }
        }

        return command;
    }

    @Override
    public String getType() {
        return this.type.name;
    }

    @Override
    public Strategy getStrategy() {
        return this.type.strategy;
    }

    @Override
    public void execute(RteFragment rte) throws InvalidRteCommandException {
        this.getStrategy().execute(rte, arguments);
    }

    @Override
    public void executeFromJavascriptThread(RteFragment rte) throws InvalidRteCommandException {
        this.getStrategy().executeOnJavascriptThread(rte, arguments);
    }

    @Override
    public JSONObject getArguments() {
        return arguments;
    }

    public interface Strategy {
        void execute(RteFragment rte, JSONObject arguments) throws InvalidRteCommandException;
        void executeOnJavascriptThread(RteFragment rte, JSONObject arguments) throws InvalidRteCommandException;
    }

    /**
     * Each constant creates its strategy once, and every command of that type shares that
     * instance, so any state a strategy holds is shared across commands.
     */
    public enum Type {
        CONTENT_CHANGE("contentChange", new ContentChange()),
        RECEIVE_CONTENT("receiveContent", new ReceiveContent()),
        START_MENTION("mentionStart", new MentionStart()),
        STATE_CHANGE("stateChange", new StateChange()),
        UPDATE_LEGACY_SELECTION("updateLegacySelection", new UpdateLegacySelection()),
        UPDATE_LEGACY_CLIPBOARD("updateLegacyClipboard", new UpdateLegacyClipboard()),
        READY_STATUS_UPDATE("readyStatusUpdate", new ReadyStatusUpdate()),
        /**
         * This name is recognised but maps to a no-op strategy, so it does nothing quietly instead
         * of reaching NullCommand's log.
         */
        INSERT_NEW_LINE("insertNewLine", new NullCommand.NoOpStrategy()),
        REQUEST_FOCUS("requestFocus", new RequestFocus());


        /**
         * Compared with the "type" field that the parser strips from the page's JSON.
         */
        public final String name;
        public final Strategy strategy;

        Type(String name, Strategy strategy) {
            this.name = name;
            this.strategy = strategy;
        }
    }

}
