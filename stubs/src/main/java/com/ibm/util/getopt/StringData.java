/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: one word
 * of data, positional or an option's value. Without a default it must be given.
 */
package com.ibm.util.getopt;

public class StringData extends ArgEater
{
  String name;
  private String dflt;
  private String value;

  public StringData(String name, String help, String dflt)
  {
    this.name = name;
    this.dflt = dflt;
  }

  public String getString()
  {
    return value;
  }

  /** Keeps a word; a subclass checks its form first and throws IllegalArgumentException. */
  protected void set(String word)
  {
    value = word;
  }

  int eat(String[] args, int pos)
  {
    if (pos < args.length)
    {
      set(args[pos]);
      return pos + 1;
    }
    if (dflt == null)
      throw new IllegalArgumentException("missing " + name);
    set(dflt);
    return pos;
  }

  void reset()
  {
    value = null;
  }
}
