/*
 * Item factory used by JivePagedListImpl to build each list element from a ContentEntity. Status
 * updates get the richer JiveStatusUpdateImpl and every other type gets the base
 * JiveContentObjectImpl, so discussions, shares and files are not specialised here.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntityCommonType;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.impl.api.JiveContentObjectImpl;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;
import com.mirolor.android.sdk.impl.api.JiveStatusUpdateImpl;

import javax.annotation.Nonnull;

public class ContentEntityToJiveContentObjectFactory implements JivePagedListImpl.JiveObjectFactory<ContentEntity, JiveContentObject> {

    @Override
    @Nonnull
    public JiveContentObject createJiveObject(@Nonnull ContentEntity entity) {
        final JiveContentObject out;

        // convert to the correct, richer implementation when known
        if (ContentEntityCommonType.UPDATE.type.equals(entity.type)) {
            final JiveStatusUpdateImpl updateImpl = new JiveStatusUpdateImpl();
            updateImpl.apply(entity);
            out = updateImpl;
        } else {
            final JiveContentObjectImpl baseImpl = new JiveContentObjectImpl();
            baseImpl.apply(entity);
            out = baseImpl;
        }

        return out;
    }
}
