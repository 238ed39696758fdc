package com.ibm.bridge2java;

/**
 * Loads the native library behind Dispatch's native methods. Dispatch holds one, shared by every
 * instance, so the library is in before the first native call.
 */
public class OleEnvironment {
	public OleEnvironment() {
		// A missing library fails with UnsatisfiedLinkError, not ComException.
		System.loadLibrary("oleenv");
	}
}
