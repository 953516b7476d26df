package hp.ov.ovrequestd.main;

/*
** Thread group for administrative threads; an orphaned thread's
** exception shuts the server down.
*/

public
class AdminThreadGroup
  extends MaintenanceThreadGroup
{
  public
  AdminThreadGroup ()
  {
    super ("AdminThreadGroup");
  }

  /**
   * Any uncaught exception from an orphaned admin thread shuts the whole server down, whatever t
   * and e are.
   */
  protected void 
  dealWithOrphanedThread (Thread t, Throwable e)
  {
    super.shutdown (Scheduler.UNHANDLED_EXCEPTION,
                    MsgHandler.getString (1,
                                      "Fatal exception within ovrequestd."));
  }
}
