/*
 * Holds the parts of a postal address as public, mutable string fields.
 */
package com.mirolor.android.sdk.impl.api;

public class JiveAddressImpl {
	
	public String formatted;
	public String streetAddress;
	public String locality;
	public String region;
	public String postalCode;
		
	public JiveAddressImpl(){
	}
}
