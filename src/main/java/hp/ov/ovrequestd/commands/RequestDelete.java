/*
 * Command-line client whose className names the server-side RequestDelete class; main runs auxMain
 * and exits the JVM with its code, while auxMain returns the code to callers in the same JVM.
 */
package hp.ov.ovrequestd.commands;

import hp.ov.ovrequestd.main.DispatcherClient;

import java.io.IOException;

public class RequestDelete
	extends DispatcherClient
{
///////////////////////////////
//
//	COMMAND IDENTIFICATION
//
///////////////////////////////

private static final String _server_side_classname =
	"hp.ov.ovrequestd.server.RequestDelete";

public String className()
{
	return(_server_side_classname);
}

///////////////////////////////
//
//	FACTORY
//
///////////////////////////////

public static DispatcherClient newInstance()
{
	return(new RequestDelete());
}

///////////////////////////////
//
//	MAIN
//
///////////////////////////////

public static void main(String[] argv_st)
{
	System.exit(auxMain(argv_st));
}

public static int auxMain(String[] argv_st)
{
	DispatcherClient new_instance;

	try
	{
		if ((new_instance = RequestDelete.newInstance()) == null)
		{
			return(1);
		}
		// The protocol's own result is returned unchanged; 1 means the factory gave no instance,
		// and 2 means the exchange threw an IOException.
		return(new_instance.implementCommunicationProtocol(argv_st));
	}
	catch (IOException ioe)
	{
		return(2);
	}
}

}
