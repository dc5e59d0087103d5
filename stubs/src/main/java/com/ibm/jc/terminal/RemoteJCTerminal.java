/*
 * Stand-in for the shell's terminal to a remote card, which can't be had; see JCTerminal.
 */
package com.ibm.jc.terminal;

import com.ibm.jc.JCInfo;
import com.ibm.jc.JCTerminal;

public class RemoteJCTerminal extends JCTerminal
{
  /** Sends a debug command to the remote side. */
  public void debug(byte[] cmd, int offset, int length)
  {
    byte[] data = new byte[length];
    System.arraycopy(cmd, offset, data, 0, length);
    perform("DEBUG " + JCInfo.dataToString(data));
  }
}
