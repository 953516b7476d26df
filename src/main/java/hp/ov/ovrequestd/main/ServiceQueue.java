package hp.ov.ovrequestd.main;

import hp.ov.ovrequestd.exceptions.FullRequestCapacityException;
import hp.ov.ovrequestd.exceptions.IllegalTimeEntryException;
import hp.ov.ovrequestd.exceptions.ItsGottaBeARealRequestException;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Superclass definition.
 */

public abstract class ServiceQueue
{
     /**
      * A simple string describing what we are servicing.
      */
     public abstract String name();


     /**
      * Place a request in the pending queue requiring execution.
      *
      * @param request The request to be placed into this objects local queue
	 * @return The result of this method
      */
     public abstract int add(Request request)
			throws ItsGottaBeARealRequestException, FullRequestCapacityException, IllegalTimeEntryException;


	/**
      * Remove the specified Request from the queue.
      *
      * @param request The request to be removed from this objects local queue
	 * @return True if removal succeeded, false otherwise
      */
     public abstract boolean remove(Request request);


    /**
      * @return Number of elements in the queue.
 	*/
     public abstract int size();
 

	/**
	 * A ServiceQueue called upon to save any currently dequeued work into reload file(s).
	 *
	 * @param stream The stream to write to.
	 * @param filename The name of the reload file.
 	*/
 	public abstract void saveShutdownState(FileOutputStream stream, String filename) throws IOException;


}
