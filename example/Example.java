import java.beans.PropertyChangeListener;

import com.ibm.bridge2java.COMconstants;
import com.ibm.bridge2java.ComException;
import com.ibm.bridge2java.Dispatch;
import com.ibm.bridge2java.Jvariant;

/**
 * A short caller of the library: creates an object for the progID given first, puts the text given
 * second on its member "Title", puts and reads its member "Pages", then releases it.
 */
public class Example implements COMconstants {
	public static void main(String[] args) {
		try {
			// Without a first argument this throws ArrayIndexOutOfBoundsException, which the catch
			// below does not handle.
			Dispatch doc = new Dispatch(args[0]);
			System.out.println("Created " + args[0]);
			PropertyChangeListener printer = event -> System.out.println(event.getPropertyName()
				+ " changed to " + ((Jvariant) event.getNewValue()).StringVal());
			// The listener is added before the first put so that put is printed; its new value
			// arrives as a Jvariant, hence the cast above.
			doc.addListener("Title", printer);
			int title = doc.GetIDsOfNames("Title");
			doc.invoke_propput(new Jvariant(args[1], VT_BSTR), title);
			System.out.println("Title: " + doc.invoke_propget(title).StringVal());
			Jvariant pages = new Jvariant(doc.GetIDsOfNames("Pages"), VT_I4);
			// The array starts with the dispid of "Pages", then the value, and 1 matches that one
			// value; "Report" would store 6.
			doc.invoke_method(new Jvariant[] {pages, new Jvariant(args[1].length(), VT_I4)}, 1, DISPATCH_PROPERTYPUT);
			System.out.println("Pages: " + doc.invoke_method(new Jvariant[] {pages}, 0, DISPATCH_METHOD).intVal());
			System.out.println("IsServerRunning: " + Dispatch.IsServerRunning(args[0]));
			// isFinished reports true only once this release has emptied the active list.
			doc.DoRelease();
			System.out.println("isFinished: " + Dispatch.isFinished());
		} catch (ComException e) {
			System.err.println(e.getMessage());
			// Any COM failure ends the run with status 1.
			System.exit(1);
		}
	}
}
