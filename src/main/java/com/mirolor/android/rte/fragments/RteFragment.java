/*
 * Runs a rich-text editor as local HTML and JavaScript inside a WebView and exposes it to the app
 * as a Fragment. On attach it builds the command queues, a NativeInterface that is registered with
 * JavaScript as "JiveNative", and a QueuingWebInterface that shares the same WebCommandQueue.
 * Creating the view copies raw web resources into a fresh cache subdirectory and loads the first
 * one found. Public methods such as setContent, getContent, insertMention and enable/disable turn
 * into WebCommands sent through webInterface. When the page reports it is ready, any restored
 * content and a deferred mention are queued, and a Handler loop snapshots the content every 7 s so
 * onSaveInstanceState can store it in the Bundle.
 */
package com.mirolor.android.rte.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirolor.android.rte.R;
import com.mirolor.android.rte.bridge.NativeCommandQueue;
import com.mirolor.android.rte.bridge.NativeInterface;
import com.mirolor.android.rte.bridge.QueuingWebInterface;
import com.mirolor.android.rte.bridge.WebCommandQueue;
import com.mirolor.android.rte.bridge.WebCommandResult;
import com.mirolor.android.rte.bridge.WebInterface;
import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.exceptions.ContentUnavailableException;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.exceptions.RteInitializationException;
import com.mirolor.android.rte.state.FocusedRteHolder;
import com.mirolor.android.rte.util.DeviceUtils;
import com.mirolor.android.mobile.utils.html.HtmlUtils;
import com.mirolor.android.rte.util.MainThreadRunner;
import com.mirolor.android.rte.util.ResourceUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Editor fragment; its collaborators can be injected through the setters, but only values set
 * before onAttach replace the defaults built in init.
 */
public class RteFragment extends Fragment {

    /**
     * Receives the editor content requested by getContent; each listener is registered under its
     * own request key.
     */
    public interface OnContentReceivedListener {
        void onContentReceived(CharSequence content);
    }
    /**
     * Pending content listeners keyed by the UUID sent with each SEND_CONTENT command; the
     * synchronized wrapper makes each single put, get or remove thread-safe.
     */
    private final Map<String, OnContentReceivedListener> onContentReceivedListeners = Collections.synchronizedMap(
        new HashMap<String,OnContentReceivedListener>());

    /**
     * Only stored and exposed through its getter and setter here.
     */
    public interface OnUpdateContentChangeListener {
        void onUpdateContentChange(int start, int end);
    }
    private OnUpdateContentChangeListener onUpdateContentChangeListener;

    /**
     * Only stored and exposed through its getter and setter here.
     */
    public interface OnMentionListener {
        void onMentionStart();
    }
    private OnMentionListener onMentionListener;

    private static final String TAG = RteFragment.class.getName();
    /**
     * Bundle key for the latest content snapshot in savedContent.
     */
    private static final String RTE_CONTENT_STATE_TAG = "RteStateContent";
    /**
     * Name under which nativeInterface is exposed to the page's JavaScript through
     * addJavascriptInterface.
     */
    public static final String NATIVE_INTERFACE_NAME = "JiveNative";

    // Frequency, in ms, to persist the RTE content so it can be restored if the Activity is killed.
    private static final int SAVE_CONTENT_FREQUENCY_MS = 7000;

    // Used to defer mention insertion until the RTE is ready to process it.
    private volatile boolean canInsertMention;
    /**
     * Holds at most one pending mention; a second insertMention before the editor is ready
     * replaces the first. Reads and writes happen inside synchronized (this).
     */
    private volatile WebCommand afterRestoreContentInsertMentionWebCommand;

    //region Member Variables

    private static final String WEB_RESOURCE_PREFIX = "vanillin-web-";
    /**
     * Raw resource names copied in this order. Missing ones are skipped, so WEB_RESOURCE_INDEX 0
     * selects the first resource that was actually found.
     */
    private static final String[] WEB_RESOURCES = new String[]{"index", "main", "common", "rte"};
    private static final int WEB_RESOURCE_INDEX = 0;
    /**
     * Files copied for the current view; onDestroyView deletes them and empties the list.
     */
    private final List<File> webResourceFiles = Lists.newArrayList();

