/*
 * Stand-in for the shell's formatting helpers, which can't be had.
 */
package com.ibm.jc;

public class JCInfo
{
  /** Upper-case hex without separators, e.g. "A000000003"; "-" for null. */
  public static String dataToString(byte[] data)
  {
    if (data == null)
      return "-";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < data.length; i++)
      sb.append(Integer.toHexString(0x100 | (data[i] & 0xFF)).substring(1).toUpperCase());
    return sb.toString();
  }
}
