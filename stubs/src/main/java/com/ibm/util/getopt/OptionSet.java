/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: the
 * options a command takes before its data, in any order, each by its long or short name.
 */
package com.ibm.util.getopt;

public class OptionSet extends ArgEater
{
  private Option[] options;

  public OptionSet(Option[] options, String help)
  {
    this.options = options;
  }

  int eat(String[] args, int pos)
  {
    while (pos < args.length && args[pos].startsWith("-") && args[pos].length() > 1)
    {
      Option option = null;
      for (int i = 0; i < options.length && option == null; i++)
        if (args[pos].equals(options[i].longName) || args[pos].equals("-" + options[i].shortName))
          option = options[i];
      if (option == null)
        throw new IllegalArgumentException("unknown option " + args[pos]);
      pos = option.take(args, pos + 1);
    }
    return pos;
  }

  void reset()
  {
    for (int i = 0; i < options.length; i++)
      options[i].reset();
  }
}
