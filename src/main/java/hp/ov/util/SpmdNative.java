/*
 * Binds Spmd's five abstract hooks to native methods in ovutil. The class initializer runs before
 * construction, so the library is loaded before Spmd's constructor calls initialize.
 */
package hp.ov.util;

public final class SpmdNative extends Spmd {

public SpmdNative(SpmdClient spmd_client, String process_id, 
	ThreadGroup thread_group, boolean wait_for_completion) {

    super(spmd_client, process_id, thread_group, wait_for_completion);
}

public native int initialize(String process_id);
public native int initializeComplete(int handle, String process_name);
public native int acknowledgePauseRequest(boolean os_pause_request);
public native int dispatchMessages();
public native int disconnect(String event_ack);

static {
    Native.loadOVlibrary("ovutil");
}
}