    /**
     * Content restored from the Bundle, waiting to be replayed once JavaScript is ready; empty
     * means there is nothing to restore.
     */
    private String stateRecoveredFromBundle = "";

    private View root;
    private WebView rteWebView;
    private WebCommandQueue webCommandQueue;
    private RteBarFragment rteBar;
    private DeviceUtils deviceUtils;
    private NativeInterface nativeInterface;
    private WebInterface webInterface;
    private ClipboardManager clipboardManager;
    private NativeCommandQueue nativeCommandQueue;
    /**
     * Set to true by init; enable and disable send their commands only when this flag changes.
     */
    private boolean enabled;
    private boolean singleLine;
    /**
     * Latest content snapshot, or null until the first snapshot arrives. Bundle.getString with a
     * default returns "" for a stored null, so nothing is restored in that case.
     */
    private String savedContent;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so
     * saveRteContent runs on that thread.
     */
    private Handler saveRteContentHandler = new Handler();

    //endregion

    public RteFragment() {
    }

    /**
     * Posts one run of the snapshot task 7000 ms from now.
     */
    protected void scheduleSaveRteContentHandler() {
        saveRteContentHandler.postDelayed(saveRteContent, SAVE_CONTENT_FREQUENCY_MS);

    }
    /**
     * Removes every pending post of saveRteContent from the handler.
     */
    protected void stopSaveRteContentHandler() {
        saveRteContentHandler.removeCallbacks(saveRteContent);
    }
    /**
     * Snapshot loop: each run asks the page for content, and the next run is scheduled only from
     * the content callback or from the failure path. If no callback ever arrives, the loop waits
     * until onResume or onSaveInstanceState schedules it again.
     */
    private Runnable saveRteContent = new Runnable() {
        @Override
        public void run() {
            try{
                getContent(new OnContentReceivedListener(){
                    @Override
                    public void onContentReceived(CharSequence content) {
                        savedContent = content.toString();
                        scheduleSaveRteContentHandler();
                    }
                });
            } catch (ContentUnavailableException e){
                scheduleSaveRteContentHandler();
            }



        }
    };

