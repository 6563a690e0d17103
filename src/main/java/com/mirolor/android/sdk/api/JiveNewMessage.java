/*
 * Builds a new message with item type MESSAGE and no parent. The two constructors differ only in
 * whether a subject is set.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

public class JiveNewMessage extends JiveNewGenericContent {

    public JiveNewMessage(String text, String textType) {
        super(text, textType, null, null, ItemType.MESSAGE);
    }

    public JiveNewMessage(final String text, final String textType,
                          final String subject) {
        super(text, textType, subject, null, ItemType.MESSAGE);
    }
}
