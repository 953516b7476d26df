package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.exceptions.FileCopyException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.utils.FileUtils;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Copies a file.<BR>
*/

public class Copy
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.Copy";

protected static final String _shortname = "Copy";

/**
 * Not referenced in this class; the copy is done by FileUtils.copy.
 */
private static final int READ_BUFFER_SIZE = 256;

///////////////////////////////
//
//	BUILTIN OPERATIONS
//
///////////////////////////////

/**
*** Displays usage message.
****/

public void usage()
{
	formatLogMessage(name + "USAGE"  + "Copy source_file destination_file");
	sendMessage(new InternalErrorException("Usage: " + "Copy source_file destination_file"));
}

/**
*** Starts the operations associated with this component.
****/

public int run(String[] args)
{
        int status = 0;

	// Exactly two arguments are accepted, source then destination; any other count logs usage and
	// returns 1.
	if (args.length != 2)
	{
		usage();
		return(1);
	}
	try
	{
		FileUtils.copy(args[0], args[1]);
	}
	catch (FileCopyException e)
	{
		// On a copy failure, the status comes from the exception, so the caller sees the copy's
		// own error code.
		status = e.returnValue();
		formatLogMessage
			(name + "FILE_EXCEPTION" + e.getMessage());
		sendMessage(e);
	}
	return(status);
}

/**
*** Returns a short name for this builtin.
****/

public String shortName()
{
	return(_shortname);
}

}