    /**
     * Called when the page reports it is ready. REPLACE_CONTENT is queued before any pending
     * mention so the mention is applied to the restored content rather than being overwritten by
     * it.
     */
    public void javascriptReadyFromJavascriptThread() {
        WebCommand replaceContentWebCommand;
        if (stateRecoveredFromBundle != null && stateRecoveredFromBundle.length() > 0) {
            try {
                 replaceContentWebCommand = new WebCommand(WebCommand.Type.REPLACE_CONTENT, stateRecoveredFromBundle);

            } catch (InvalidRteCommandException e) {
                // This should never happen since the string came from a previous valid session
                throw new AssertionError("String failed to serialize as JSON: " + stateRecoveredFromBundle);
            }
            Log.d(TAG, "Restoring Contents with length=" + stateRecoveredFromBundle.length());
            webCommandQueue.addWebCommand(replaceContentWebCommand);
            // Cleared so a later ready signal does not replace the content again.
            stateRecoveredFromBundle = "";
        }

        // Shares the lock with insertMention, so a mention arriving at the same time is either
        // queued here or executed directly once the flag is set; it cannot slip between the null
        // check and the flag update.
        synchronized (this) {
            if (afterRestoreContentInsertMentionWebCommand != null) {
                webCommandQueue.addWebCommand(afterRestoreContentInsertMentionWebCommand);
                afterRestoreContentInsertMentionWebCommand = null;
            }
            canInsertMention = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
    }

    /**
     * The null checks keep collaborators injected through the setters and stop a reattach from
     * replacing existing queues. NativeInterface captures webCommandQueue at this point, so the
     * queue must be set before then.
     */
    private void init() {
        if (nativeCommandQueue == null) {
            nativeCommandQueue = new NativeCommandQueue(this, new MainThreadRunner());
        }

        if (webCommandQueue == null) {
            webCommandQueue = new WebCommandQueue();
        }

        if (deviceUtils == null) {
            deviceUtils = new DeviceUtils();
        }

        if(nativeInterface == null) {
            nativeInterface = new NativeInterface(this, webCommandQueue, nativeCommandQueue, deviceUtils);
        }

        if(webInterface == null) {
            QueuingWebInterface queuingWebInterface = new QueuingWebInterface();
            queuingWebInterface.setWebCommandQueue(webCommandQueue);
            webInterface = queuingWebInterface;
        }

        // Fetched on every attach because it comes from the current Activity.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        enabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // root must exist before setupWebView, which looks up the WebView inside it.
        root = inflater.inflate(R.layout.rte_fragment, container, false);
        setupWebView(savedInstanceState);
        return root;
    }

    @Override
    public void onDetach() {
        // Stops the native command queue before the fragment loses its Activity.
        nativeCommandQueue.stop();
        super.onDetach();

    }

    /**
     * RteInitializationException escapes onCreateView without a throws clause, so it must be
     * unchecked. Steps: copy resources, configure the WebView and bridge, read saved state, load
     * the page, start snapshots.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(Bundle savedInstanceState) throws RteInitializationException {

        try {
            copyWebResources();
        } catch (IOException e) {
            throw new RteInitializationException(e);
        }

        rteWebView = (WebView) root.findViewById(R.id.rteWebView);
        rteWebView.getSettings().setJavaScriptEnabled(true);
        rteWebView.addJavascriptInterface(nativeInterface, NATIVE_INTERFACE_NAME);
        rteWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(getClass().getName(),"Web console: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // The page is loaded from a file URI in the cache directory. On API 16 and later, file
        // pages may read other file URLs but are not given universal access.
        rteWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT>=16) {
            rteWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            rteWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if(savedInstanceState != null) {
            // Only the string is kept here; it is applied later, in
            // javascriptReadyFromJavascriptThread, once the page can accept it.
            stateRecoveredFromBundle = savedInstanceState.getString(RTE_CONTENT_STATE_TAG, "");
            Log.d(TAG,"setupWebView restoring saved instance state");
        }
        // Loads a file URI such as file:/…/cache/vanillin-web-<uuid>/<first copied resource>.
        rteWebView.loadUrl(webResourceFiles.get(WEB_RESOURCE_INDEX).toURI().toString());
        scheduleSaveRteContentHandler();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        rteWebView.saveState(outState);
        // Stopping and then rescheduling resets the snapshot timer to a full 7 s after saving.
        stopSaveRteContentHandler();
        outState.putString(RTE_CONTENT_STATE_TAG,savedContent);
        Log.d(TAG,"onSaveInstanceState saving instance state");
        scheduleSaveRteContentHandler();
    }

    /**
     * A random UUID gives each call its own directory, so every view creation copies into a fresh
     * location. Resources that cannot be found are logged and skipped.
     */
    private File copyWebResources() throws IOException {
        final String webResourcesDirectoryName = WEB_RESOURCE_PREFIX + UUID.randomUUID().toString();
        final File webDirectory = new File(getActivity().getCacheDir(), webResourcesDirectoryName);

        if (!webDirectory.exists()) {
            webDirectory.mkdir();
        }

        final Resources resources = getActivity().getResources();

        for(String webResource : WEB_RESOURCES) {
            try {
                webResourceFiles.add(ResourceUtils.copyRawResourceToDirectory(resources, webDirectory, webResource));
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Resource not found: " + webResource);
            }
        }

        return webDirectory;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null when no fragment has the rte_bar_tag tag or it is not an RteBarFragment; every use
        // checks for null.
        rteBar = findRteBarFragment();

        trackFocus(rteWebView);

        // ENTER sends INSERT_NEW_LINE on key-up and returns true for both down and up, so the
        // WebView never handles Enter itself. DEL sends INSERT_BACKSPACE on key-up but returns
        // false, so the WebView processes it as well. A failed command leaves the switch by break
        // and is logged.
        rteWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                InvalidRteCommandException invalidCommand;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        try {
                            if(event.getAction() == KeyEvent.ACTION_UP)
                                webInterface.execute(new WebCommand(WebCommand.Type.INSERT_NEW_LINE));
                            return true;
                        } catch (InvalidRteCommandException e) {
                            invalidCommand = e;
                            break;
                        }
                    case KeyEvent.KEYCODE_DEL:
                        try {
                            if(event.getAction() == KeyEvent.ACTION_UP)
                                webInterface.execute(new WebCommand(WebCommand.Type.INSERT_BACKSPACE));
                            return false;
                        } catch (InvalidRteCommandException e) {
                            invalidCommand = e;
                            break;
                        }
                    default:
                        return false;
                }
                Log.e(TAG, "onActivityCreated Invalid command", invalidCommand);
                return false;
            }
        });
    }

    private RteBarFragment findRteBarFragment() {
        final String rteBarTag = getResources().getString(R.string.rte_bar_tag);
        final Fragment rteBarFragment = getFragmentManager().findFragmentByTag(rteBarTag);
        return (rteBarFragment != null && rteBarFragment instanceof RteBarFragment)
                ? (RteBarFragment) rteBarFragment : null;
    }

    /**
     * Focus gained registers this fragment in FocusedRteHolder and activates the bar; focus lost
     * deactivates it. The listener fires only on changes, so it is called once by hand when the
     * view already has focus.
     */
    private void trackFocus(WebView webView) {
        final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    RteFragment thisFragment = RteFragment.this;
                    FocusedRteHolder.set(thisFragment);
                    if (rteBar != null) {
                        rteBar.activate(thisFragment);
                    }
                } else {
                    if(rteBar != null) {
                        rteBar.deactivate();
                    }
                }
            }
        };

        webView.setOnFocusChangeListener(focusChangeListener);

        if (webView.hasFocus()) {
            focusChangeListener.onFocusChange(webView, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so mentions inserted while no view exists are deferred until the next ready
        // signal.
        canInsertMention = false;
        super.onDestroyView();
        for(File fileToDelete : webResourceFiles) {
            fileToDelete.delete();
        }
        // Clearing matters because the list is appended to. Without it, index 0 would still point
        // at the deleted copy from the previous view.
        webResourceFiles.clear();
    }

    @Override
    public void onPause(){
        // Snapshots stop while paused; onResume schedules them again.
        stopSaveRteContentHandler();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleSaveRteContentHandler();
    }

    public void enable() {
        enable(null);
    }

    /**
     * Acts only when currently disabled. Focusability is restored before the command is sent, and
     * the callback runs when the command's result arrives. Calling enable(cb) while already
     * enabled never invokes cb.
     */
    public void enable(final CompletionCallback completionCallback) {
        if(!enabled) {
            rteWebView.setFocusable(true);
            rteWebView.setFocusableInTouchMode(true);
            try {

                webInterface
                        .execute(new WebCommand(WebCommand.Type.ENABLE_RTE))
                        .withResult(new WebCommandResult.ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                if (completionCallback != null) {
                                    completionCallback.complete();
                                }
                            }
                        });

            } catch (Exception e) {
                Log.e(TAG, "Failed to enable RTE web view.", e);
            }

        }
        enabled = true;
    }

    public void disable() {
        disable(null);
    }

    /**
     * Mirror of enable. clearFocus on a focused view triggers the focus listener, which
     * deactivates the bar. The callback is skipped if the fragment is already disabled.
     */
    public void disable(final CompletionCallback completionCallback) {
        if(enabled) {
            rteWebView.setFocusable(false);
            rteWebView.setFocusableInTouchMode(false);
            rteWebView.clearFocus();

            try {
                webInterface
                        .execute(new WebCommand(WebCommand.Type.DISABLE_RTE))
                        .withResult(new WebCommandResult.ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                if (completionCallback != null) {
                                    completionCallback.complete();
                                }
                            }
                        });
            } catch (Exception e) {
                Log.e(TAG, "Failed to disable RTE web view.", e);
            }
        }
        enabled = false;
    }

    /**
     * Posting defers the focus request until the view's message queue runs it, for example after a
     * pending layout.
     */
    public void requestFocus() {
        rteWebView.post(new Runnable() {
            @Override
            public void run() {
                rteWebView.requestFocusFromTouch();
            }
        });
    }

    /**
     * The flag is stored before the command is sent, so isSingleLine reports the requested mode
     * even if the command cannot be built.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        try {
            webInterface.execute(new WebCommand(WebCommand.Type.SET_SINGLE_LINE, singleLine));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to " + (singleLine ? "turn on" : "turn off") + " single line mode.");
        }
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setContent(String content) {
        try {
            webInterface.execute(new WebCommand(WebCommand.Type.REPLACE_CONTENT, content));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Invalid set content command.", e);
        }
    }

    /**
     * Each request gets a new UUID key, which is sent with SEND_CONTENT; the reply is matched back
     * through consumeOnContentReceivedListener with that same key. An invalid command is logged
     * and rethrown as ContentUnavailableException.
     */
    public void getContent(OnContentReceivedListener listener) throws ContentUnavailableException {
        final String uuid = UUID.randomUUID().toString();
        onContentReceivedListeners.put(uuid, listener);
        try {
            webInterface.execute(new WebCommand(WebCommand.Type.SEND_CONTENT, uuid));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Invalid send content command.", e);
            throw new ContentUnavailableException(e);
        }
    }

    /**
     * Returns null for an unknown key. It removes the entry, so asking again with the same key
     * also returns null.
     */
    public OnContentReceivedListener consumeOnContentReceivedListener(String key) {
        OnContentReceivedListener listener = onContentReceivedListeners.get(key);
        onContentReceivedListeners.remove(key);
        return listener;
    }

    /**
     * Before the page is ready, or after the view is destroyed, the command is stored instead of
     * executed and replayed by javascriptReadyFromJavascriptThread.
     */
    public void insertMention(String resourceUrl, String displayText, String cssClass) {
        try {
            WebCommand insertMentionWebCommand = new WebCommand(WebCommand.Type.INSERT_MENTION, resourceUrl, displayText, cssClass);

            synchronized (this) {
                if (canInsertMention) {
                    webInterface.execute(insertMentionWebCommand);
                } else {
                    afterRestoreContentInsertMentionWebCommand = insertMentionWebCommand;
                }
            }
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Invalid insert mention command.", e);
        }
    }

    public void setTextColor(int color) {
        // Converts the int color into the HTML color string that the SET_TEXT_COLOR command
        // expects.
        final String htmlStyleColor = HtmlUtils.intToHtmlColorString(color);
        try {
            webInterface.execute(new WebCommand(WebCommand.Type.SET_TEXT_COLOR, htmlStyleColor));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to execute set text color command.", e);
        }
    }

    /**
     * Takes effect for NativeInterface and the default web interface only if called before
     * onAttach runs init.
     */
    public void setWebCommandQueue(WebCommandQueue webCommandQueue) {
        this.webCommandQueue = webCommandQueue;
    }

    public WebCommandQueue getWebCommandQueue() {
        return webCommandQueue;
    }

    public void setNativeInterface(NativeInterface nativeInterface) {
        this.nativeInterface = nativeInterface;
    }

    public void setWebInterface(WebInterface webInterface) {
        this.webInterface = webInterface;
    }


    public WebInterface getWebInterface() {
        return webInterface;
    }

    /**
     * Null until onCreateView has run setupWebView.
     */
    public WebView getWebView() {
        return rteWebView;
    }

    public RteBarFragment getRteBar() {
        return rteBar;
    }

    public ClipboardManager getClipboardManager() {
        return clipboardManager;
    }

    public OnUpdateContentChangeListener getOnUpdateContentChangeListener() {
        return onUpdateContentChangeListener;
    }

    public void setOnUpdateContentChangeListener(OnUpdateContentChangeListener onUpdateContentChangeListener) {
        this.onUpdateContentChangeListener = onUpdateContentChangeListener;
    }

    public OnMentionListener getOnMentionListener() {
        return onMentionListener;
    }

    public void setOnMentionListener(OnMentionListener onMentionListener) {
        this.onMentionListener = onMentionListener;
    }

    /**
     * Invoked by enable and disable once the page returns a result for their command.
     */
    public static interface CompletionCallback {
        void complete();
    }
}
