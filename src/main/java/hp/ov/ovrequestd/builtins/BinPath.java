package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.util.JavaPathInfo;

import java.io.File;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Returns the following string: <jre_path>/../bin<BR>
*/

public class BinPath
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.BinPath";

protected static final String _shortname = "BinPath";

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
	String binPath_str;
	String jre_str;
	String lib_str;

	// The path is read from the class path, not the JRE path; the last separator and everything
	// after it are dropped, so "/opt/x/lib/a.jar" gives "/opt/x/lib/bin".
	jre_str = JavaPathInfo.getClassPath();
	lib_str = StringUtil.substring(jre_str,0,jre_str.lastIndexOf(File.separator));
	binPath_str = lib_str + File.separator + "bin";

	// The result goes back to the caller through the first slot of args, so args must have at
	// least one element.
	args[0] = binPath_str;

	// Always returns 0; no failure is reported.
	return(0);
}

}
