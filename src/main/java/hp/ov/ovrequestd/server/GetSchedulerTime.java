package hp.ov.ovrequestd.server;

import hp.ov.ovrequestd.exceptions.BrokenSocketException;
import hp.ov.ovrequestd.main.DispatcherQuery;
import hp.ov.ovrequestd.main.Scheduler;

import java.util.Date;

/**
 * Return time to client requestor.
 */

public class GetSchedulerTime extends DispatcherQuery {
    public static final String name	= "hp.ov.ovrequestd.interactions.GetSchedulerTime";

    /**
     * run()
     *
     * perform the function of the interaction
     **/
    public int
    run(String args[]) {

	// log interaction request
	Scheduler.logMessage(name + args[0]);

	// construct a message
	String msg = (new Date()).toString();

	// send the time
	try {
	    // The time goes out as one newline-terminated line in Date's default format. A broken
	    // socket is logged with this query's identity and yields 1; otherwise the result is 0.
	    writeStdout(msg + "\n");
	} catch (BrokenSocketException b) {
	    Scheduler.logMessage(shortName() + "   " + "INSTREAM_IOEXCEPTION" + " " + toString() + " " + b.getMessage());
	    return(1);
	}

	return(0);
    }
    protected static final String _shortname = "GetSchedulerTime";
    public     String shortName() { return _shortname; }

}
