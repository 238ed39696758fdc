/*
 * Holds one value tagged with a COM variant type code. Each constructor sets the tag and one typed
 * field, leaving the others at Java defaults. The typed getters and array getters return or cast
 * their own field whatever the tag says. ObjectVal and ForceObjectVal instead read the tag and box
 * whichever field it selects. The Dispatch invoke methods fill instances of this class with their
 * results.
 */
package com.ibm.bridge2java;

import static com.ibm.bridge2java.COMconstants.*;

public class Jvariant {
	    	
	/**
	 * Stored as a long but set from int arguments; ForceObjectVal narrows it back to int for its
	 * switch.
	 */
	private long		vt;
	private short 		shortVal;
	private int 		intVal;
	private float		floatVal;
	private double		doubleVal;
	private long		longVal;
	private boolean		booleanVal;
	private byte 		byteVal;
	private Object 		ObjectVal;
	private Boolean		BooleanObject;
	private Object 		ReturnObject;

	public Jvariant() {
	}
	/**
	 * Sets only the type code, for example VT_EMPTY or VT_NULL, which need no value.
	 */
	public Jvariant(int typeofVal) {
			this.vt=typeofVal;
	}
	public Jvariant(short value,int typeofVal) {
			this.vt=typeofVal;
        	this.shortVal=value;
	}
	public Jvariant(int value,int typeofVal) {
			this.vt=typeofVal;
        	this.intVal=value;
	}
	public Jvariant(float value,int typeofVal) {
			this.vt=typeofVal;
        	this.floatVal=value;
	}
	public Jvariant(double value,int typeofVal) {
			this.vt=typeofVal;
        	this.doubleVal=value;
	}
	public Jvariant(long value,int typeofVal) {
			this.vt=typeofVal;
        	this.longVal=value;
	}
	public Jvariant(boolean value,int typeofVal) {
			this.vt=typeofVal;
        	this.booleanVal=value;
	}
	public Jvariant(byte value,int typeofVal) {
			this.vt=typeofVal;
        	this.byteVal=value;
	}
	/**
	 * A null value forces the tag to VT_NULL whatever type was asked for, so ForceObjectVal then
	 * yields a new plain Object.
	 */
	public Jvariant(Object value,int typeofVal) {
			if (value==null) this.vt=VT_NULL;
			else this.vt=typeofVal;
        	this.ObjectVal=value;
	}
	public short shortVal() {
	    return shortVal;
	}
	public int intVal() {
	    return intVal;
	}
	public float floatVal() {
	    return floatVal;
	}
	public double doubleVal() {
	    return doubleVal;
	}
	public long longVal() {
	    return longVal;
	}
	public boolean booleanVal() {
	    return booleanVal;
	}
	public byte byteVal() {
	    return byteVal;
	}
	/**
	 * Unlike StringVal or DateVal, this boxes by tag, so a VT_I4 variant returns an Integer built
	 * from intVal, not the raw object field.
	 */
	public Object ObjectVal() {
	    return ForceObjectVal();
	}
	
	/**
	 * Casts the object field directly, so it is null for a variant built by a primitive
	 * constructor and throws ClassCastException if that field holds another type.
	 */
	public java.util.Date DateVal() {
	    return (java.util.Date) ObjectVal;
	}
	public String StringVal() {
	    return (String) ObjectVal;
	}
	
