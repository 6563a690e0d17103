package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.JiveObjectEntity;
import com.mirolor.android.sdk.api.JiveGson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JiveObjectImpl;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpResponse;

/**
 * Translates an {@link org.apache.http.HttpResponse} that contains entity information for a JiveObject
 * into a Java object that extends {@link com.mirolor.android.sdk.impl.api.JiveObjectImpl}.  This
 * translator will fill out the entire object as if it was the instance once the translation is performed.
 */
public class JiveObjectImplTranslator<E extends JiveObjectEntity, I extends JiveObjectImpl<E>> extends InputStreamClosingHttpResponseTranslator<I> {

    @Nonnull
    private final Class<E> entityClass;

    @Nonnull
    private final I impl;

    /**
     * The given instance is reused: every translation fills and returns it, so results of separate
     * calls are the same object.
     */
    public JiveObjectImplTranslator(@Nonnull Class<E> entityClass, @Nonnull I implInstance) {
        this.entityClass = entityClass;
        impl = implInstance;
    }

    @Override
    @Nullable
    public I translateBeforeClosingInputStream(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        final I out;

        // Parses the whole body as entityClass while the stream is still open.
        final E entity = JiveGson.SINGLETON.parse(contentInputStream, entityClass);
        // When parsing yields null, null is returned and impl is left untouched.
        if (entity == null) {
            out = null;
        } else {
            impl.apply(entity);

            out = impl;
        }

        return out;
    }
}
