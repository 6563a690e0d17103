/*
 * Item factory that turns each MemberEntity into a JivePlace built only from the member's group.
 * The member entity's other fields are ignored.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.MemberEntity;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;
import com.mirolor.android.sdk.impl.api.JivePlaceImpl;

import javax.annotation.Nonnull;

public class MemberEntityToJivePlaceFactory implements JivePagedListImpl.JiveObjectFactory<MemberEntity, JivePlace> {

    @Override
    @Nonnull
    public JivePlace createJiveObject(@Nonnull MemberEntity entity) {
        final JivePlaceImpl out = new JivePlaceImpl();

        out.apply(entity.group);

        return out;
    }
}
