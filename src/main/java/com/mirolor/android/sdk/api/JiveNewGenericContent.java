/*
 * Abstract step for new content without visibility settings, such as comments and messages. It
 * only passes its arguments on to the base constructor.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

public abstract class JiveNewGenericContent extends JiveNewContent {
    protected JiveNewGenericContent(final String text, final String textType,
                                    final String subject, final String parent,
                                    final ItemType itemType) {
        super(text, textType, subject, parent, itemType);
    }
}
