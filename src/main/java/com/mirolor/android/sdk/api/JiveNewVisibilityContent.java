/*
 * Adds optional visibility to new content. After the base fields are filled, a non-null visibility
 * supplies the API visibility value and the list of users the entity carries.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.types.ItemType;

public abstract class JiveNewVisibilityContent extends JiveNewContent {
    private final JiveVisibility visibility;

    protected JiveNewVisibilityContent(String text, String textType,
                                    String subject, String parent,
                                    ItemType contentType, JiveVisibility visibility) {
        super(text, textType, subject, parent, contentType);
        this.visibility = visibility;
    }

    @Override
    protected void fillEntity(ContentEntity c) {
        super.fillEntity(c);
        // With null visibility, this method leaves the entity's visibility and users untouched.
        if (visibility != null) {
            c.visibility = visibility.getVisibilityType().getApiValue();

            // The users are copied into an array of the same size. For example, two users give a
            // two-element array, and an empty list gives an empty array.
            final String[] users = new String[visibility.getUsers().size()];
            visibility.getUsers().toArray(users);
            c.users = users;
        }
    }
}
