package hp.ov.ovrequestd.commands;

import hp.ov.ovrequestd.exceptions.FileNotLockedException;
import hp.ov.ovrequestd.exceptions.NonOwnerUnlockException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;
import hp.ov.ovrequestd.utils.FileAccessCtlr;
import hp.ov.ovrequestd.utils.LocaleName;
import hp.ov.ovrequestd.utils.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
*** This class inserts data into a key/value file.<P>
***
*** Usage: FileSetValue -f filename [-l locale] [[-n name -v value]+]
*** 
*** Purpose:<BR>
***
*** filename is the name of the data properties file to use (to store all
*** data). locale is the locale string used when encoding/decoding the
*** data in the file (e.g. EN, JA ...). names must be associated with a value.
***
*** Each name/value pair is set in the data file.<BR>
***
*** The file is locked while it is written; if the lock cannot be obtained,
*** the process exits with -2. If a value cannot be written, the process
*** exits with -3.
*/
public class FileSetValue
{
private String _filename;
private String[] _names;
private String[] _values;
private String _locale;
private FileAccessCtlr _file_ctlr;

private static final String SHELL_COMMAND = "shell command";

private int _exit_value = 0;
private boolean _exit_value_set = false;

public static void main(String[] args)
{
	int exit_value;

	exit_value = (new FileSetValue()).run(args);
	if (exit_value != 0)
	{
		System.exit(exit_value);
	}
}

public static int auxMain(String[] args)
{
	FileSetValue setter = new FileSetValue();
	setter.run(args);

	return(setter.exitValue());
}

public int run(String[] args)
{
	int i;
	String java_encoding;

	_filename = StringUtil.getopt(args,'f');

	i = 0;
	// Sized one past args.length, so at least one null slot always stops the write loop below.
	_names = new String[args.length + 1];
	_values = new String[args.length + 1];

	// Pairs are read in order; a -n without a following -v ends the list, and that name is not
	// written.
	while ((_names[i] = StringUtil.getopt(args,'n')) != null)
	{
		if ((_values[i] = StringUtil.getopt(args,'v')) == null)
		{
			break;
		}
		++i;
	}

	_locale = StringUtil.getopt(args,'l');

	try
	{
		// An unknown locale raises UnsupportedEncodingException, giving exit value 3 and return
		// -3.
		java_encoding = LocaleName.getOStoJavaEncodingName(_locale);
		_file_ctlr = new FileAccessCtlr(_filename,SHELL_COMMAND);
		for (i=0; _names[i] != null && _values[i] != null; ++i)
		{
			if (!_file_ctlr.setValue
				(_names[i],_values[i],java_encoding))
			{
				System.err.println("File permissions problem: "
					 + _filename);
				// A write failure returns -3 after the finally unlock, as main's exit value.
				exitValue(3);
				return(-3);
			}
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
