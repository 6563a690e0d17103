/*
 * Builds a new status update of type UPDATE with a parent and visibility. The subject is always
 * passed as null.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

public class JiveNewStatusUpdate extends JiveNewVisibilityContent {

    public JiveNewStatusUpdate(final String text, final String textType,
                               final String parent, final JiveVisibility visibility) {
        super(text, textType, null, parent, ItemType.UPDATE, visibility);
    }
}
