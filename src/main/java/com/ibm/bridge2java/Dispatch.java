/*
 * Wraps a native dispatch pointer, held as an int, and routes every call on it through native
 * methods. Constructors either obtain the pointer from a native create call or take it directly,
 * and most of them register the instance in a static active list. The invoke and property methods
 * pass the stored pointer plus Jvariant arguments to the natives, allocating a fresh Jvariant to
 * receive any result. Releasing clears the pointer and drops the instance from the list, and the
 * finalizer does the same. Only one listener handle is kept per instance.
 */
package com.ibm.bridge2java;

import java.util.EventListener;
import java.util.Vector;

 public class Dispatch implements COMconstants {
	/* Dispatch * */ public int IDispatch;
	/* pointer to AppIDispatch wrapper for current process*/ public int AppIDispatch;
	public Dispatch containedDispatch;
	public int pCEventListener;
		
	static OleEnvironment oleEnv = new OleEnvironment();
	/**
	 * Shared by all instances: the progID, int and Object constructors add to it, DoRelease
	 * removes from it, and isFinished, isDispatchActive and getActiveListSize only read it.
	 */
	private static Vector ActiveObjectList = new Vector();
	public  synchronized native int CreateObjectB2J(String progId) throws ComException;
	public  synchronized native int CreateObjectDCOM(String ProgID, String MachineName);
	public  synchronized native int CreateObjectCanvas(String progId, int hwnd);
	public  static native int IsServerRunning(String ProgID);	
	public  synchronized native int ReleaseObject(int IDisp);
	public  native void   IDispatch_Invoke(int IDisp, Jvariant[] argArray, 
					int cArgs, short wFlags, Jvariant retval) throws ComException;
	public  native void   IDispatch_Invoke_CLSID(int IDisp, String CLSID, 
					Jvariant[] argArray, int cArgs, short wFlags, Jvariant retval) throws ComException;
	public  native void   IDispatch_Invoke_propget(int IDisp, int dispid, Jvariant retval);
	public  native void   IDispatch_Invoke_propput(int IDisp, Jvariant Jparam, int dispid);
	public  native int IDispatch_addListener(int IDisp, String propname, EventListener ListenThisClass, String event_package);
	public  native void   IDispatch_removeListener(int int_id);
	public  native int IDispatch_GetIDsOfNames(int IDisp,String MethodName);	
	
	public Dispatch() {}
	public Dispatch(String progID) {
		IDispatch=CreateObjectB2J(progID);
		ActiveObjectList.add(this);
	}
	/**
	 * This constructor and the machine-name one do not add to the active list, so isFinished
	 * ignores them and DoRelease finds no entry to remove.
	 */
	public Dispatch(String progID,int handle) {
		IDispatch=CreateObjectCanvas(progID,handle);
	}
	public Dispatch(String progID, String MachineName) {
		IDispatch=CreateObjectDCOM(progID,MachineName);
	}
	public Dispatch(int disp) {
		IDispatch=disp;
		ActiveObjectList.add(this);
	}
	/**
	 * The argument must be an Integer holding the pointer; any other type throws
	 * ClassCastException. containedDispatch is a second registered instance over the same pointer,
	 * so the list grows by two.
	 */
	public Dispatch(Object disp) {
		IDispatch=((Integer)disp).intValue();
		containedDispatch= new Dispatch(IDispatch);
		ActiveObjectList.add(this);
	}
	 
	public static boolean isFinished() {
		return ActiveObjectList.isEmpty();
	}
	public static boolean isDispatchActive (Dispatch disp) {
		if (ActiveObjectList.indexOf(disp) == -1) {
			return false;
		}
		return true;
	}
 	public static int getActiveListSize() {
		return ActiveObjectList.size();
	}
	
	/**
	 * Releases the native pointer once and clears it, so a later call, or the finalizer's, releases
	 * nothing and returns 0.
	 */
	public int ReleaseObject() {
		int retval=IDispatch == 0 ? 0 : ReleaseObject(IDispatch);
		IDispatch=0;
		return retval;	
	}
	/**
	 * Releases the native pointer and drops this from the active list.
	 */
	public int DoRelease() {
			int retval=ReleaseObject();
			// Dispatch does not override equals, so indexOf matches this exact instance.
			int i=ActiveObjectList.indexOf(this);
			if (i != -1) { 
				ActiveObjectList.removeElementAt(i);
			}
			System.gc();
		
		return retval;
	}
	/**
	 * Because ReleaseObject zeroes the pointer, an object already released by hand releases
	 * nothing more here; any Throwable is swallowed.
	 */
	protected synchronized void finalize() {
		try {super.finalize();	
			DoRelease();
		} catch (Throwable ignore) {};
	}
	
	public int GetIDsOfNames(String MethodName){
		return IDispatch_GetIDsOfNames(IDispatch,MethodName);
	}
	public Jvariant invoke_method(Jvariant[] argArray, int cArgs,short wFlags){
		Jvariant jRet=new Jvariant();
		IDispatch_Invoke(IDispatch, argArray,cArgs,wFlags,jRet); 
		return jRet;
	}
	public Jvariant invoke_method_clsid(Jvariant[] argArray, int cArgs,String CLSID,short wFlags){
		Jvariant jRet=new Jvariant();
		IDispatch_Invoke_CLSID(IDispatch, CLSID, argArray,cArgs,wFlags,jRet); 
		return jRet;
	}
	/**
	 * A null retval tells the native call there is no result to fill in.
	 */
	public void invoke_method_void(Jvariant[] argArray, int cArgs,short wFlags){
		IDispatch_Invoke(IDispatch, argArray,cArgs,wFlags,null); 
	}
	 
	public Jvariant invoke_propget(int dispid){
		Jvariant jRet=new Jvariant();
		IDispatch_Invoke_propget(IDispatch, dispid, jRet);
		return jRet;
	}
	// no return for propput
	public void invoke_propput(Jvariant Jparam, int dispid){
		IDispatch_Invoke_propput(IDispatch, Jparam, dispid);
	}
	// Events
	public void addListener(String propname, EventListener ListenThisClass) {
		// the event package is the package of the listener's superclass
		String cName = ListenThisClass.getClass().getSuperclass().getName();
		// For a listener whose superclass is a.b.Base this yields "a.b"; a superclass in the
		// default package has no dot, so lastIndexOf gives -1 and substring throws.
		String PackageName = cName.substring(0,cName.lastIndexOf("."));
		// Each call overwrites the stored handle, so removeListener can only remove the most
		// recently added listener.
		pCEventListener=IDispatch_addListener(IDispatch,propname,ListenThisClass,PackageName);
	}
	// just removes the single previously added listener
	public void removeListener(String propname, EventListener ListenThisClass) {
		IDispatch_removeListener(pCEventListener);
	}
	
	public String getClassName(Object o) {
		return o.getClass().getName();
	}
}
