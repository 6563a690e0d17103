package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.JiveObjectEntity;
import com.mirolor.android.mobile.sdk.entity.ListEntity;
import com.mirolor.android.sdk.api.JiveGson;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JivePagedListImpl;

import java.io.InputStream;

import javax.annotation.Nonnull;

import org.apache.http.HttpResponse;

/**
 * Translates an {@link HttpResponse} for a list of {@link com.mirolor.android.mobile.sdk.entity.ListEntity} into a
 * {@link com.mirolor.android.sdk.api.JivePagedList} of Jive REST shared
 * {@link com.mirolor.android.sdk.api.JiveObject}s.  The above translation uses an instance of
 * {@link com.mirolor.android.sdk.impl.api.JivePagedListImpl} to perform the remaining translation, with a
 * {@link com.mirolor.android.sdk.impl.api.JivePagedListImpl.JiveObjectFactory} creating the list items.
 */
public class JivePagedListTranslator<L extends ListEntity<E>, E extends JiveObjectEntity, T extends JiveObject> extends InputStreamClosingHttpResponseTranslator<JivePagedList<T>> {

    @Nonnull
    private final Class<L> listEntityClass;

    @Nonnull
    private final JivePagedListImpl<E, T> pagedListImpl;

    @Nonnull
    private final JivePagedListImpl.JiveObjectFactory<E, T> jiveObjectFactory;

    /**
     * Constructs an instance that uses the given parameters to translate an entity into a
     * {@link com.mirolor.android.sdk.api.JivePagedList}.
     *
     * @param listEntityClass class of the list entity to translate from the {@code HttpResponse}
     * @param pageList {@code JivePagedList} instance to assign the values to
     * @param factory instance of a {@code JiveObjectFactory} to create entity objects from entities
     */
    public JivePagedListTranslator(@Nonnull Class<L> listEntityClass,
                                   @Nonnull JivePagedListImpl<E, T> pageList,
                                   @Nonnull JivePagedListImpl.JiveObjectFactory<E, T> factory) {
        // References are stored as given. The page list passed in is the object every translation
        // fills and returns.
        this.listEntityClass = listEntityClass;
        pagedListImpl = pageList;
        jiveObjectFactory = factory;
    }

    /**
     * Translates the response, with the given {@code contentInputStream} before it has been closed.
     */
    @Override
    @Nonnull
    public JivePagedList<T> translateBeforeClosingInputStream(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        final JiveGson gson = JiveGson.SINGLETON;

        // The whole body is parsed while the stream is still open; the base class closes it after
        // this method returns.
        final L listEntity = gson.parse(contentInputStream, listEntityClass);
        // The parsed entity is passed on as parse returned it, and the factory builds each list
        // item.
        pagedListImpl.apply(listEntity, jiveObjectFactory);

        // Always returns the pagedListImpl field, never null, so this result and earlier ones are
        // the same object.
        return pagedListImpl;
    }
}
