/*
 * A spinner for an editor toolbar that can change its selection without notifying the listener. It
 * also reports a selection to the listener when setSelection picks the item already selected, and
 * shows the selected drawable state while its drop-down is open. Every listener is wrapped so that
 * a shared flag can swallow one callback. The flag starts set, so the wrapper drops the first
 * callback it receives.
 */
package com.mirolor.android.rte.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class RteBarSpinner extends Spinner {

    private static final int[] SELECTED_DRAWABLE_STATES = {android.R.attr.state_selected};

    /**
     * Set when one selection callback must be swallowed, and cleared by the wrapper when it drops
     * that callback.
     */
    private boolean ignoringNextSelection = true;

    /**
     * True from a handled click until the window regains focus, and adds the selected drawable
     * state while true.
     */
    private boolean showingDropDown = false;

    public RteBarSpinner(Context context) {
        super(context);
    }

    public RteBarSpinner(Context context, int mode) {
        super(context, mode);
    }

    public RteBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RteBarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RteBarSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
    }

    /**
     * The flag is set only when the position really changes, because AdapterView does not report
     * an unchanged position and a stale flag would swallow a later real selection. It calls super
     * directly, so the forced callback in the overrides is skipped.
     */
    public void setSelectionSilently(int position) {
        if (position != getSelectedItemPosition()) {
            ignoringNextSelection = true;
        }

        super.setSelection(position);
    }

    @Override
    public void setSelection(int position) {
        // The old position is read before the change so the check afterwards can tell whether
        // Spinner will report the selection itself.
        final int oldPosition = getSelectedItemPosition();

        doSetSelection(position);
        fireOnItemSelectedListenerIfSkipped(position, oldPosition);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        final int oldPosition = getSelectedItemPosition();

        doSetSelection(position, animate);
        fireOnItemSelectedListenerIfSkipped(position, oldPosition);
    }

    void doSetSelection(int position) {
        super.setSelection(position);
    }

    void doSetSelection(int position, boolean animate) {
        super.setSelection(position, animate);
    }

    /**
     * Example: with item 2 selected, setSelection(2) makes Spinner stay silent, so the listener is
     * called here with a null view and the id of item 2. The listener returned is the wrapper, so
     * a pending ignore flag still swallows this call.
     */
    private void fireOnItemSelectedListenerIfSkipped(int position, int oldPosition) {
        if (position == oldPosition) {
            // No new selection occurred, so we need to fire the listener
            AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, null, position, getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        // Even a null listener gets a wrapper, so the ignore flag is still consumed.
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!ignoringNextSelection) {
                    if (listener != null) {
                        listener.onItemSelected(adapterView, view, position, id);
                    }
                } else {
                    ignoringNextSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (listener != null) {
                    listener.onNothingSelected(adapterView);
                }
            }

        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (handled) {
            // A handled click has opened the drop-down, and the refresh makes
            // onCreateDrawableState add the selected state.
            showingDropDown = true;
            refreshDrawableState();
        }

        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus is taken to mean the drop-down has closed.
        if (showingDropDown && hasWindowFocus) {
            showingDropDown = false;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the state_selected value merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (showingDropDown) {
            mergeDrawableStates(drawableState, SELECTED_DRAWABLE_STATES);
        }

        return drawableState;
    }

}
