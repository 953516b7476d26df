package hp.ov.ovrequestd.commands;

import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.FileEntry;
import hp.ov.ovrequestd.utils.FileEntryIterator;
import hp.ov.ovrequestd.utils.LocaleName;
import hp.ov.ovrequestd.utils.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
*** This class extracts data from a key/value file.<P>
***
*** Usage: FileGetValues -f filename [-l locale] [[-n name]+ ]
*** 
*** Purpose:<BR>
***
*** filename is the name of the data properties file to use (to store all
*** data). locale is the locale string used when encoding/decoding the
*** data in the file (e.g. EN, JA ...). name is any number of keys to query
*** for.<BR>
***
*** Each matching entry is printed to standard output as
*** "name: value @ attributes".<BR>
***
*** The file is locked while it is read; if the lock cannot be obtained,
*** run returns -2.
*/

public class FileGetValues
{
private String _filename;
private String[] _names;
private String _locale;
private FileAccessCtlr _file_ctlr;

private int _exit_value = 0;
private boolean _exit_value_set = false;

private static final String SHELL_COMMAND = "shell command";

public static void main(String[] args)
{
	int exit_value;

	// main exits only on nonzero, so a successful run lets the JVM end normally.
	exit_value = (new FileGetValues()).run(args);
	if (exit_value != 0)
	{
		System.exit(exit_value);
	}
}

/**
 * In-process entry point; unlike main it never exits the JVM, and it returns the positive exit
 * value, not run's negative result.
 */
public static int auxMain(String[] args)
{
	FileGetValues getter = new FileGetValues();
	getter.run(args);

	return(getter.exitValue());
}

public int run(String[] args)
{
	int i;
	String n;
	String java_encoding;
	FileEntry entry = null;
	FileEntryIterator file_iter;

	// Options are read with getopt; each call for 'n' presumably yields the next -n value until
	// null.
	_filename = StringUtil.getopt(args,'f');

	// Sized to args.length so every -n fits; the unused trailing null slots are removed by
	// compress.
	_names = new String[args.length];

	for (i=1; i<args.length; ++i)
	{
		n = StringUtil.getopt(args,'n');

		if ( n == null ){ break; }

		_names[i-1] = n;
	}
	//Compress to avoid null terms...
	_names = StringUtil.compress(_names);

	_locale = StringUtil.getopt(args,'l');

	file_iter = null;

	try
	{
		java_encoding = LocaleName.getOStoJavaEncodingName
			(_locale);
		// Constructing the controller locks the file under the SHELL_COMMAND owner; the same owner
		// must be used to unlock it.
		_file_ctlr = new FileAccessCtlr(_filename,SHELL_COMMAND);
		file_iter =
			_file_ctlr.getValues(_names, java_encoding).elements();

		entry = null;
		while ((entry = file_iter.nextFileEntry()) != null)
		{
			System.out.println(entry.name() + ": " + 
				entry.value() + " " + "@" +
				" " + entry.attributes());
		}
	}
	catch (FileNotFoundException fnfe)
	{
		System.err.println( "File not found: " + fnfe.getMessage());
		exitValue(1);
		return(-1);
	}
	catch (UnableToObtainLockException utole)
	{
		System.err.println(utole.getMessage());
		exitValue(2);
		return(-2);
	}
	catch (UnsupportedEncodingException uee)
	{
		System.err.println(uee.getMessage());
		exitValue(3);
		return(-3);
	}
	catch (IOException ioe)
	{
		System.err.println(ioe.getMessage());
		exitValue(4);
		return(-4);
	}
	finally
	{
		// Unlock only if the controller was created, meaning the lock was taken; unlock errors are
		// printed but do not change the exit value.
		if (_file_ctlr != null)
		{
			try
			{
				FileAccessCtlr.unlock(_filename,SHELL_COMMAND);
			}
			catch (FileNotLockedException fnle)
			{
				System.err.println(fnle.getMessage());
			}
			catch (NonOwnerUnlockException noue)
			{
				System.err.println(noue.getMessage());
			}
			catch (IOException ioe_)
			{
				System.err.println(ioe_.getMessage());
			}

			_file_ctlr = null;
		}
	}
	exitValue(0);
	return(0);
}

/**
*** Returns the exit value when this class is called from another method
*** within the same JVM.
****/

private synchronized final int exitValue()
{
	try
	{
		if (!_exit_value_set)
		{
			wait();
		}
	}
	catch (InterruptedException ioe)
	{
		// this should never occur
	}
	return(_exit_value);
}

/**
*** Sets the exit value for this class.
****/

private synchronized final void exitValue(int exit_value)
{
	_exit_value = exit_value;
	_exit_value_set = true;
	notifyAll();
}

}
