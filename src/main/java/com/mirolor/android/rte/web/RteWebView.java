/*
 * A WebView that stands in for native text selection on devices where DeviceUtils asks for
 * emulation, and that also focuses its page editor and wraps the input connection. A long click
 * sends a command to the page through webInterface, and the page reports back through the tsji
 * methods with the range, the text and JSON bounds for the handles and the menu. Those bounds
 * place two draggable handle images in a DragLayer laid over the content, and a QuickAction menu
 * offers close, cut, copy and paste. When a handle drag ends, its position is turned back into
 * page coordinates and sent as a new start or end point. Selection mode means the drag layer is
 * attached as a child, and the handlers apply each view change on the looper of the thread that
 * built the view.
 */
package com.mirolor.android.rte.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirolor.android.rte.R;
import com.mirolor.android.rte.bridge.FocusedRteDelegatingWebInterface;
import com.mirolor.android.rte.bridge.WebInterface;
import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.command.WebCommand.Type;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.util.DeviceUtils;
import com.mirolor.android.rte.web.drag.DragAbsoluteLayout;
import com.mirolor.android.rte.web.drag.DragController;
import com.mirolor.android.rte.web.drag.DragLayer;
import com.mirolor.android.rte.web.drag.DragListener;
import com.mirolor.android.rte.web.drag.DragSource;
import com.mirolor.android.rte.web.popup.ActionItem;
import com.mirolor.android.rte.web.popup.QuickAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView subclass that emulates text selection on devices that require it.
 */
