/*
 * Exercises Dispatch end to end: objects are created by progID, member names are turned into
 * dispids, and values are written and read either through invoke_propput and invoke_propget or
 * through invoke_method with the dispid as the first argument. Tests that count registrations read
 * getActiveListSize before creating anything and compare against that baseline, so leftovers from
 * other tests do not matter. Listener tests check that puts made through either path raise change
 * events.
 */
package com.ibm.bridge2java;

import static com.ibm.bridge2java.COMconstants.*;
import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Dispatch jobs, through the stand-in native library that OleEnvironment loads. Each test
 * releases what it creates, since the active list is shared.
 */
public class DispatchTest {
	@Test
	public void createdObjectIsListedUntilReleased() {
		int size = Dispatch.getActiveListSize();
		Dispatch d = new Dispatch("Test.Listed");
		// isFinished goes from false to true across the single DoRelease below, and
		// IsServerRunning for the same progID drops from 1 to 0.
		assertFalse(Dispatch.isFinished());
		assertTrue(Dispatch.isDispatchActive(d));
		assertEquals(size + 1, Dispatch.getActiveListSize());
		assertEquals(1, Dispatch.IsServerRunning("Test.Listed"));
		assertEquals(0, d.DoRelease());
		assertTrue(Dispatch.isFinished());
		assertFalse(Dispatch.isDispatchActive(d));
		assertEquals(size, Dispatch.getActiveListSize());
		assertEquals(0, Dispatch.IsServerRunning("Test.Listed"));
	}

	@Test
	public void machineAndWindowObjectsWorkUnlisted() {
		int size = Dispatch.getActiveListSize();
		// Objects built with a second String or int argument leave the active-list size unchanged,
		// unlike the one-argument constructor.
		Dispatch remote = new Dispatch("Test.Remote", "elsewhere");
		Dispatch canvas = new Dispatch("Test.Canvas", 42);
		assertEquals(size, Dispatch.getActiveListSize());
		assertNotEquals(remote.IDispatch, canvas.IDispatch);
		int title = remote.GetIDsOfNames("Title");
		remote.invoke_propput(new Jvariant("far", VT_BSTR), title);
		assertEquals("far", remote.invoke_propget(title).StringVal());
		assertEquals(1, canvas.GetIDsOfNames("Title"));
		assertEquals(1, Dispatch.IsServerRunning("Test.Canvas"));
		assertEquals(0, remote.DoRelease());
		assertEquals(0, canvas.DoRelease());
	}

	@Test
	public void putPropertyComesBack() {
		Dispatch d = new Dispatch("Test.Properties");
		int title = d.GetIDsOfNames("Title");
		int pages = d.GetIDsOfNames("Pages");
		d.invoke_propput(new Jvariant("Report", VT_BSTR), title);
		d.invoke_propput(new Jvariant(12, VT_I4), pages);
		// names match whatever their case; an empty one is unknown
		assertEquals("Report", d.invoke_propget(d.GetIDsOfNames("TITLE")).StringVal());
		// An empty name gives -1 instead of throwing.
		assertEquals(-1, d.GetIDsOfNames(""));
		assertEquals(Integer.valueOf(12), d.invoke_propget(pages).ObjectVal());
		try {
			// pages + 1 was never returned by GetIDsOfNames on this object, so the get must fail
			// with ComException.
			d.invoke_propget(pages + 1);
			fail("a dispid that the object never gave");
		} catch (ComException expected) {
		}
		d.DoRelease();
	}

	@Test
	public void invokePutsAndGets() {
		Dispatch d = new Dispatch("Test.Invoke");
		// The dispid travels as the first array element, wrapped as VT_I4; in each call here the
		// int argument equals the number of elements after it, 1 for a put with one value and 0
		// for a get.
		Jvariant pages = new Jvariant(d.GetIDsOfNames("Pages"), VT_I4);
		d.invoke_method(new Jvariant[] {pages, new Jvariant(7, VT_I4)}, 1, DISPATCH_PROPERTYPUT);
		assertEquals(7, d.invoke_method(new Jvariant[] {pages}, 0, DISPATCH_METHOD).intVal());
		// The void form returns no result, so the get reading 8 afterwards is what shows the put
		// took effect.
		d.invoke_method_void(new Jvariant[] {pages, new Jvariant(8, VT_I4)}, 1, DISPATCH_PROPERTYPUT);
		String clsid = "{0123abcd-4567-89AB-cdef-0123456789ab}";
		assertEquals(8, d.invoke_method_clsid(new Jvariant[] {pages}, 0, clsid, DISPATCH_PROPERTYGET).intVal());
		try {
			// A CLSID with only two groups must be rejected with ComException.
			d.invoke_method_clsid(new Jvariant[] {pages}, 0, "{0123abcd-4567}", DISPATCH_PROPERTYGET);
			fail("a malformed CLSID");
		} catch (ComException expected) {
		}
		d.DoRelease();
	}

	@Test
	public void dispatchMemberWrapsIntoTwoEntries() {
		Dispatch parent = new Dispatch("Test.Parent");
		Dispatch child = new Dispatch("Test.Child");
		// The baseline is taken after both objects exist, so the +2 below counts only what
		// wrapping the read-back member adds.
		int size = Dispatch.getActiveListSize();
		int member = parent.GetIDsOfNames("Child");
		parent.invoke_propput(new Jvariant(child.IDispatch, VT_DISPATCH), member);
		// Wrapping the VT_DISPATCH value read back registers two entries, got and its
		// containedDispatch, both holding child's IDispatch, and each is released on its own
		// below.
		Dispatch got = new Dispatch(parent.invoke_propget(member).ObjectVal());
		assertEquals(size + 2, Dispatch.getActiveListSize());
		assertEquals(child.IDispatch, got.IDispatch);
		assertEquals(child.IDispatch, got.containedDispatch.IDispatch);
		got.containedDispatch.DoRelease();
		got.DoRelease();
		child.DoRelease();
		parent.DoRelease();
	}

	@Test
	public void listenerHearsPutsUntilRemoved() {
		Dispatch d = new Dispatch("Test.Listened");
		List<PropertyChangeEvent> heard = new ArrayList<PropertyChangeEvent>();
		PropertyChangeListener listener = heard::add;
		d.addListener("Title", listener);
		int title = d.GetIDsOfNames("Title");
		Jvariant first = new Jvariant("one", VT_BSTR);
		Jvariant second = new Jvariant("two", VT_BSTR);
		d.invoke_propput(first, title);
		// This put goes through invoke_method, so listeners must fire on that path as well as on
		// invoke_propput.
		d.invoke_method(new Jvariant[] {new Jvariant(title, VT_I4), second}, 1, DISPATCH_PROPERTYPUT);
		d.removeListener("Title", listener);
		d.invoke_propput(new Jvariant("three", VT_BSTR), title);
		assertEquals(2, heard.size());
		// The first event carries a null old value, the second carries the exact Jvariant
		// instances passed to the puts, and the put after removeListener is not heard.
		assertNull(heard.get(0).getOldValue());
		PropertyChangeEvent change = heard.get(1);
		assertSame(d, change.getSource());
		assertEquals("Title", change.getPropertyName());
		assertSame(first, change.getOldValue());
		assertSame(second, change.getNewValue());
		d.DoRelease();
	}

	@Test
	public void emptyProgIdThrowsAndRegistersNothing() {
		int size = Dispatch.getActiveListSize();
		try {
			new Dispatch("");
			fail("an empty progID");
		} catch (ComException expected) {
		}
		// The unchanged size shows the failed constructor registered nothing before throwing.
		assertEquals(size, Dispatch.getActiveListSize());
	}
}
