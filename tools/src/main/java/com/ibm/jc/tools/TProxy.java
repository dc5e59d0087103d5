/*
 * Relays framed messages between two TCP clients on port 8052. The constructor accepts connections
 * forever, puts the first two into the first and second slots as ProxyConnection objects, and
 * closes any further connection. relay forwards from one slot to the other, and while the other
 * slot is empty it suspends the sender until a newly accepted peer resumes it. detach empties a
 * slot and stops its connection so another client can take it. readApdu reads one frame into the
 * shared buffer.
 */
package com.ibm.jc.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TProxy
{
  private static int port = 8052;

  boolean quiet = true;

  volatile ProxyConnection first;
  volatile ProxyConnection second;

  byte[] buffer = new byte[300];
  int length;

  public static void main(String[] args)
  {
    try
    {
      new TProxy();
    }
    catch (Exception ex)
    {
      if (System.getProperty("PRINT.STACKTRACE") != null)
        ex.printStackTrace();
      System.err.println("TProxy: Failure: " + ex.getMessage());
      System.exit(1);
    }
    System.exit(0);
  }

  /** Read APDU, checking for its length in buffer.
    * @return Null on success, else error message
    */
  String readApdu(InputStream is)
    throws IOException
  {
    // The frame has a 4-byte header whose bytes 2 and 3 hold the big-endian body length; header 00
    // 00 00 10 gives 16 + 4 = 20 bytes.
    int count = 0;
    int expected = -1;
    for (;;)
    {
      int in = is.read(buffer, count, buffer.length - count);
      if (in < 0)
        return "Receive failed";
      count += in;
      if (count < 4)
        continue;

      // Try to get expected length from APDU
      if (expected < 0)
      {
        expected = ((buffer[2] & 0xFF) << 8 |
                    (buffer[3] & 0xFF)) + 4;
        // A frame larger than the 300-byte buffer is rejected rather than read in parts.
        if (expected > buffer.length)
          return "Message too big: " + expected;
      }
      if (count >= expected)
      {
        // Bytes past the frame's end are reported as an error, not kept for a following frame.
        if (count > expected)
          return "Spurious data: " + count + " vs " + expected;
        break;
      }
    }
    length = ((buffer[2] & 0xFF) << 8 |
              (buffer[3] & 0xFF)) + 4;
    return null;
  }

  void relay(ProxyConnection from)
    throws IOException
  {
    // Relay to first
    if (from == second)
    {
      // The peer may come or leave meanwhile; a message waits for the next one.
      ProxyConnection to;
      // The loop rereads the volatile slot after each wakeup, because the peer may have been
      // detached again in the meantime.
      while ((to = first) == null)
        second.suspend();
      to.send();
    }
    // Relay to second
    else
    {
      ProxyConnection to;
      while ((to = second) == null)
        first.suspend();
      to.send();
    }
  }

  void detach(ProxyConnection from)
  {
    if (from == first)
      first = null;
    else
      second = null;
    from.stop();
  }

  private TProxy()
  {
    try
    {
      if (!quiet)
        System.err.println("Listening on port " + port);
      // A backlog of 1 keeps at most one more client waiting in the queue while accept runs.
      ServerSocket server = new ServerSocket(port, 1);
      for (;;)
      {
        Socket client = server.accept();
        if (first == null)
        {
          first = new ProxyConnection(this, client);
          first.start();
          ProxyConnection peer = second;
          if (peer != null)
            peer.resume();
        }
        else if (second == null)
        {
          second = new ProxyConnection(this, client);
          second.start();
          ProxyConnection peer = first;
          if (peer != null)
            peer.resume();
        }
        else
        {
          System.err.println("No more connections accepted");
          client.close();
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("TProxy: Exception occurred: " + e);
    }
  }
}
