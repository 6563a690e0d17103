/*
 * Checked wrapper for a cause; the editor bar catches it and logs it.
 */
package com.mirolor.android.rte.exceptions;

public class InvalidRteCommandException extends Exception {

	public InvalidRteCommandException(Throwable cause) {
		super(cause);
	}

}
