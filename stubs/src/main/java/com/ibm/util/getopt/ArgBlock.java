/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: the spec
 * of a whole command, its parts in the order they take the words.
 */
package com.ibm.util.getopt;

public class ArgBlock
{
  private ArgEater[] eaters;

  public ArgBlock(ArgEater[] eaters, String help)
  {
    this.eaters = eaters;
  }

  /** Parses a command's words.
    * @return Null on success, else what is wrong with them
    */
  public String parse(String[] args)
  {
    for (int i = 0; i < eaters.length; i++)
      eaters[i].reset();
    try
    {
      int pos = 0;
      for (int i = 0; i < eaters.length; i++)
        pos = eaters[i].eat(args, pos);
      return (pos < args.length ? "surplus argument " + args[pos] : null);
    }
    catch (IllegalArgumentException ex)
    {
      return ex.getMessage();
    }
  }
}
