/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: one
 * option, "--long" or "-s", followed by a value where it has data.
 */
package com.ibm.util.getopt;

public class Option extends ArgEater
{
  String longName;
  char shortName;
  private StringData data;
  private boolean set;

  public Option(String longName, char shortName, String help, StringData data)
  {
    this.longName = longName;
    this.shortName = shortName;
    this.data = data;
  }

  public boolean isSet()
  {
    return set;
  }

  /** Sets this option, and takes its value at pos where it has data. */
  int take(String[] args, int pos)
  {
    set = true;
    if (data == null)
      return pos;
    if (pos >= args.length)
      throw new IllegalArgumentException("option " + longName + " needs " + data.name);
    data.set(args[pos]);
    return pos + 1;
  }

  int eat(String[] args, int pos)
  {
    return new OptionSet(new Option[] { this }, null).eat(args, pos);
  }

  void reset()
  {
    set = false;
    if (data != null)
      data.reset();
  }
}
