package hp.ov.ovrequestd.builtins;

import hp.ov.ovrequestd.main.DispatcherQuery;

import java.io.File;

/**
*** This class is a Dispatcher builtin function.<P>
***
*** Purpose:<BR>
*** Removes a file.<BR>
*/

public class Remove
	extends DispatcherQuery
{
///////////////////////////////
//
//	COMPONENT IDENTIFICATION
//
///////////////////////////////

public static final String name = "hp.ov.ovrequestd.builtins.Remove";

protected static final String _shortname = "Remove";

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
        // Only args[0] is used; an empty args array throws.
        return(remove(args[0]));
}

private int remove(String filename)
{
	return(remove(new File(cleanPath(filename))));
}

private int remove(File aFile)
{
	int i;

	// Up to 100 attempts; returns 0 once the file is deleted and absent, else -100.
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
