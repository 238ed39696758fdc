/*
 * Stand-in for the Windows COM side of Dispatch's native methods, which cannot run here: the
 * library "oleenv" that OleEnvironment loads. Every object lives in this process, whatever machine
 * or window is named. An object has a reference count, the progID it was created for and its
 * members: each gets a dispid in the order in which its name is first asked for, and keeps the
 * Jvariant last put on it. A listener hears each put of its member as a PropertyChangeEvent.
 * Nodes are only ever added to the lists, never moved or freed, so that the finalizer's releases
 * can run beside other calls.
 */
#include <jni.h>
#include <ctype.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define PUSH(list, node) ((node)->next = (list), __atomic_store_n(&(list), (node), __ATOMIC_RELEASE))
#define DISPID_UNKNOWN (-1)
#define DISPATCH_PROPERTYPUT_OR_PUTREF (0x04 | 0x08)

struct member { struct member *next; jint dispid; char *name; jobject value; };
struct object { struct object *next; jint handle; jint refs; char *progId; struct member *members; };
struct listener { struct listener *next; jint id; jint handle; char *propname; jobject target; };

static struct object *objects;
static struct listener *listeners;
static jint lastHandle, lastListener;

static jint fail(JNIEnv *env, const char *message) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "com/ibm/bridge2java/ComException"), message);
	return 0;
}

