/*
 * Lets a long press on a list item start the multiple-choice modal action mode and check that
 * item, even when no user long-click listener is set. Every long-click listener passed in is
 * wrapped, so performItemLongClick sees each press first. Action mode callbacks are wrapped too.
 * While a mode is active, the wrapper records itself in actionModeCallbackWrapper, which tells
 * performItemLongClick whether to start a new mode or just check another item.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Adds long press -> CHOICE_MODE_MULTIPLE_MODAL support to any ListView
 */
public class LongPressableListView extends ListView {

    /**
     * Non-null only between a successful onCreateActionMode and the onDestroyActionMode of a mode
     * started through this list.
     */
    private ActionModeCallbackWrapper actionModeCallbackWrapper;
    private OnItemLongClickListenerWrapper longClickListenerWrapper;
    private AbsListView.MultiChoiceModeListener multiChoiceModeListener;

    /**
     * Set an OnItemLongClickListener
     *
     * The listener is wrapped so that performItemLongClick gets the long press first;
     * the given listener is only called when the long press was not handled there.
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // One wrapper is created and reused, and later calls only swap the listener it forwards
        // to.
        if (null == longClickListenerWrapper) {
            longClickListenerWrapper = new OnItemLongClickListenerWrapper();
        }
        longClickListenerWrapper.setWrapped(listener);
        super.setOnItemLongClickListener(longClickListenerWrapper);
    }

    public LongPressableListView(final Context context) {
        super(context);
        init(context);
    }

    public LongPressableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LongPressableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        // Installs the wrapper with no listener, so long presses reach performItemLongClick from
        // construction on.
        setOnItemLongClickListener(null);
    }

    @Override
    public void setMultiChoiceModeListener(final MultiChoiceModeListener listener) {
        // Kept so that performItemLongClick can start the action mode with this same listener.
        multiChoiceModeListener = listener;
        super.setMultiChoiceModeListener(listener);
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        // Wrapping each callback lets the list track when the mode starts and ends.
        return super.startActionMode(new ActionModeCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionModeForChild(final View originalView, final ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new ActionModeCallbackWrapper(callback));
    }

    public boolean performItemLongClick(final View child, final int longPressPosition, final long longPressId) {
        boolean handled = false;
        // Outside CHOICE_MODE_MULTIPLE_MODAL, the press is not handled here and goes to the
        // wrapped listener.
        if (getChoiceMode() == CHOICE_MODE_MULTIPLE_MODAL) {
            // The press counts as handled even if the action mode fails to start, so the wrapped
            // listener is not called in that case.
            handled = true;
            boolean isActionMode = null != actionModeCallbackWrapper;
            if (isActionMode) {
                setItemChecked(longPressPosition, true);
            } else {
                // startActionMode wraps the listener, so a successful create sets
                // actionModeCallbackWrapper for later presses.
                final ActionMode actionMode = startActionMode(multiChoiceModeListener);
                // A null mode means the mode was not started, so the item is left unchecked.
                if (actionMode != null) {
                    setItemChecked(longPressPosition, true);
                }
            }
        }
        return handled;
    }

    @ParametersAreNonnullByDefault
    private class ActionModeCallbackWrapper implements ActionMode.Callback {
        @Nonnull
        private final ActionMode.Callback wrapped;

        public ActionModeCallbackWrapper(final ActionMode.Callback wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            final boolean handled = wrapped.onCreateActionMode(mode, menu);
            if (handled) {
                actionModeCallbackWrapper = this;
            } else {
                // Clearing the field on a refused create keeps performItemLongClick from treating
                // a mode that never started as active.
                actionModeCallbackWrapper = null;
            }
            return handled;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
            return wrapped.onPrepareActionMode(actionMode, menu);
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
            return wrapped.onActionItemClicked(actionMode, menuItem);
        }

        @Override
        public void onDestroyActionMode(final ActionMode actionMode) {
            // Cleared before delegating, so the next long press starts a new mode.
            actionModeCallbackWrapper = null;
            wrapped.onDestroyActionMode(actionMode);
        }
    }

    class OnItemLongClickListenerWrapper implements AdapterView.OnItemLongClickListener {

        private OnItemLongClickListener wrapped;

        public void setWrapped(final OnItemLongClickListener listener) {
            wrapped = listener;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View child, final int longPressPosition, final long id) {
            boolean handledByUs = performItemLongClick(child, longPressPosition, id);
            // Returns true when this list handled the press. Otherwise it returns the wrapped
            // listener's result, or false when no listener is set.
            return handledByUs || (wrapped != null && wrapped.onItemLongClick(parent, child, longPressPosition, id));
        }
    }
}
