package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.MetadataPropertyEntity;
import com.mirolor.android.sdk.api.JiveMetadataProperty;

/**
 * <p>JiveMetadataPropertyImpl class.</p>
 *
 */
public class JiveMetadataPropertyImpl implements JiveMetadataProperty {

    protected String        name;
    protected String        description;
    protected PropertyType  type;
    protected Object        value;
    protected Object        defaultValue;
    protected String        since;

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * <p>Setter for the field <code>name</code>.</p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public void setName(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * <p>Setter for the field <code>description</code>.</p>
     *
     * @param description a {@link java.lang.String} object.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getType()
     */
    @Override
    public PropertyType getType() {
        return type;
    }

    /**
     * <p>Setter for the field <code>type</code>.</p>
     *
     * @param type a {@link com.mirolor.android.sdk.api.JiveMetadataProperty.PropertyType} object.
     */
    public void setType(PropertyType type) {
        this.type = type;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getValue()
     */
    @Override
    public Object getValue() {
        return value;
    }

    /**
     * <p>Setter for the field <code>value</code>.</p>
     *
     * @param value a {@link java.lang.Object} object.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getDefaultValue()
     */
    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * <p>Setter for the field <code>defaultValue</code>.</p>
     *
     * @param defaultValue a {@link java.lang.Object} object.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getSince()
     */
    @Override
    public String getSince() {
        return since;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getStringValue()
     */
    @Override
    public String getStringValue() {
        // Each typed getter returns null when the value is unset or the declared type differs. It
        // does not fall back to defaultValue.
        return (isSet() && (type == PropertyType.STRING) ? (String)value : null);
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getNumberValue()
     */
    @Override
    public Double getNumberValue() {
        // For NUMBER, the stored value must be a Double for this cast.
        return (isSet() && (type == PropertyType.NUMBER) ? (Double)value : null);
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#getBooleanValue()
     */
    @Override
    public Boolean getBooleanValue() {
        return (isSet() && (type == PropertyType.BOOLEAN) ? (Boolean)value : null);
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveMetadataProperty#isSet()
     */
    @Override
    public boolean isSet() {
        // Only a null value counts as unset. A non-null defaultValue does not make the property
        // set.
        return (value != null);
    }

    /**
     * <p>Setter for the field <code>since</code>.</p>
     *
     * @param since a {@link java.lang.String} object.
     */
    public void setSince(String since) {
        this.since = since;
    }

    /**
     * <p>apply.</p>
     *
     * @param property a {@link com.mirolor.android.mobile.sdk.entity.MetadataPropertyEntity} object.
     */
    public void apply(MetadataPropertyEntity property) {
        setName(property.name);
        setDescription(property.description);
        // The type string is mapped to PropertyType before the value is stored. The value itself
        // is kept without conversion.
        setType(convertType(property.type));

        setValue(property.value);
        setDefaultValue(property.defaultValue);
        setSince(property.since);
    }

    /**
     * Matching is exact and case-sensitive. "int" and "integer" give NUMBER, while "Integer" or
     * null give UNKNOWN, for which every typed getter returns null.
     */
    private PropertyType convertType(String metadataPropertyType) {
        PropertyType  result = PropertyType.UNKNOWN;
        if ("int".equals(metadataPropertyType) || "integer".equals(metadataPropertyType)) {
            result = PropertyType.NUMBER;
        } else if ("boolean".equals(metadataPropertyType)) {
            result = PropertyType.BOOLEAN;
        } else if ("string".equals(metadataPropertyType)) {
            result = PropertyType.STRING;
        }
        return result;
    }
}
