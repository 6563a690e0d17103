/*
 * Builds a new discussion with visibility settings and a question flag. fillEntity lets the
 * visibility layer fill the shared fields first, then sets the question flag on the entity.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.types.ItemType;

public class JiveNewDiscussion extends JiveNewVisibilityContent {
    private final boolean question;

    public JiveNewDiscussion(String text, String textType, String subject,
                             JiveVisibility visibility, boolean question) {
        // Delegates with a null parent, so the discussion is created without a parent.
        this(text, textType, subject, null, visibility, question);
    }

    public JiveNewDiscussion(String text, String textType, String subject,
                          String parent, JiveVisibility visibility, boolean question) {
        super(text, textType, subject, parent, ItemType.DISCUSSION, visibility);
        this.question = question;
    }

    @Override
    protected void fillEntity(ContentEntity c) {
        super.fillEntity(c);
        // Some discussions may be questions, some not.
        c.question = question;
    }
}
