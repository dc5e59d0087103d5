/*
 * Stand-in for the shell's APDU data argument, which can't be had: hex bytes such as an AID,
 * "A000000003" or "A0:00:00:00:03".
 */
package com.ibm.jc.tools;

import com.ibm.util.getopt.StringData;

public class JCApduData extends StringData
{
  public JCApduData(String name, String help, String dflt)
  {
    super(name, help, dflt);
  }

  protected void set(String word)
  {
    if (!word.replace(":", "").matches("([0-9A-Fa-f]{2})*"))
      throw new IllegalArgumentException("not hex bytes: " + word);
    super.set(word);
  }

  /** The bytes, or null where none were given. */
  public byte[] getData()
  {
    if (getString() == null)
      return null;
    String hex = getString().replace(":", "");
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return data;
  }
}
