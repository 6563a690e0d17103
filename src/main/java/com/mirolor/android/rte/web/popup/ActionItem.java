/*
 * A plain holder that QuickAction reads when it builds a button: the title becomes the button
 * text, the icon is drawn above it, and the id goes back to the click listener.
 */
package com.mirolor.android.rte.web.popup;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickAction popup: its title, icon and id.
 */
public class ActionItem {

    private String title;
    private Drawable icon;
    private int actionId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
}
