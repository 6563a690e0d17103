/*
 * Builds a new comment to post. Both constructors fix the item type to COMMENT and leave the
 * parent null; the second also sets a subject.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

public class JiveNewComment extends JiveNewGenericContent {
    public JiveNewComment(String text, String textType) {
        super(text, textType, null, null, ItemType.COMMENT);
    }

    public JiveNewComment(String text, String textType, String subject) {
        super(text, textType, subject, null, ItemType.COMMENT);
    }
}
