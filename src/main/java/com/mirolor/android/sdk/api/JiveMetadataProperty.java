/*
 * A named metadata property with a value, default, description, since field and type. It has typed
 * getters for boolean, number and string values and a check for whether it is set.
 */
package com.mirolor.android.sdk.api;

public interface JiveMetadataProperty {
	String getName();

	Object getValue();

	Object getDefaultValue();

	String getSince();

	PropertyType getType();

	Boolean getBooleanValue();

	Double getNumberValue();

	String getStringValue();

	boolean isSet();

  String getDescription();

  /**
   * The value kinds that getType can report.
   */
  public enum PropertyType {
		BOOLEAN,
		NUMBER,
		STRING,
		UNKNOWN
	}
}
