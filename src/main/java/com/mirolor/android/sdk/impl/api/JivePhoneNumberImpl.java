package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.PhoneNumberEntity;
import com.mirolor.android.sdk.api.JivePhoneNumber;

/**
 * An implementation of a phone number
 */
public class JivePhoneNumberImpl extends JiveGenericTypedObjectImpl<String> implements JivePhoneNumber {

	/**
	 * Create a JivePhoneNumberImpl.
	 * @param phoneNumberEntity Phone Number to wrap
	 */
	public JivePhoneNumberImpl(PhoneNumberEntity phoneNumberEntity) {
		// As a typed object, a phone number is ordered by its primary value before the shared
		// generic keys.
		super(phoneNumberEntity);				
	}	
}
