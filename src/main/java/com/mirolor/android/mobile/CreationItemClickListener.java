package com.mirolor.android.mobile;

import android.view.View;
import android.widget.AdapterView;

import java.util.Observable;

/**
 * Remembers the tag of the create menu row that was chosen and tells the observers.
 */
public class CreationItemClickListener extends Observable implements AdapterView.OnItemClickListener {

    public static final CreationItemClickListener SINGLETON = new CreationItemClickListener();

    private Object clickedTag;

    private CreationItemClickListener() {
    }

    public Object getClickedTag() {
        return clickedTag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedTag = view.getTag();
        setChanged();
        notifyObservers(clickedTag);
    }
}
