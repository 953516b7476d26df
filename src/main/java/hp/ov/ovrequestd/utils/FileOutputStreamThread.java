package hp.ov.ovrequestd.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies an input stream, such as process output, into a file on its own thread. A null output
 * file drains the stream and discards it.
 */
public class FileOutputStreamThread implements Runnable {
   private InputStream _input_stream;
   private FileOutputStream _file_output_stream;
   private byte [] _buffer;
   private Thread _thread;
   private boolean _completed_read = false;
   private ThreadGroup _thread_group = null;
   private static final int READ_BUFFER_SIZE = 512;
   private static final String _name = "FileOutputStreamThread";

   public FileOutputStreamThread(InputStream in, ThreadGroup tg, String outputFile, boolean append) throws IOException {
      _buffer = new byte[READ_BUFFER_SIZE];
      _input_stream = in;
      _file_output_stream = null;
      if (outputFile != null) {
          String cleaned = DirectoryAccess.cleanPath(outputFile);
          _file_output_stream = new FileOutputStream(cleaned, append);
      }
   }

   public void start() {
      if (_thread == null) {
          // _thread_group is always null here, so the thread joins the current thread's group.
          _thread = new Thread(_thread_group, this, _name);
          _thread.start();
      }
   }

   public void stop() {
      close();
      if (_thread != null) {
          // Thread.stop is deprecated and may end the copy mid-write. close runs first for that
          // reason.
          _thread.stop();
          _thread = null;
      }
   }

   public void run() {
      int bytes_read = 0;
      try {
          while ((bytes_read = _input_stream.read(_buffer)) >= 0 ) {
              if (_file_output_stream != null) {
                  _file_output_stream.write(_buffer, 0, bytes_read);
                  // Flushes after each block so the file is current even if the thread is stopped.
                  _file_output_stream.flush();
              }
          }
      }
      catch (IOException e) {
      }
      finally {
          // Runs on end of stream or on an IOException, so waiters are always released.
          completedWork();
      }
   }

   private synchronized void completedWork() {
      _completed_read = true;
      close();
      try { notifyAll(); }
      catch (IllegalMonitorStateException ime) {}
   }

   // Under the right conditions, coordinate a wait
   // for completion of the data reading.  Exceptions
   // are all ignored (except the NullPointerExceptions
   // of programmer error, which we really shouldn't
   // be overlooking.)
   public synchronized void waitForCompletion() {
      // The flag is checked under the same monitor that completedWork sets it under, so a
      // completion before this call is never missed, and a spurious wakeup waits again.
      while (!_completed_read) {
          try {
              wait();
          }
          catch (InterruptedException ie) {
              // An interrupt is treated as completion.
              _completed_read = true;
          }
      }
   }

   private void close() {
      // The input stream is only dropped here, never closed.
      _input_stream = null;
      try {
          if (_file_output_stream != null) {
              _file_output_stream.flush();  // Just in case
              _file_output_stream.close();
              _file_output_stream = null;
          }
      }
      catch (IOException ie) {
      }
   }

   public void finalize() {
      close();
   }

}
