/*
 * Builds a new document with visibility settings. The item type is fixed to DOCUMENT; the first
 * constructor leaves the parent null and the second takes one. No entity fields are added beyond
 * those of the visibility layer.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

public class JiveNewDocument extends JiveNewVisibilityContent {
    public JiveNewDocument(String text, String textType, String subject,
                           JiveVisibility visibility) {
        super(text, textType, subject, null, ItemType.DOCUMENT, visibility);
    }

    public JiveNewDocument(String text, String textType, String subject,
                           String parent, JiveVisibility visibility) {
        super(text, textType, subject, parent, ItemType.DOCUMENT, visibility);
    }
}
