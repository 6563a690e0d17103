/*
 * Wraps another InputConnection and forwards every call to it, returning the wrapped connection's
 * result unchanged. The calls an input method uses to compose, commit, correct and delete text are
 * logged with their arguments before being forwarded. It also keeps a WebInterface that a private
 * helper passes WebCommand objects to.
 */
package com.mirolor.android.rte.web;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.mirolor.android.rte.bridge.WebInterface;
import com.mirolor.android.rte.command.WebCommand;

public class WebInterfaceInputConnection implements InputConnection {

    private static final String TAG = WebInterfaceInputConnection.class.getName();

    /**
     * All calls are delegated to this connection; its return values and handler are passed
     * straight back, so the editor sees the same behaviour as without the wrapper.
     */
    private InputConnection inputConnection;
    /**
     * Target for WebCommand objects; only execute uses it.
     */
    private WebInterface webInterface;

    /**
     * Both references are stored as given, and every overridden method relies on inputConnection
     * being non-null.
     */
    public WebInterfaceInputConnection(InputConnection inputConnection, WebInterface webInterface) {
        this.inputConnection = inputConnection;
        this.webInterface = webInterface;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        // n is a length in UTF-16 chars; flags such as GET_TEXT_WITH_STYLES pass through
        // untouched.
        return inputConnection.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return inputConnection.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return inputConnection.getSelectedText(flags);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return inputConnection.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return inputConnection.getExtractedText(request, flags);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Lengths here count UTF-16 chars before and after the selection, unlike
        // deleteSurroundingTextInCodePoints further down, which counts code points.
        Log.d(TAG, "deleteSurroundingText: beforeLength = " + beforeLength + ", afterLength = " + afterLength);
        return inputConnection.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // A newCursorPosition above 0 is relative to the end of the new text and 0 or below to its
        // start, so 1 places the cursor right after it.
        Log.d(TAG, "setComposingText: text = " + text + ", newCursorPosition = " + newCursorPosition);
        return inputConnection.setComposingText(text, newCursorPosition);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        // start and end are editor offsets that mark existing text as the composing region.
        Log.d(TAG, "setComposingRegion: start = " + start + ", end = " + end);
        return inputConnection.setComposingRegion(start, end);
    }

    @Override
    public boolean finishComposingText() {
        // Ends composition and leaves the composed text in place.
        Log.d(TAG, "finishComposingText");
        return inputConnection.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        Log.d(TAG, "commitText: text = " + text + ", newCursorPosition = " + newCursorPosition);
        return inputConnection.commitText(text, newCursorPosition);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        // Only the completion's text is logged; the whole CompletionInfo is forwarded.
        Log.d(TAG, "commitCompletion: text = " + text.getText());
        return inputConnection.commitCompletion(text);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        // Only the replacement text is logged; the offset and the old text travel inside the
        // forwarded object.
        Log.d(TAG, "commitCorrection: text = " + correctionInfo.getNewText());
        return inputConnection.commitCorrection(correctionInfo);
    }

    /**
     * From here on, the calls are forwarded without logging.
     */
    @Override
    public boolean setSelection(int start, int end) {
        return inputConnection.setSelection(start, end);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return inputConnection.performEditorAction(editorAction);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return inputConnection.performContextMenuAction(id);
    }

    /**
     * Batch edits nest, so each beginBatchEdit must be matched by an endBatchEdit; both are passed
     * one-to-one to the wrapped connection, which keeps the nesting count.
     */
    @Override
    public boolean beginBatchEdit() {
        return inputConnection.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        return inputConnection.endBatchEdit();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return inputConnection.sendKeyEvent(event);
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return inputConnection.clearMetaKeyStates(states);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return inputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return inputConnection.performPrivateCommand(action, data);
    }

    /**
     * commitContent and deleteSurroundingTextInCodePoints were added to InputConnection at API 25
     * and 24; their calls reach the wrapped connection unchanged.
     */
    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return inputConnection.commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return inputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return inputConnection.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public Handler getHandler() {
        // Returning the wrapped connection's handler keeps calls on the thread it expects; null
        // means the main thread.
        return inputConnection.getHandler();
    }

    @Override
    public void closeConnection() {
        // Forwarded so the wrapped connection sees the input session end; this wrapper keeps its
        // own references.
        inputConnection.closeConnection();
    }

    /**
     * Passes the command straight to the WebInterface supplied at construction.
     */
    private void execute(WebCommand command) {
        webInterface.execute(command);
    }

}
