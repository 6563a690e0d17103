/*
 * Copies the four token fields from the mobile SDK TokenEntity into the REST TokenEntity of the
 * same simple name, wrapped in a future that is already complete. A null input gives a future
 * holding null.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.sdk.entity.TokenEntity;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TokenEntityTokenEntityTransformer implements AsyncFunction<TokenEntity, com.mirolor.android.sdk.impl.rest.TokenEntity> {

    @Override
    @Nonnull
    public ListenableFuture<com.mirolor.android.sdk.impl.rest.TokenEntity> apply(@Nullable TokenEntity input) {
        final ListenableFuture<com.mirolor.android.sdk.impl.rest.TokenEntity> out;

        if (input == null) {
            out = Futures.immediateFuture(null);
        } else {
            // The name is fully qualified because both classes are called TokenEntity and only the
            // mobile one is imported.
            com.mirolor.android.sdk.impl.rest.TokenEntity output = new com.mirolor.android.sdk.impl.rest.TokenEntity();
            // The copy goes field by field, so a field added to either class must also be copied
            // here.
            output.setAccessToken(input.accessToken);
            output.setExpiresIn(input.expiresIn);
            output.setRefreshToken(input.refreshToken);
            output.setTokenType(input.tokenType);

            out = Futures.immediateFuture(output);
        }

        return out;
    }
}
