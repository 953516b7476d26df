package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.utils.StringUtil;
import hp.ov.util.JavaPathInfo;

import java.io.File;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Returns the following string: <jre_path>/../bin/Perl/bin/perl<BR>
*/

public class PerlPath
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.PerlPath";

protected static final String _shortname = "PerlPath";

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
	String perlPath_str;
	String jre_str;
	String lib_str;

	jre_str = JavaPathInfo.getClassPath();
	// Same class-path-derived base as BinPath; "/opt/x/lib/a.jar" gives
	// "/opt/x/lib/bin/Perl/bin/perl".
	lib_str = StringUtil.substring(jre_str,0,jre_str.lastIndexOf(File.separator));
	perlPath_str =
		lib_str + File.separator + "bin"
			+ File.separator + "Perl"
			+ File.separator + "bin"
			+ File.separator + "perl";

	args[0] = perlPath_str;

	return(0);
}

}
