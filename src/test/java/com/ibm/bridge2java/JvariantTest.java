/*
 * Checks Jvariant as a tagged value: each constructor stores its Java value with a vt code, typed
 * getters return that value, ObjectVal boxes according to vt, and toString prints one line per
 * field.
 */
package com.ibm.bridge2java;

import static com.ibm.bridge2java.COMconstants.*;
import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/**
 * The Jvariant jobs: a value kept under its type, boxed by vt, and printed.
 */
public class JvariantTest {
	@Test
	public void eachConstructorKeepsItsValue() {
		Date date = new Date();
		int[] ints = {1, 2};
		assertEquals(7, new Jvariant((short) 7, VT_I2).shortVal());
		assertEquals(70000, new Jvariant(70000, VT_I4).intVal());
		assertEquals(1.5f, new Jvariant(1.5f, VT_R4).floatVal(), 0);
		assertEquals(2.25, new Jvariant(2.25, VT_R8).doubleVal(), 0);
		assertEquals(1L << 40, new Jvariant(1L << 40, VT_CY).longVal());
		assertTrue(new Jvariant(true, VT_BOOL).booleanVal());
		assertEquals(9, new Jvariant((byte) 9, VT_UI1).byteVal());
		assertEquals("text", new Jvariant("text", VT_BSTR).StringVal());
		// Dates and arrays come back as the same instance that was passed in, not as copies.
		assertSame(date, new Jvariant(date, VT_DATE).DateVal());
		assertSame(ints, new Jvariant(ints, VT_ARRAY | VT_I4).intArrayVal());
		// a null value is kept as VT_NULL, which boxes to a plain Object rather than to the null
		assertEquals(Object.class, new Jvariant(null, VT_BSTR).ObjectVal().getClass());
	}

	@Test
	public void objectValBoxesByType() {
		String[] strings = {"a", "b"};
		assertEquals(Short.valueOf((short) 3), new Jvariant((short) 3, VT_I2).ObjectVal());
		assertEquals(Integer.valueOf(4), new Jvariant(4, VT_I4).ObjectVal());
		// VT_DISPATCH boxes to Integer just like VT_I4, which is the value DispatchTest hands to
		// new Dispatch after reading a dispatch member.
		assertEquals(Integer.valueOf(5), new Jvariant(5, VT_DISPATCH).ObjectVal());
		assertEquals(Float.valueOf(1.5f), new Jvariant(1.5f, VT_R4).ObjectVal());
		assertEquals(Double.valueOf(2.5), new Jvariant(2.5, VT_R8).ObjectVal());
		assertEquals(Long.valueOf(12345), new Jvariant(12345L, VT_CY).ObjectVal());
		assertEquals(Boolean.TRUE, new Jvariant(true, VT_BOOL).ObjectVal());
		assertEquals("s", new Jvariant("s", VT_BSTR).ObjectVal());
		assertEquals(Byte.valueOf((byte) 9), new Jvariant((byte) 9, VT_UI1).ObjectVal());
		Jvariant array = new Jvariant(strings, VT_ARRAY | VT_BSTR);
		// An array under VT_ARRAY | VT_BSTR is returned as the same instance by both ObjectVal and
		// ObjectArrayVal.
		assertSame(strings, array.ObjectVal());
		assertSame(strings, array.ObjectArrayVal());
		assertEquals(Object.class, new Jvariant(VT_NULL).ObjectVal().getClass());
		// With a vt other than the types checked above, ObjectVal still returns the stored String
		// unchanged.
		assertEquals("kept", new Jvariant("kept", 15).ObjectVal());
	}

	@Test(expected = ClassCastException.class)
	public void typedGetterOnOtherTypeThrows() {
		// Typed getters do not convert, so asking a string value for an int array throws
		// ClassCastException.
		new Jvariant("text", VT_BSTR).intArrayVal();
	}

	@Test
	public void toStringGivesTypeInHexAndEachField() {
		String text = new Jvariant(42, VT_ARRAY | VT_I4).toString();
		// vt is printed in hex, so VT_ARRAY (0x2000) combined with VT_I4 (3) shows as 2003.
		assertTrue(text.startsWith("Jvariant.java:  vt            - 2003\n"));
		assertTrue(text.contains("intVal        - 42\n"));
		// The line count pins how many fields are printed, so adding or dropping a field in the
		// output breaks this check.
		assertEquals(11, text.split("\n").length);
	}
}
