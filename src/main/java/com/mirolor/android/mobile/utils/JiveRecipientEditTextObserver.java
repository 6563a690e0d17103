/*
 * On every text change, reads the chip ids from the watched field and compares them with the set
 * seen last time. Only when the two differ does it store the new set and pass a list of it to
 * afterCollectionUpdated.
 */
package com.mirolor.android.mobile.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirolor.android.mobile.views.JiveRecipientEditTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Watches a recipient field and tells the subclass the ids of its chips whenever that set changes.
 */
public abstract class JiveRecipientEditTextObserver implements TextWatcher {

    private final JiveRecipientEditTextView view;
    /**
     * Starts empty, so a field with no chips fires no callback until a chip is added.
     */
    private Set<Long> lastIds = new LinkedHashSet<Long>();

    public JiveRecipientEditTextObserver(JiveRecipientEditTextView view) {
        this.view = view;
    }

    public abstract void afterCollectionUpdated(Collection<Long> ids);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The LinkedHashSet drops duplicate ids but keeps chip order. Set equality ignores order,
        // so merely reordering the same chips fires nothing.
        Set<Long> ids = new LinkedHashSet<Long>(RecipientEditTextViewUtils.getSelectedDataIds(view.getText()));
        if (!ids.equals(lastIds)) {
            lastIds = ids;
            // A fresh list is passed, so the subclass cannot alter lastIds through it.
            afterCollectionUpdated(new ArrayList<Long>(ids));
        }
    }
}
