/*
 * An email address object: a typed generic object whose value is a String, built from an
 * EmailEntity.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.EmailEntity;
import com.mirolor.android.sdk.api.JiveEmail;

public class JiveEmailImpl extends JiveGenericTypedObjectImpl<String> implements JiveEmail {

    public JiveEmailImpl(EmailEntity entity) {
        super(entity);
    }
}
