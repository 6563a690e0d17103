/*
 * Shared action bar listener that writes each selected drop-down position into the user streams
 * model. It logs an analytics event only when the position differs from the previous selection.
 * getInstance creates it once from the application context, and later calls reuse that instance.
 */
package com.mirolor.android.mobile;

import android.app.ActionBar;
import android.content.Context;

import com.mirolor.android.mobile.models.UserStreamsModel;
import com.mirolor.android.mobile.utils.AnalyticsUtils;

/**
 * A navigation listener on the action bar that handles changing the stream tabs and navigation interactions associated with streams.
 *
 */
public class StreamsActionBarNavigationListener implements ActionBar.OnNavigationListener {
    
    private static StreamsActionBarNavigationListener SINGLETON;
    private Context context;
    private UserStreamsModel streamModel;

    /**
     * Stays null until the first selection, so the first call stores a position without logging an
     * event.
     */
    private Integer lastSelectedPosition = null;

    private StreamsActionBarNavigationListener(Context context) {
        this.context = context;
        this.streamModel =  UserStreamsModel.getInstance(context);
    }
    
    public static synchronized StreamsActionBarNavigationListener getInstance(Context context) {
        if(SINGLETON == null) {
            SINGLETON = new StreamsActionBarNavigationListener(context.getApplicationContext());
        }
        return SINGLETON;
    }
    
    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        // The model is updated on every call, even when the position has not changed.
        streamModel.setSelectedIndex(position);

        // Only log a stream selection when the position actually changed
        if(lastSelectedPosition != null && !lastSelectedPosition.equals(position)) {
            
            // Looks up the stream name at the selected position in the model for the analytics
            // event.
            String selectedStreamName = streamModel.getStreamNames().get(position);

            AnalyticsUtils.getInstance(context).logSelectedStream(selectedStreamName);
        }
        
        lastSelectedPosition = position;
        // Returns false, which reports the event to the ActionBar as not handled.
        return false;
    }
}
