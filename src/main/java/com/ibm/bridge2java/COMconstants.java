package com.ibm.bridge2java;

/**
 * Variant type codes and IDispatch invoke flags shared by Dispatch and Jvariant. Values must match
 * the native side exactly, since they are passed straight through to it as numbers.
 */
public interface COMconstants {
	public static final short VT_EMPTY	= 0;	/* nothing */
	public static final short VT_NULL	= 1;	/* SQL style Null */
	public static final short VT_I2	= 2;	/* 16 bit signed int */
	public static final short VT_I4	= 3;	/* 32 bit signed int */
	public static final short VT_R4	= 4;	/* 4 byte real */
	public static final short VT_R8	= 5;	/* 8 byte real */
	public static final short VT_CY	= 6;	/* currency */
	public static final short VT_DATE	= 7;	/* date */
	public static final short VT_BSTR	= 8;	/* String */
	public static final short VT_DISPATCH	= 9;	/* Object */
	public static final short VT_ERROR	= 10;	/* SCODE */
	public static final short VT_BOOL	= 11;	/* True=-1, False=0 */
	public static final short VT_VARIANT	= 12;	/* VARIANT * far */
	public static final short VT_UNKNOWN	= 13;	/* IUnknown * */
	public static final short VT_DECIMAL	= 14;	/* 16 byte fixed point */
	/**
	 * Code 15 is not defined here. A Jvariant holding 15 falls to the default branch of
	 * ForceObjectVal.
	 */
	public static final short VT_I1	= 16;	/* signed char */
	public static final short VT_UI1	= 17;	/* unsigned char */
	public static final short VT_UI2	= 18;	/* unsigned short */
	public static final short VT_UI4	= 19;	/* unsigned 32 bit int */
	public static final short VT_I8	= 20;	/* signed 64-bit int */
	public static final short VT_UI8	= 21;	/* unsigned 64-bit int */
	public static final short VT_INT	= 22;	/* signed machine int */
	public static final short VT_UINT	= 23;	/* unsigned machine int */
	public static final short VT_VOID	= 24;    /* C style void */
	public static final short VT_HRESULT	= 25;	
	public static final short VT_PTR	= 26;	/* pointer type */
	public static final short VT_SAFEARRAY	= 27;    /* (use VT_ARRAY in VARIANT) */
	public static final short VT_CARRAY	= 28;    /* C style array */
	public static final short VT_USERDEFINED	= 29;	/* user defined type */
	public static final short VT_LPSTR	= 30;	/* null terminated string */
	public static final short VT_LPWSTR	= 31;	/* wide string terminated string */
	public static final short VT_RECORD	= 36;	/* variant contains a conn to IRecordInfo */
	public static final short VT_FILETIME	= 64;	/* FILETIME */
	public static final short VT_BLOB	= 65; 
	public static final short VT_STREAM	= 66; 
	public static final short VT_STORAGE	= 67; 
	public static final short VT_STREAMED_OBJECT	= 68; 
	public static final short VT_STORED_OBJECT	= 69; 
	public static final short VT_BLOB_OBJECT	= 70; 
	public static final short VT_CF	= 71;
	public static final short VT_CLSID	= 72; 
	/**
	 * VT_VECTOR, VT_ARRAY and VT_BYREF are flag bits OR'd onto a base type rather than types of
	 * their own. For example, VT_ARRAY | VT_I4 is 0x2003.
	 */
	public static final short VT_VECTOR	= 0x1000;

	public static final short VT_ARRAY	= 0x2000; 	/* array of the valid types indicated above */
	public static final short VT_BYREF	= 0x4000;

	/**
	 * Invoke flags are single bits, so they can be combined. For example, METHOD | PROPERTYGET is
	 * 0x03.
	 */
	public static final short DISPATCH_METHOD		= 0x01;
	public static final short DISPATCH_PROPERTYGET	= 0x02;
	public static final short DISPATCH_PROPERTYPUT	= 0x04;
	public static final short DISPATCH_PROPERTYPUTREF	= 0x08;
}
