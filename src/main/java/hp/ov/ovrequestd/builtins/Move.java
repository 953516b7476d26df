/*
 * Moves one file to a new path by renaming it, after checking that the source exists. run accepts
 * "from to" or "-f from to", calls mv, and turns each failure into a negative status that it logs
 * and sends: -1 for bad usage or a failed rename, -2 for a missing source, -3 for an existing
 * destination without -f, -4 when that destination cannot be deleted.
 */
package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.exceptions.DestinationFileExistsException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.InternalErrorException;
import hp.ov.ovrequestd.main.DispatcherQuery;

import java.io.File;
import java.io.FileNotFoundException;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Moves <source> to <dest>.<BR>
*/

public class Move
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.Move";

protected static final String _shortname = "Move";

///////////////////////////////
//
//	BUILTIN OPERATIONS
//
///////////////////////////////

public void usage()
{
	formatLogMessage(name + "USAGE"  + "move -f from_file to_file");
	sendMessage(new InternalErrorException("Usage: " + "move -f from_file to_file"));
}

public int run(String[] args)
{
        int status = 0;

	if (args.length < 2 || args.length > 3)
	{
		usage();
		return(-1);
	}
	try
	{
		// Force applies only when there are exactly three arguments and the first is -f; three
		// arguments without it move args[0] to args[1] and ignore the third.
		if (args.length == 3 && args[0].equals("-f"))
		{
			status = mv(args[1], args[2], true);
		}
		else
		{
			status = mv(args[0], args[1], false);
		}	
	}
	catch (FileNotFoundException e)
	{
		status = -2;		
		formatLogMessage
			(name + " FILE_EXCEPTION " + e.getMessage());
		sendMessage(new InternalErrorException(e));
	}
	catch (DestinationFileExistsException e)
	{
		status = -3;
		formatLogMessage
			(name + " DEST_FILE_EXISTS " + e.getMessage());
		sendMessage(e);
	}
	catch (FileDeleteException e)
	{
		status = -4;
		formatLogMessage
			(name + " DEST_FILE_EXISTS " + e.getMessage());
		sendMessage(e);
	}
	return(status);
}

private int mv(String from, String to, boolean force)
	throws FileNotFoundException, 
                DestinationFileExistsException, FileDeleteException
{
	int status;
	String fromFile_str;
	String toFile_str;
	File fromFile;
	File toFile;

	fromFile_str = cleanPath(from);
	toFile_str = cleanPath(to);

	fromFile = new File(fromFile_str);
	if (! fromFile.exists())
	{
		throw new FileNotFoundException(fromFile_str);
	}
	toFile = new File(toFile_str);
	if (toFile.exists())
	{
		if (force == false)
		{
			throw new DestinationFileExistsException(toFile_str);
		}
		// With force, the existing destination is deleted first because the rename runs only after
		// it is gone; a nonzero result becomes FileDeleteException.
		status = remove(toFile);
		if (status != 0)
		{
			throw new FileDeleteException(toFile_str);
		}
	}

	return(fromFile.renameTo(toFile) ? 0 : -1);
}

private static int remove(File aFile)
{
	int i;

	// Tries the delete up to 100 times and counts success only if the file is also gone; if every
	// try fails, i ends at 100 and -100 is returned.
	for (i = 0; i < 100; ++i)
	{
		if (aFile.delete() && ! aFile.exists())
		{
			return(0);
		}
	}
	return(i * -1);
}

/**
*** Returns a short name for this builtin.
****/

public String shortName()
{
	return(_shortname);
}

}
