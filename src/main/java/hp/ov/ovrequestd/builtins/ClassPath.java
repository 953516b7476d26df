package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.util.JavaPathInfo;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Returns the java classpath used by this server.<BR>
*/

public class ClassPath
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.ClassPath";

protected static final String _shortname = "ClassPath";

///////////////////////////////
//
//	BUILTIN OPERATIONS
//
///////////////////////////////

/**
*** Starts the operations associated with this component.
****/

public int run(String[] args)
{
	// The result is returned in args[0]; the caller must pass an array of length one or more.
	args[0] = JavaPathInfo.getCompleteClassPath();
	return(0);
}

}
