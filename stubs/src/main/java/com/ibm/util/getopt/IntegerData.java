/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: a whole
 * number from min to max, decimal or 0x hex; value is what it holds before a word sets it.
 */
package com.ibm.util.getopt;

public class IntegerData extends StringData
{
  private long value;
  private long min;
  private long max;

  public IntegerData(String name, String help, long value, long min, long max, String dflt, String unit)
  {
    super(name, help, dflt);
    this.value = value;
    this.min = min;
    this.max = max;
  }

  public int getInt()
  {
    return (getString() == null ? (int)value : Long.decode(getString()).intValue());
  }

  protected void set(String word)
  {
    long v;
    try { v = Long.decode(word).longValue(); }
    catch (NumberFormatException ex) { throw new IllegalArgumentException(name + " is no number: " + word); }
    if (v < min || v > max)
      throw new IllegalArgumentException(name + " must be from " + min + " to " + max + ": " + word);
    super.set(word);
  }
}
