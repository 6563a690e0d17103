/*
 * The constructor wraps one horizontal LinearLayout in a PopupWindow. addActionItem appends a
 * button for each item, and show measures that row to place the window against the anchor. Both
 * listener fields are read only when an event happens, so they can be set or replaced after items
 * are added. Each dismissal, by a button click or otherwise, goes through the window's own dismiss
 * listener, which forwards it to the caller's.
 */
package com.mirolor.android.rte.web.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup with a row of actions, shown above a rectangle of a view (below it when there is no
 * room above). Choosing an action tells the listener and closes the popup.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final LinearLayout tracks;
    private final PopupWindow window;
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;

    public QuickAction(Context context) {
        this.context = context;
        tracks = new LinearLayout(context);
        tracks.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT lets the window take the row's measured size.
        window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0xff333333));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Checked at dismissal time, so no listener needs to be set.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final ActionItem actionItem) {
        // The position is the button's index, fixed when it is added: the first item gets 0, the
        // second 1.
        final int position = tracks.getChildCount();
        Button button = new Button(context);
        button.setText(actionItem.getTitle());
        button.setCompoundDrawablesWithIntrinsicBounds(null, actionItem.getIcon(), null, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionItemClickListener != null) {
                    // The listener hears of the click before the popup closes. The close then
                    // triggers the dismiss listener.
                    onActionItemClickListener.onItemClick(QuickAction.this, position, actionItem.getActionId());
                }
                dismiss();
            }
        });
        tracks.addView(button);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        onActionItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * @param anchorRect the rectangle to point at, in the anchor's coordinates
     */
    public void show(View anchor, Rect anchorRect) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measured with unspecified specs, so the row's natural size is known before the window is
        // shown.
        tracks.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = tracks.getMeasuredHeight();
        // Centres the row over the rectangle. An anchor at screen x 0, a rectangle centre of 200
        // and a row 300 wide give x 50. A negative x is clamped to 0 when the window is shown.
        int x = location[0] + anchorRect.centerX() - tracks.getMeasuredWidth() / 2;
        int above = location[1] + anchorRect.top - height;
        // If the row would start above the top of the screen, it goes just below the rectangle
        // instead. Example: anchor at screen y 100, rectangle top 20 and row height 150 give -30,
        // so y becomes 100 plus the rectangle bottom.
        int y = above >= 0 ? above : location[1] + anchorRect.bottom;
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
