package hp.ov.ovrequestd.main;

/**
 * The thread group in which Requests are run.
 */
public class RequestThreadGroup
extends MaintenanceThreadGroup
{
	/**
 	* Default constructor.
 	*/
 	public RequestThreadGroup()
	{	super("RequestThreadGroup");
	}


	/**
 	* Since Request(s) are running in a special thread group, we
	* override this to hand the failed Request back to the
	* service manager that owns its thread.
 	*/
 	protected void dealWithOrphanedThread(Thread thread, 
		Throwable throwable)
	{
		// The first manager that owns the dead thread handles it; the break keeps the request from
		// being completed twice.
		ServiceManagerIterator service_managers = _scheduler.serviceManagers();
		ServiceManager service_manager = null;
		Request request = null;

 		while ((service_manager = service_managers.nextServiceManager()) != null)
		{	
			if ((request = (Request)service_manager.servicesThread(thread)) == null)
				continue;

			service_manager.requestComplete(request);

 			if (unhandled_exception_halt)
 			{
 				Scheduler.spmdExitMessage(
					MsgHandler.getString(1, 
						"Fatal exception within ovrequestd."));
 	
 				// With the halt toggle on, the whole scheduler shuts down instead of only stopping
 				// the failed request.
 				_scheduler.shutdown(Scheduler.UNHANDLED_EXCEPTION);
 			}
			
			else	request.stop();

			break;
		}
	}
}
