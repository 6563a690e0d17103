package com.mirolor.android.mobile.views;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.mirolor.android.mobile.R;

/**
 * Class for adding and removing a "refresh" button to an action bar.
 */
public class ActionBarRefresher {

    private final ActionBar actionBar;
    /**
     * The default listener does nothing, so a click before setListener is called is ignored
     * instead of failing.
     */
    private Listener listener = new Listener() {
        @Override
        public void onRefresh(ActionBarRefresher actionBarRefresher) {

        }
    };

    public ActionBarRefresher(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Shows the refresh button.
     */
    public void showRefreshButton() { addRefreshButton(); }

    /**
     * Updates the action bar title and shows the refresh button.
     */
    public void showRefreshButtonAndUpdateTitle(String title) {
        actionBar.setTitle(title);
        addRefreshButton();
    }

    private void addRefreshButton() {
        Context context = actionBar.getThemedContext();
        ImageButton refreshButton = new ImageButton(context);
        refreshButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_refresh));
        refreshButton.setBackgroundColor(context.getResources().getColor(R.color.jive_transparent));

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the button was added
                // still gets the click.
                listener.onRefresh(ActionBarRefresher.this);
            }
        });

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.END);
        refreshButton.setLayoutParams(layoutParams);

        // Add the refresh button to the action bar
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Each call builds a new button and replaces any custom view already set, so repeated
        // calls still leave a single button.
        actionBar.setCustomView(refreshButton);
    }

    /**
     * Hides the refresh button.
     */
    public void hideRefreshButton() {
        // This clears whatever custom view is set, not only the refresh button. The display
        // options set when adding are left unchanged.
        actionBar.setCustomView(null);
    }

    /**
     * Sets the listener that will be called when the refresh button is clicked.
     * @param listener a listener.
     */
    public void setListener(Listener listener) {
        // Passing null here makes the next click throw a NullPointerException, because the click
        // handler calls the listener without a check.
        this.listener = listener;
    }

    /**
     * Listener that will be called when the "refresh" button is pressed.
     */
    public interface Listener {
        /**
         * Called when the refresh button is pressed.
         *
         * @param actionBarRefresher the {@link com.mirolor.android.mobile.views.ActionBarRefresher} that contains
         *                           the refresh button that was pressed.
         */
        public void onRefresh(ActionBarRefresher actionBarRefresher);
    }
}
