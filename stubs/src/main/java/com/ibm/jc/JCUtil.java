/*
 * Stand-in for the shell's byte array helpers, which can't be had.
 */
package com.ibm.jc;

public class JCUtil
{
  /** Compares length unsigned bytes of a and b: negative, zero or positive as a is below, equal or above. */
  public static int cmp(byte[] a, int aOffset, byte[] b, int bOffset, int length)
  {
    for (int i = 0; i < length; i++)
    {
      int d = (a[aOffset + i] & 0xFF) - (b[bOffset + i] & 0xFF);
      if (d != 0)
        return d;
    }
    return 0;
  }
}
