package com.ibm.bridge2java;

/**
 * Raised by the native side when a COM call fails. Unchecked, so callers of Dispatch need not
 * declare it.
 */
public class ComException extends RuntimeException {
	/**
	 * The message is all callers see; Example prints it, then exits.
	 */
	public ComException(String message) {
		super(message);
	}
}