	public short[] shortArrayVal() {
	    return (short[]) ObjectVal;
	}
	public int[] intArrayVal() {
	    return (int[]) ObjectVal;
	}
	public float[] floatArrayVal() {
	    return (float[]) ObjectVal;
	}
	public double[] doubleArrayVal() {
	    return (double[]) ObjectVal;
	}
	public long[] longArrayVal() {
	    return (long[]) ObjectVal;
	}
	public boolean[] booleanArrayVal() {
	    return (boolean[]) ObjectVal;
	}
	public byte[] byteArrayVal() {
	    return (byte[]) ObjectVal;
	}
	/**
	 * For an array tag ForceObjectVal hands back the raw object field; for a scalar tag it returns
	 * a boxed value, and the Object[] cast throws.
	 */
	public Object[] ObjectArrayVal() {
	    return (Object[]) ForceObjectVal();
	}
	public java.util.Date[] DateArrayVal() {
	    return (java.util.Date[]) ObjectVal;
	}
	public String[] StringArrayVal() {
	    return (String[]) ObjectVal;
	}
	public Object ForceObjectVal() {
		// Worked case: VT_ARRAY|VT_I4 is 0x2003, and 0x2003 & 0x2000 equals 0x2000, so the stored
		// array is returned unchanged; 0x4003, VT_BYREF|VT_I4, is not an array and reaches the
		// default branch.
		if ((vt & VT_ARRAY)==VT_ARRAY) return ObjectVal;
		
		// The result is kept in ReturnObject as well as returned, so toString shows the last boxed
		// value.
		switch ((int)vt) {
			// VT_NULL falls through into VT_EMPTY, so both return a fresh, featureless Object.
			case VT_NULL:
				
			case VT_EMPTY:
				ReturnObject= new Object();
			break;
			
			case VT_UI1:
				ReturnObject= new Byte(byteVal);
			break;
			
			// All three read shortVal, so these tags only give the intended value when built with
			// the short constructor.
			case VT_I1:
			case VT_UI2:
			case VT_I2: 
				ReturnObject= new Short(shortVal);
			break;
			
			case VT_UI4:	// technically not correct. should be long
			// VT_DISPATCH also comes back as an Integer, the form Dispatch(Object) unboxes into a
			// pointer.
			case VT_I4:
			case VT_INT:
			case VT_UINT:
			case VT_ERROR:
			case VT_DISPATCH:
				ReturnObject= new Integer(intVal);
			break;
			
			case VT_R4: 
				ReturnObject= new Float(floatVal);
			break;
			
			case VT_R8:
			case VT_DECIMAL:  //fixed pt number
				ReturnObject= new Double(doubleVal);
			break;
			
			// Currency is taken from longVal, so it must be built with the long constructor.
			case VT_CY: 
				ReturnObject= new Long(longVal);
			break;
			
			case VT_BOOL: 
				ReturnObject= new Boolean(booleanVal);
			break;
						
			case VT_DATE: // The following all handled by ObjectVal
			case VT_BSTR:
			case VT_RECORD:
			case VT_VARIANT:
				ReturnObject= ObjectVal;
			break;
			
			// Tags with no case, such as VT_I8 (20), print every field and return the object
			// field, which is null when a primitive constructor set the value.
			default: 
				System.out.println ("Jvariant.java:  Unhandled vt  - " + Long.toHexString(this.vt));
				System.out.println ("Jvariant.java:  shortVal      - " + this.shortVal);
				System.out.println ("Jvariant.java:  intVal        - " + this.intVal);
				System.out.println ("Jvariant.java:  floatVal      - " + this.floatVal);
				System.out.println ("Jvariant.java:  doubleVal     - " + this.doubleVal);
				System.out.println ("Jvariant.java:  longVal       - " + this.longVal);
				System.out.println ("Jvariant.java:  booleanVal    - " + this.booleanVal);
				System.out.println ("Jvariant.java:  byteVal       - " + this.byteVal);
				System.out.println ("Jvariant.java:  ObjectVal     - " + this.ObjectVal);
				System.out.println ("Jvariant.java:  BooleanObject - " + this.BooleanObject);
				System.out.println ("Jvariant.java:  ReturnObject  - " + this.ReturnObject);
				System.out.println ("Jvariant.java:  Class         - " + (this.ObjectVal == null ? null : this.ObjectVal.getClass()));
				ReturnObject=ObjectVal;	//safest bet
			break;
		}
		return ReturnObject;
	}

	public void printtype() {
		System.out.println ("Jvariant.java:  vt - "+vt);
	}
	/**
	 * Same field dump as the default branch, with the tag in hex, as one newline-separated string.
	 */
	public String toString() {
		return ("Jvariant.java:  vt            - " + Long.toHexString(this.vt) + "\n" 
			+   "Jvariant.java:  shortVal      - " + this.shortVal + "\n" 
			+   "Jvariant.java:  intVal        - " + this.intVal + "\n" 
			+   "Jvariant.java:  floatVal      - " + this.floatVal + "\n" 
			+   "Jvariant.java:  doubleVal     - " + this.doubleVal + "\n" 
			+   "Jvariant.java:  longVal       - " + this.longVal + "\n" 
			+   "Jvariant.java:  booleanVal    - " + this.booleanVal + "\n" 
			+   "Jvariant.java:  byteVal       - " + this.byteVal + "\n" 
			+   "Jvariant.java:  ObjectVal     - " + this.ObjectVal + "\n" 
			+   "Jvariant.java:  BooleanObject - " + this.BooleanObject + "\n" 
			+   "Jvariant.java:  ReturnObject  - " + this.ReturnObject );
	}
}
