/*
 * Implements AttributeSet as one shared empty instance. The count is zero, name and string lookups
 * give null, resource and style lookups give zero, and each typed getter returns the default it is
 * given, so a view built with it behaves as if its XML set nothing.
 */
package com.mirolor.android.mobile.utils;

import android.util.AttributeSet;

/**
 * An attribute set with no attributes, for views built in code through their XML constructor.
 */
public final class NullAttributeSet implements AttributeSet {

    /**
     * The only instance, since the constructor is private; it holds no state, so every caller can
     * share it.
     */
    public static final NullAttributeSet SINGLETON = new NullAttributeSet();

    private NullAttributeSet() {
    }

    @Override
    public int getAttributeCount() {
        // A loop from 0 to this count runs no times, so index-based getters are not reached that
        // way.
        return 0;
    }

    @Override
    public String getAttributeName(int index) {
        return null;
    }

    @Override
    public String getAttributeValue(int index) {
        return null;
    }

    @Override
    public String getAttributeValue(String namespace, String name) {
        return null;
    }

    @Override
    public String getPositionDescription() {
        // A fixed label, since there is no XML source position to report.
        return "NullAttributeSet";
    }

    @Override
    public int getAttributeNameResource(int index) {
        // No attribute has a resource name, so any index gives 0.
        return 0;
    }

    @Override
    public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue) {
        // Every typed lookup answers as if the attribute were absent, e.g. asking for an int with
        // default 16 returns 16, whatever namespace or name is asked.
        return defaultValue;
    }

    @Override
    public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
        return defaultValue;
    }

    @Override
    public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeListValue(int index, String[] options, int defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeResourceValue(int index, int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeIntValue(int index, int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getAttributeUnsignedIntValue(int index, int defaultValue) {
        return defaultValue;
    }

    @Override
    public float getAttributeFloatValue(int index, float defaultValue) {
        return defaultValue;
    }

    @Override
    public String getIdAttribute() {
        // There is no id, class or style attribute; ids and styles read as 0, which Android treats
        // as no resource.
        return null;
    }

    @Override
    public String getClassAttribute() {
        return null;
    }

    @Override
    public int getIdAttributeResourceValue(int defaultValue) {
        return defaultValue;
    }

    @Override
    public int getStyleAttribute() {
        return 0;
    }
}