public class RteWebView extends WebView implements View.OnLongClickListener, View.OnTouchListener, DragListener,
        QuickAction.OnDismissListener {
    /**
     * Context kept from construction, used for density lookups and for coercing clipboard items to
     * text.
     */
    protected Context mContext;

    /**
     * Handle rectangle in view pixels, set by handleSelection and cleared by
     * endSelectionModeHandler; while it is null the start-selection handler attaches nothing.
     */
    protected Rect mSelectionBounds = null;
    protected Region mLastSelectedRegion = null;
    /**
     * Range and text last reported by the page through tsjiSelectionChanged.
     */
    protected String mSelectedRange = "";
    protected String mSelectedText = "";
    /**
     * True from startDrag until onDragEnd finishes.
     */
    protected boolean mDragging = false;

    /**
     * Guards showContextMenu so a second menu is not built while one is showing; cleared by
     * onDismiss and by every menu action.
     */
    protected boolean mContextMenuVisible = false;

    // save last content width received from the WebView Javascript
    protected int mContentWidth = 0;

    /**
     * These values are stored as the tags of the two handle views and copied into
     * mLastTouchedSelectionHandle on touch; -1 means no handle has been touched.
     */
    protected final int SELECTION_START_HANDLE = 0, SELECTION_END_HANDLE = 1;
    protected int mLastTouchedSelectionHandle = -1;

    /**
     * The drag layer holding both handles; isInSelectionMode reads whether it currently has a
     * parent.
     */
    protected DragLayer mSelectionDragLayer;
    protected DragController mDragController;
    protected ImageView mStartSelectionHandle;
    protected ImageView mEndSelectionHandle;
    /** Used for clipboard operations. */
    protected ClipboardManager clipboardManager;
    protected DeviceUtils deviceUtils;

    /**
     * Every command built by executeWebCommand goes to this interface.
     */
    protected WebInterface webInterface;

    protected QuickAction mContextMenu;

    // Custom flag to mark RteWebView as a box that contains only one line of text
    protected boolean singleLine;

    /**
     * Attaches the drag layer only when bounds are known and it is not already attached, then
     * sizes it to the content: the height is getContentHeight times the density factor, and the
     * width is mContentWidth, which tsjiSetContentWidth has already converted to pixels. Example:
     * a content height of 600 at 320 dpi gives 600 * 2 = 1200 pixels.
     */
    private Handler startSelectionModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSelectionBounds != null && !isInSelectionMode()) {
                RteWebView.this.addView(mSelectionDragLayer);
                drawSelectionHandles();
                // Rounding up keeps a fractional pixel of content covered by the layer.
                int height = (int) Math.ceil(getDensityDependentValue(getContentHeight(), mContext));
                ViewGroup.LayoutParams params = mSelectionDragLayer.getLayoutParams();
                params.height = height;
                params.width = mContentWidth;
                mSelectionDragLayer.setLayoutParams(params);
            }
        }
    };

    /**
     * Resets selection state and clears lastDisplayRect so a later menu dismissal does not reopen
     * the menu, asks the page to drop its selection, then detaches the layer, which ends selection
     * mode.
     */
    private Handler endSelectionModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSelectionBounds = null;
            mLastTouchedSelectionHandle = -1;
            lastDisplayRect = null;
            executeWebCommand(Type.CLEAR_SELECTABLEVIEW_SELECTION);
            RteWebView.this.removeView(mSelectionDragLayer);
        }
    };

    /**
     * Last menu rectangle from the page; onDismiss shows the menu again while this is not null.
     */
    private Rect lastDisplayRect = null;
    /**
     * Puts the start handle so its bottom-right corner meets the top-left of the selection, and
     * puts the end handle's top-left at the selection's bottom-right; negative positions are
     * clamped to 0. Example: left 10 with a 30-pixel-wide drawable gives -20, stored as 0.
     */
    private Handler drawSelectionHandlesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DragAbsoluteLayout.LayoutParams startParams = (DragAbsoluteLayout.LayoutParams) mStartSelectionHandle.getLayoutParams();
            startParams.x = mSelectionBounds.left - mStartSelectionHandle.getDrawable().getIntrinsicWidth();
            startParams.y = mSelectionBounds.top - mStartSelectionHandle.getDrawable().getIntrinsicHeight();
            startParams.x = (startParams.x < 0) ? 0 : startParams.x;
            startParams.y = (startParams.y < 0) ? 0 : startParams.y;
            mStartSelectionHandle.setLayoutParams(startParams);

            DragAbsoluteLayout.LayoutParams endParams = (DragAbsoluteLayout.LayoutParams) mEndSelectionHandle.getLayoutParams();
            endParams.x = mSelectionBounds.right;
            endParams.y = mSelectionBounds.bottom;
            endParams.x = (endParams.x < 0) ? 0 : endParams.x;
            endParams.y = (endParams.y < 0) ? 0 : endParams.y;
            mEndSelectionHandle.setLayoutParams(endParams);
        }
    };

    /**
     * Each constructor finishes through setup, so all three build the same state.
     */
    public RteWebView(Context context) {
        super(context);
        setup(context);
    }

    public RteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RteWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    protected void setup(Context context) {
        mContext = context;

        // After a page load the editor is focused again, but only if this view already holds
        // focus.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.hasFocus()) {
                    focusEditView();
                }
            }
        });

        // Defaults are created only when no interface or device helper is set yet.
        if (webInterface == null) {
            webInterface = new FocusedRteDelegatingWebInterface();
        }

        if (deviceUtils == null) {
            deviceUtils = new DeviceUtils();
        }

        // Do all the selection setup if needed.
        if (deviceUtils.requiresSelectionEmulation()) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            setOnLongClickListener(this);
            setOnTouchListener(this);
            createSelectionLayer(context);

            Region region = new Region();
            region.setEmpty();
            mLastSelectedRegion = region;
        }

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The editor is focused only when the platform actually granted focus to the view.
        boolean requested = super.requestFocus(direction, previouslyFocusedRect);
        if (requested) {
            focusEditView();
        }

        return requested;
    }

    /**
     * Before KitKat the tap waits 500 ms and is skipped if focus has been lost by then.
     */
    private void focusEditView() {
        // Before KitKat the editor is focused after a short delay
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (RteWebView.this.hasFocus()) {
                                doFocusEditView();
                            }
                        }
                    },
                    500);

        } else {
            doFocusEditView();
        }
    }

    /**
     * Dispatches a synthetic down and up at the view's centre. The down time is set 100 ms in the
     * past and the up event comes 100 ms later, so the pair reads as a 100 ms tap that ends at the
     * current uptime.
     */
    private void doFocusEditView() {
        // Play the TOUCH DOWN + TOUCH UP events
        long touchTime = SystemClock.uptimeMillis() - 100;
        float x = this.getWidth() / 2f;
        float y = this.getHeight() / 2f;

        MotionEvent e = MotionEvent.obtain(touchTime, touchTime, MotionEvent.ACTION_DOWN, x, y, 1f, 1f, 0, 1f, 1f, 0, 0);
        this.dispatchTouchEvent(e);

        e = MotionEvent.obtain(touchTime, touchTime + 100, MotionEvent.ACTION_UP, x, y, 1f, 1f, 0, 1f, 1f, 0, 0);
        this.dispatchTouchEvent(e);
    }

    /**
     * Takes effect at the next measure pass, where it decides whether the height is stretched to
     * the parent.
     */
    public void setSingleLine(boolean single) {
        this.singleLine = single;
    }

    /**
     * Grows the measured height to the parent's current height when the parent is taller. Example:
     * parent 800 and measured 300 give 800. The width is left unchanged, and since the parent
     * height comes from its last layout, a parent that has not been laid out yet (height 0)
     * changes nothing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Make the view fill the available parent height unless it is
        // marked as single line.
        if (!this.singleLine) {
            View parent = (View) getParent();
            int parentHeight = parent.getHeight();
            int myHeight = this.getMeasuredHeight();
            if (parentHeight > myHeight) {
                setMeasuredDimension(getMeasuredWidth(), parentHeight);
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection from WebView is passed through; otherwise every input call goes
        // through the wrapper along with webInterface.
        return (connection != null) ? new WebInterfaceInputConnection(connection, webInterface) : null;
    }

    /**
     * Turns touch pixels into page coordinates: the position is divided by the density factor,
     * then by getScale, which is itself divided by the density factor. Example: x 200 at 320 dpi
     * with scale 2.0 gives (200 / 2) / (2 / 2) = 100. Returning false lets WebView go on handling
     * the touch, so long clicks are still detected.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = getDensityIndependentValue(event.getX(), mContext) / getDensityIndependentValue(getScale(), mContext);
        float y = getDensityIndependentValue(event.getY(), mContext) / getDensityIndependentValue(getScale(), mContext);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            executeWebCommand(Type.START_SELECTABLEVIEW_TOUCH, x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        }

        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isInSelectionMode()) {
            executeWebCommand(Type.START_SELECTABLEVIEW_LONG_TOUCH);
        }
        return true;
    }

    /**
     * Builds the detached drag layer, registers this view as the drag listener and the layer as
     * the only drop target, and tags each handle so the touch listener can tell them apart.
     */
    protected void createSelectionLayer(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectionDragLayer = (DragLayer) inflater.inflate(R.layout.legacy_selection_drag_layer, null);
        mDragController = new DragController(context);
        mDragController.setDragListener(this);
        mDragController.addDropTarget(mSelectionDragLayer);
        mSelectionDragLayer.setDragController(mDragController);

        mStartSelectionHandle = (ImageView) mSelectionDragLayer.findViewById(R.id.startHandle);
        mStartSelectionHandle.setTag(SELECTION_START_HANDLE);

        mEndSelectionHandle = (ImageView) mSelectionDragLayer.findViewById(R.id.endHandle);
        mEndSelectionHandle.setTag(SELECTION_END_HANDLE);

        View.OnTouchListener selectionHandleListener =
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is consumed; it starts the drag and records which
                        // handle was grabbed, which onDragEnd reads later.
                        boolean consume = false;
                        final int action = event.getAction();

                        if (action == MotionEvent.ACTION_DOWN) {
                            consume = startDrag(v);
                            mLastTouchedSelectionHandle = (Integer) v.getTag();
                        }
                        return consume;
                    }
                };

        mStartSelectionHandle.setOnTouchListener(selectionHandleListener);
        mEndSelectionHandle.setOnTouchListener(selectionHandleListener);
    }

    /**
     * The three methods below only post a message, so the handlers apply the change later on their
     * looper.
     */
    public void startSelectionMode() {
        startSelectionModeHandler.sendEmptyMessage(0);
    }

    public void endSelectionMode() {
        endSelectionModeHandler.sendEmptyMessage(0);
    }

    private void drawSelectionHandles() {
        drawSelectionHandlesHandler.sendEmptyMessage(0);
    }

    public boolean isInSelectionMode() {
        return mSelectionDragLayer.getParent() != null;
    }

    /**
     * True from startDrag until onDragEnd finishes.
     */
    public boolean isDragging() {
        return mDragging;
    }

    // Start a drag from one of the two selection points.
    private boolean startDrag(View v) {
        // Set before the controller starts, so isDragging already reports true during the drag.
        mDragging = true;
        mDragController.startDrag(v, mSelectionDragLayer, v, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // Don't let the parent intercept touch events while dragging.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Reverses the conversion in handleSelection: the handle's layout position, minus the scroll,
     * is divided by the density factor and then by the scale over density. Example: x 300 with
     * scrollX 100 at 320 dpi and scale 2.0 gives (200 / 2) / 1 = 100. Only the handle last touched
     * is sent, and only when both coordinates are above 0, so a handle clamped to 0 is never sent.
     */
    @Override
    public void onDragEnd() {
        DragAbsoluteLayout.LayoutParams sParams = (DragAbsoluteLayout.LayoutParams) mStartSelectionHandle.getLayoutParams();
        DragAbsoluteLayout.LayoutParams eParams = (DragAbsoluteLayout.LayoutParams) mEndSelectionHandle.getLayoutParams();
        float scale = getDensityIndependentValue(getScale(), mContext);

        float sX = sParams.x - getScrollX();
        float sY = sParams.y - getScrollY();
        float eX = eParams.x - getScrollX();
        float eY = eParams.y - getScrollY();

        sX = getDensityIndependentValue(sX, mContext) / scale;
        sY = getDensityIndependentValue(sY, mContext) / scale;

        eX = getDensityIndependentValue(eX, mContext) / scale;
        eY = getDensityIndependentValue(eY, mContext) / scale;

        // Send the new position of the handle that was dragged, but only if it
        // lies at positive coordinates.
        if (mLastTouchedSelectionHandle == SELECTION_START_HANDLE && sX > 0 && sY > 0) {
            executeWebCommand(Type.SET_SELECTABLEVIEW_START_POSITION, sX, sY);
        }
        if (mLastTouchedSelectionHandle == SELECTION_END_HANDLE && eX > 0 && eY > 0) {
            executeWebCommand(Type.SET_SELECTABLEVIEW_END_POSITION, eX, eY);
        }
        // Allow the parent to intercept touch events again.
        getParent().requestDisallowInterceptTouchEvent(false);
        mDragging = false;
    }

    /**
     * Forwards the count to the page as a boxed Integer.
     */
    public void notifyAttachedImageCountChange(int attachedImageCount) {
        executeWebCommand(Type.UPDATE_ATTACHED_IMAGE_COUNT, Integer.valueOf(attachedImageCount));
    }

    // Show a context menu.
    protected void showContextMenu(Rect displayRect) {
        if (!mContextMenuVisible && displayRect.right > displayRect.left) {
            mContextMenu = new QuickAction(getContext());
            mContextMenu.setOnDismissListener(this);
            ActionItem closeItem = new ActionItem();
            closeItem.setTitle("Close");
            closeItem.setActionId(ButtonId.CLOSE.getId());
            Resources resources = getResources();
            closeItem.setIcon(resources.getDrawable(R.drawable.legacy_menu_cancel));
            mContextMenu.addActionItem(closeItem);

            ActionItem cutItem = new ActionItem();
            cutItem.setTitle("Cut");
            cutItem.setActionId(ButtonId.CUT.getId());
            cutItem.setIcon(resources.getDrawable(R.drawable.legacy_menu_cut));
            mContextMenu.addActionItem(cutItem);

            ActionItem copyItem = new ActionItem();
            copyItem.setTitle("Copy");
            copyItem.setActionId(ButtonId.COPY.getId());
            copyItem.setIcon(resources.getDrawable(R.drawable.legacy_menu_copy));
            mContextMenu.addActionItem(copyItem);

            ActionItem pasteItem = new ActionItem();
            pasteItem.setTitle("Paste");
            pasteItem.setActionId(ButtonId.PASTE.getId());
            pasteItem.setIcon(resources.getDrawable(R.drawable.legacy_menu_paste));
            mContextMenu.addActionItem(pasteItem);

            mContextMenu.setOnActionItemClickListener(
                    new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {
                            // Any unknown action id falls back to clearing the selection, the same
                            // as Close.
                            if (actionId == ButtonId.CLOSE.getId()) {
                                executeWebCommand(Type.CLEAR_SELECTABLEVIEW_SELECTION);
                            } else if (actionId == ButtonId.CUT.getId()) {
                                executeWebCommand(Type.START_SELECTABLEVIEW_CUT);
                            } else if (actionId == ButtonId.COPY.getId()) {
                                executeWebCommand(Type.START_SELECTABLEVIEW_COPY);
                            } else if (actionId == ButtonId.PASTE.getId()) {
                                // Paste carries the clipboard text, which is empty when there is
                                // no clip.
                                executeWebCommand(Type.START_SELECTABLEVIEW_PASTE, getClipboardText());
                            } else { // close
                                executeWebCommand(Type.CLEAR_SELECTABLEVIEW_SELECTION);
                            }
                            // Every menu action leaves selection mode by detaching the layer, so
                            // the next long click can start a new selection, and the menu's
                            // dismissal does not show it again.
                            mContextMenuVisible = false;
                            lastDisplayRect = null;
                            RteWebView.this.removeView(mSelectionDragLayer);
                        }
                    });
            // Marked visible before showing, so a call made during show does not build a second
            // menu.
            mContextMenuVisible = true;
            mContextMenu.show(this, displayRect);
        }
    }

    /**
     * Returns the first clip item coerced to text, or an empty string when the clipboard has no
     * primary clip.
     */
    private CharSequence getClipboardText() {
        CharSequence clipText = "";

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            ClipData.Item clipItem = clipData.getItemAt(0);
            clipText = clipItem.coerceToText(mContext);
        }

        return clipText;
    }

    @Override
    public void onDismiss() {
        // The menu comes back after a dismissal while the selection that gave its bounds lasts. A
        // menu action or the end of selection mode clears lastDisplayRect, so it stays closed.
        mContextMenuVisible = false;
        // Show the context menu again if it was supposed to be displayed.
        if (lastDisplayRect != null) {
            showContextMenu(lastDisplayRect);
        }
    }

    /**
     * Logs the given error text at error level under TAG.
     */
    public void tsjiJSError(String error) {
        Log.e(TAG, "JSError: " + error);
    }

    public void tsjiStartSelectionMode() {
        startSelectionMode();
    }

    public void tsjiEndSelectionMode() {
        endSelectionMode();
    }

    /**
     * Updates the handles first, then the menu. lastDisplayRect is stored even when the menu
     * bounds fail to parse; a null value there stops onDismiss from reopening the menu.
     */
    public void tsjiSelectionChanged(String range, String text, String handleBounds, String menuBounds) {
        this.handleSelection(range, text, handleBounds);

        Rect displayRect = getContextMenuBounds(menuBounds);
        this.lastDisplayRect = displayRect;

        if (displayRect != null) {
            showContextMenu(displayRect);
        }
    }

    /**
     * Converts the width to pixels with the density factor. Example: 360 at 480 dpi gives 360 * 3
     * = 1080; startSelectionModeHandler uses this value as the layer width.
     */
    public void tsjiSetContentWidth(float width) {
        mContentWidth = (int) getDensityDependentValue(width, mContext);
    }

    /**
     * Parses integer left, top, right and bottom values and scales each by the density factor
     * times the scale over density, which comes to the value times getScale. Example: left 50 at
     * 320 dpi with scale 2.0 gives 50 * 2 * 1 = 100. A missing key or malformed JSON throws
     * JSONException, which is printed; the stored state is then left unchanged and selection mode
     * is not started.
     */
    protected void handleSelection(String range, String text, String handleBounds) {
        try {
            JSONObject selectionBoundsObject = new JSONObject(handleBounds);
            float scale = getDensityIndependentValue(getScale(), mContext);
            Rect handleRect = new Rect();
            handleRect.left = (int) (getDensityDependentValue(selectionBoundsObject.getInt("left"), getContext()) * scale);
            handleRect.top = (int) (getDensityDependentValue(selectionBoundsObject.getInt("top"), getContext()) * scale);
            handleRect.right = (int) (getDensityDependentValue(selectionBoundsObject.getInt("right"), getContext()) * scale);
            handleRect.bottom = (int) (getDensityDependentValue(selectionBoundsObject.getInt("bottom"), getContext()) * scale);
            mSelectionBounds = handleRect;
            mSelectedRange = range;
            mSelectedText = text;

            // Selection mode starts only on the first report, but the handles are redrawn on every
            // report.
            if (!isInSelectionMode()) {
                startSelectionMode();
            }
            drawSelectionHandles();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same conversion as handleSelection but moves the top up and the bottom down by 25
     * page units before scaling, so the menu area reaches beyond the selection. Returns null when
     * the JSON is malformed or a key is missing.
     */
    protected Rect getContextMenuBounds(String menuBounds) {
        Rect displayRect;
        try {
            JSONObject menuBoundsObject = new JSONObject(menuBounds);
            float scale = getDensityIndependentValue(getScale(), mContext);
            displayRect = new Rect();
            displayRect.left = (int) (getDensityDependentValue(menuBoundsObject.getInt("left"), getContext()) * scale);
            displayRect.top = (int) (getDensityDependentValue(menuBoundsObject.getInt("top") - 25, getContext()) * scale);
            displayRect.right = (int) (getDensityDependentValue(menuBoundsObject.getInt("right"), getContext()) * scale);
            displayRect.bottom = (int) (getDensityDependentValue(menuBoundsObject.getInt("bottom") + 25, getContext()) * scale);
        } catch (JSONException e) {
            e.printStackTrace();
            displayRect = null;
        }
        return displayRect;
    }

    /**
     * Converts a value to pixels with densityDpi / 160, for example 480 dpi gives a factor of 3.
     * The display metrics are read again on each call.
     */
    public float getDensityDependentValue(float val, Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return val * (displayMetrics.densityDpi / 160f);
    }

    /**
     * The inverse of getDensityDependentValue, dividing by the same densityDpi / 160 factor.
     */
    public float getDensityIndependentValue(float val, Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return val / (displayMetrics.densityDpi / 160f);
    }

    /**
     * An invalid command is logged rather than thrown, so callers go on with their remaining
     * steps.
     */
    private void executeWebCommand(Type type, Object... parameters) {
        try {
            webInterface.execute(new WebCommand(type, parameters));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Tried to send an invalid web command.", e);
        }
    }

    private static final String TAG = "SelectableWebView";

    /**
     * Action ids for the menu items, compared against the id passed to the click listener.
     */
    private enum ButtonId {
        CLOSE(1),
        CUT(2),
        COPY(3),
        PASTE(4);

        private final int id;

        ButtonId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
