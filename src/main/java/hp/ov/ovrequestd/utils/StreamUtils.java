/*
 * Sends and receives integers and strings over character streams in a fixed framing. An integer
 * travels as a 12-character field, right-aligned and padded with spaces. A string travels as an
 * integer packet holding its character count, followed by that many characters. Every read goes
 * through getBytesFromStream, which polls the reader and sleeps until its buffer is full, and any
 * IOException becomes BrokenSocketException.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.BrokenSocketException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StreamUtils
  {
    /**
     * Wide enough for any int: Integer.MIN_VALUE takes 11 characters, so at least one padding
     * space is always written.
     */
    public static final int PACKET_SIZE = 12;
    /**
     * Caps each read buffer, so a long string is built from pieces of at most 8192 characters.
     */
    private static final int READ_CHUNK_SIZE = 8192;
    
    //-------------------------------------------------------------------------
    
    public static int getIntegerPacket(InputStreamReader isr) throws BrokenSocketException
      {
        String packet = null;
        char[] buf = new char[PACKET_SIZE];
        try { packet = getBytesFromStream(isr, buf); }
        catch(IOException e) { throw new BrokenSocketException(); }
        // The padding is trimmed before parsing; a field that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(packet.trim());
      }

    //-------------------------------------------------------------------------

    public static void sendIntegerPacket(OutputStreamWriter osw, int value) throws BrokenSocketException
      {
        try
          {
            char[] buf = new char[PACKET_SIZE];
            String v = String.valueOf(value);
            int v_len = v.length();
            // Example: 345 has v_len 3 and padding 9, so positions 0 to 8 are spaces and positions
            // 9 to 11 hold '3', '4', '5'.
            int padding = PACKET_SIZE - v_len;
            for(int i = 0, j = 0; i < PACKET_SIZE; i++)
              {
                if(i >= padding) buf[i] = v.charAt(j++);
                else buf[i] = ' ';
              }
            osw.write(buf);
            osw.flush();
          }
        catch(IOException e) { throw new BrokenSocketException(); }
      }

    //-------------------------------------------------------------------------

    public static String getStringPacket(InputStreamReader isr) throws BrokenSocketException
      {
        int length = getIntegerPacket(isr);
        // A negative length is rejected; zero skips the loop and yields an empty string.
        if(length < 0) throw new BrokenSocketException();
        StringBuilder value = new StringBuilder();
        int remaining = length;
        try
          {
            while(remaining > 0)
              {
                // Example: a length of 20000 is read as 8192, 8192 and then 3616 characters.
                char[] buf = new char[Math.min(remaining, READ_CHUNK_SIZE)];
                value.append(getBytesFromStream(isr, buf));
                remaining -= buf.length;
              }
          }
        catch(IOException e) { throw new BrokenSocketException(); }
        return value.toString();
      }
    
    //-------------------------------------------------------------------------
    
    public static void sendStringPacket(OutputStreamWriter osw, String value) throws BrokenSocketException
      {
        try
          {
            // The header holds value.length(), a count of UTF-16 chars, which matches the
            // char-based reads on the receiving side.
            sendIntegerPacket(osw, value.length());
            osw.write(value);
            osw.flush();
          }
        catch(IOException e) { throw new BrokenSocketException(); }
      }
    
    //-------------------------------------------------------------------------

    private static String getBytesFromStream(InputStreamReader isr, char[] bytes) throws IOException
      {
        int bytes_read = 0;
        int total_bytes_read = 0;
        Thread t = null;
        while(true)
          {
            // read is called only when ready() reports waiting data; otherwise the thread sleeps
            // 250 ms and tries again, with no time limit.
            if(isr.ready())
              {
                bytes_read = isr.read(bytes, total_bytes_read, bytes.length - total_bytes_read);
                // End of stream before the buffer is full is reported as an IOException.
                if(bytes_read == -1) throw new IOException();
                total_bytes_read += bytes_read;
                // Partial reads add up in total_bytes_read until the whole buffer is filled.
                if(total_bytes_read >= bytes.length)
                    return new String(bytes, 0, bytes.length);
              }
            else
              {
                if(t == null) t = Thread.currentThread();
                try { Thread.sleep(250L); } catch(InterruptedException e) {}
              }
          }
      }
    
    //-------------------------------------------------------------------------

  }

//-----------------------------------------------------------------------------