/* A copy of a Java string, or NULL for a null one. */
static char *text(JNIEnv *env, jstring s) {
	if (s == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

/* The live object behind a handle, or NULL for a gone or unknown one. */
static struct object *find(jint handle) {
	struct object *o = objects;
	while (o != NULL && (o->handle != handle || o->refs == 0)) {
		o = o->next;
	}
	return o;
}

/* The member of a live object with that dispid; throws ComException where there is none. */
static struct member *member(JNIEnv *env, jint handle, jint dispid) {
	struct object *o = find(handle);
	struct member *m = o == NULL ? NULL : o->members;
	while (m != NULL && m->dispid != dispid) {
		m = m->next;
	}
	if (m == NULL) {
		fail(env, o == NULL ? "Invoke: no such object" : "Invoke: no such dispid");
	}
	return m;
}

static jint create(JNIEnv *env, jstring progId) {
	char *name = text(env, progId);
	if (name == NULL || *name == 0) {
		free(name);
		return fail(env, "CreateObject: no progID given");
	}
	struct object *o = calloc(1, sizeof *o);
	o->handle = ++lastHandle;
	o->refs = 1;
	o->progId = name;
	PUSH(objects, o);
	return o->handle;
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_CreateObjectB2J(JNIEnv *env, jobject self, jstring progId) {
	return create(env, progId);
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_CreateObjectDCOM(JNIEnv *env, jobject self, jstring progId, jstring machine) {
	return create(env, progId);
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_CreateObjectCanvas(JNIEnv *env, jobject self, jstring progId, jint hwnd) {
	return create(env, progId);
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_IsServerRunning(JNIEnv *env, jclass cls, jstring progId) {
	char *name = text(env, progId);
	struct object *o = objects;
	while (o != NULL && (o->refs == 0 || name == NULL || strcmp(o->progId, name) != 0)) {
		o = o->next;
	}
	free(name);
	return o != NULL;
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_ReleaseObject(JNIEnv *env, jobject self, jint handle) {
	struct object *o = find(handle);
	return o == NULL ? 0 : --o->refs;
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1GetIDsOfNames(JNIEnv *env, jobject self, jint handle, jstring name) {
	struct object *o = find(handle);
	char *wanted = text(env, name);
	if (o == NULL || wanted == NULL || *wanted == 0) {
		free(wanted);
		return DISPID_UNKNOWN;
	}
	struct member *m = o->members;
	while (m != NULL && strcasecmp(m->name, wanted) != 0) {
		m = m->next;
	}
	if (m != NULL) {
		free(wanted);
		return m->dispid;
	}
	m = calloc(1, sizeof *m);
	m->dispid = o->members == NULL ? 1 : o->members->dispid + 1;
	m->name = wanted;
	PUSH(o->members, m);
	return m->dispid;
}

/* Copies vt, the primitive fields and ObjectVal of the kept Jvariant into retval. */
#define COPY(name, sig, Type) field = (*env)->GetFieldID(env, cls, name, sig); \
	(*env)->Set##Type##Field(env, retval, field, (*env)->Get##Type##Field(env, m->value, field));

JNIEXPORT void JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke_1propget(JNIEnv *env, jobject self, jint handle, jint dispid, jobject retval) {
	struct member *m = member(env, handle, dispid);
	if (m == NULL || m->value == NULL || retval == NULL) {
		return;
	}
	jclass cls = (*env)->GetObjectClass(env, m->value);
	jfieldID field;
	COPY("vt", "J", Long) COPY("shortVal", "S", Short) COPY("intVal", "I", Int) COPY("floatVal", "F", Float)
	COPY("doubleVal", "D", Double) COPY("longVal", "J", Long) COPY("booleanVal", "Z", Boolean)
	COPY("byteVal", "B", Byte) COPY("ObjectVal", "Ljava/lang/Object;", Object)
}

JNIEXPORT void JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke_1propput(JNIEnv *env, jobject self, jint handle, jobject value, jint dispid) {
	struct member *m = member(env, handle, dispid);
	if (m == NULL) {
		return;
	}
	jobject old = m->value;
	m->value = (*env)->NewGlobalRef(env, value);
	jclass eventClass = (*env)->FindClass(env, "java/beans/PropertyChangeEvent");
	jmethodID init = (*env)->GetMethodID(env, eventClass, "<init>",
		"(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;)V");
	jclass listenerClass = (*env)->FindClass(env, "java/beans/PropertyChangeListener");
	jmethodID change = (*env)->GetMethodID(env, listenerClass, "propertyChange", "(Ljava/beans/PropertyChangeEvent;)V");
	for (struct listener *l = listeners; l != NULL && !(*env)->ExceptionCheck(env); l = l->next) {
		if (l->target != NULL && l->handle == handle && strcasecmp(l->propname, m->name) == 0
				&& (*env)->IsInstanceOf(env, l->target, listenerClass)) {
			jobject event = (*env)->NewObject(env, eventClass, init, self, (*env)->NewStringUTF(env, m->name), old, value);
			(*env)->CallVoidMethod(env, l->target, change, event);
		}
	}
	if (old != NULL) {
		(*env)->DeleteGlobalRef(env, old);
	}
}

/* argArray[0] holds the dispid; the cArgs arguments follow it. */
JNIEXPORT void JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke(JNIEnv *env, jobject self, jint handle, jobjectArray argArray, jint cArgs, jshort wFlags, jobject retval) {
	jobject id = (*env)->GetObjectArrayElement(env, argArray, 0);
	jint dispid = (*env)->GetIntField(env, id, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, id), "intVal", "I"));
	if ((wFlags & DISPATCH_PROPERTYPUT_OR_PUTREF) == 0) {
		Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke_1propget(env, self, handle, dispid, retval);
	} else if (cArgs == 0) {
		fail(env, "Invoke: nothing to put");
	} else {
		Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke_1propput(env, self, handle, (*env)->GetObjectArrayElement(env, argArray, 1), dispid);
	}
}

JNIEXPORT void JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke_1CLSID(JNIEnv *env, jobject self, jint handle, jstring CLSID, jobjectArray argArray, jint cArgs, jshort wFlags, jobject retval) {
	const char *form = "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}";
	char *given = text(env, CLSID), *s = given;
	while (s != NULL && *form != 0 && (*form == 'x' ? isxdigit((unsigned char) *s) : *s == *form)) {
		s++;
		form++;
	}
	if (s == NULL || *form != 0 || *s != 0) {
		fail(env, "Invoke: malformed CLSID");
	} else {
		Java_com_ibm_bridge2java_Dispatch_IDispatch_1Invoke(env, self, handle, argArray, cArgs, wFlags, retval);
	}
	free(given);
}

JNIEXPORT jint JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1addListener(JNIEnv *env, jobject self, jint handle, jstring propname, jobject listener, jstring eventPackage) {
	struct listener *l = calloc(1, sizeof *l);
	l->id = ++lastListener;
	l->handle = handle;
	l->propname = text(env, propname);
	l->target = (*env)->NewGlobalRef(env, listener);
	PUSH(listeners, l);
	return l->id;
}

JNIEXPORT void JNICALL Java_com_ibm_bridge2java_Dispatch_IDispatch_1removeListener(JNIEnv *env, jobject self, jint id) {
	for (struct listener *l = listeners; l != NULL; l = l->next) {
		if (l->id == id && l->target != NULL) {
			(*env)->DeleteGlobalRef(env, l->target);
			l->target = NULL;
		}
	}
}
