/*
 * Process-wide record of the chosen navigation drawer row, passed to observers through
 * java.util.Observable.
 */
package com.mirolor.android.mobile;

import android.view.View;
import android.widget.AdapterView;

import java.util.Observable;

/**
 * Remembers which navigation drawer row was chosen and tells the observers its position.
 */
public class DrawerItemClickListener extends Observable implements AdapterView.OnItemClickListener {

    public static final DrawerItemClickListener SINGLETON = new DrawerItemClickListener();

    /**
     * One numbering for two sources: setInitialState stores an enum ordinal where a click stores a
     * list position.
     */
    private int selectedPosition;

    private DrawerItemClickListener() {
    }

    public void setInitialState(NavigationMenuIndex index) {
        selectedPosition = index.ordinal();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers(position);
    }
}
