/*
 * Pairs a generic value with a type label and a primary flag, both copied from a
 * GenericTypedEntity when constructed from one.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.GenericTypedEntity;
import com.mirolor.android.sdk.api.JiveGenericTypedObject;

public class JiveGenericTypedObjectImpl<V> extends JiveGenericObjectImpl<V> implements JiveGenericTypedObject<V> {
    
    private String   type;
    private Boolean  primary;

    public JiveGenericTypedObjectImpl() {
        super();
    }

    public JiveGenericTypedObjectImpl(GenericTypedEntity<V> entity) {
        super(entity);
        type = entity.type;
        // Only Boolean.TRUE counts as primary; a null flag becomes false.
        primary = (entity.primary) == Boolean.TRUE ? true : false;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    @Override
    public Boolean getPrimary() {
        // A null primary, possible after setPrimary(null) or the no-argument constructor, reads as
        // false.
        return (primary == Boolean.TRUE); 
    }

    public void setPrimary(Boolean primary) {
       this.primary = primary;
    }
        
}
