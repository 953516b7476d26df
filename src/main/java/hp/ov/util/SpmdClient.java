/*
 * Spmd forwards pause, failure and halt events and log lines here.
 */
package hp.ov.util;

public interface SpmdClient {
public void pauseExecutionForBackup();
public void communicationFailure();
public void start();
public void halt();
public void logSpmdMessage(String message);
}
