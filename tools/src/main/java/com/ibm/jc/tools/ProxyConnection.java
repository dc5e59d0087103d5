package com.ibm.jc.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** One client of TProxy: its own thread reads the client's messages and relays
  * them to the peer; send() passes it the peer's.
  */
class ProxyConnection implements Runnable
{
  private TProxy proxy;
  private Socket socket;

  ProxyConnection(TProxy proxy, Socket socket)
  {
    this.proxy = proxy;
    this.socket = socket;
  }

  void start()
  {
    new Thread(this).start();
  }

  public void run()
  {
    try
    {
      InputStream is = socket.getInputStream();
      // Every message for which readApdu returns null is relayed. Any other result, or an
      // IOException, ends the loop and detaches this client.
      while (proxy.readApdu(is) == null)
        proxy.relay(this);
    }
    catch (IOException ex)
    {
    }
    proxy.detach(this);
  }

  /** Writes the proxy's current message to this client. */
  void send()
    throws IOException
  {
    socket.getOutputStream().write(proxy.buffer, 0, proxy.length);
    socket.getOutputStream().flush();
  }

  /** Holds the caller until resume() is called for a peer that has come. */
  synchronized void suspend()
  {
    // This waits on this connection's own monitor, so resume() must be called on the same object.
    // An interrupt returns even though no peer has come.
    while ((this == proxy.first ? proxy.second : proxy.first) == null)
    {
      try { wait(); } catch (InterruptedException ex) { return; }
    }
  }

  synchronized void resume()
  {
    notifyAll();
  }

  void stop()
  {
    // Closing the socket makes a read blocked in run() throw, which ends its loop.
    try { socket.close(); } catch (IOException ex) { }
  }
}
