/*
 * Runs TProxy as a separate JVM on the test's class path and talks to it as plain socket clients
 * on local port 8052. The proxy's standard error goes to a temporary file so the test can check
 * its refusal message. The one test checks three things: a message sent before the peer connects
 * is delivered once it arrives, a third client is cut off, and a slot freed by a closing client
 * goes to the next one.
 */
package com.ibm.jc.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * TProxy started as its users start it, relaying between clients on its port.
 */
public class TProxyTest
{
  private static Socket connect()
    throws Exception
  {
    // Connection is retried up to 101 times, 100 ms apart, because the proxy process needs time to
    // start listening. The 5-second read timeout turns a missing relay into a failure instead of a
    // hang.
    for (int i = 0; ; i++)
    {
      try
      {
        Socket s = new Socket("localhost", 8052);
        s.setSoTimeout(5000);
        return s;
      }
      catch (java.net.ConnectException ex)
      {
        if (i == 100)
          throw ex;
        Thread.sleep(100);
      }
    }
  }

  private static void assertRelayed(Socket from, Socket to, byte[] message)
    throws Exception
  {
    from.getOutputStream().write(message);
    assertReceived(to, message);
  }

  private static void assertReceived(Socket to, byte[] message)
    throws Exception
  {
    byte[] got = new byte[message.length];
    InputStream in = to.getInputStream();
    // A single read may return fewer bytes than asked for, so reading repeats until the whole
    // expected message has arrived.
    for (int n = 0; n < got.length; )
      n += in.read(got, n, got.length - n);
    assertArrayEquals(message, got);
  }

  @Test
  public void relaysBetweenTwoClients()
    throws Exception
  {
    File err = Files.createTempFile("tproxy", ".err").toFile();
    Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), TProxy.class.getName())
      .redirectError(err).start();
    try
    {
      Socket a = connect();
      // a writes before b exists; the proxy holds the message and b receives it as soon as it
      // connects.
      byte[] early = { 0x00, (byte)0xA4, 0x00, 0x03, 1, 2, 3 };
      a.getOutputStream().write(early);
      Socket b = connect();
      assertReceived(b, early);
      assertRelayed(b, a, new byte[] { (byte)0x90, 0x00, 0x00, 0x01, 0x55 });

      Socket c = connect();
      // Reading -1 means the proxy closed the third connection at once.
      assertEquals(-1, c.getInputStream().read());
      assertTrue(new String(Files.readAllBytes(err.toPath())).contains("No more connections accepted"));

      a.close();
      // The pause gives the proxy time to detach a, so d can take the freed slot.
      Thread.sleep(500);
      Socket d = connect();
      assertRelayed(d, b, new byte[] { 0x00, 0x01, 0x00, 0x00 });
      assertRelayed(b, d, new byte[] { 0x00, 0x02, 0x00, 0x02, 7, 8 });
    }
    finally
    {
      // Destroying the process in finally keeps it from outliving the test and holding the port.
      proxy.destroy();
    }
  }
}
