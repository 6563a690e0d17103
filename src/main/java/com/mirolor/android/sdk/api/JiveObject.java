/*
 * Base for API objects: a long id, an item type, a self URL that may be null, and lookup of
 * resources by key. It is Serializable.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.sdk.api.types.ItemType;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface JiveObject extends Serializable {

    public long getId();

    public ItemType getType();

    public @Nullable String getSelfUrl();

    public JiveResource getResource(String key);
}
