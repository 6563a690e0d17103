package com.mirolor.android.mobile.layouts;

/**
 * Authentication content dialog interface for initializing the dialog.
 */
public interface AuthDialogContent {
	/**
	 * Perform any initialization for the dialog.
	 * @param accountName account name
	 */
	void init(String accountName);
}
