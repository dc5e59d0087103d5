/*
 * Stand-in for the shell's card terminal, which can't be had. The card behind it is a device: this
 * stand-in prints each operation it is asked for, with its arguments in hex, and succeeds.
 */
package com.ibm.jc;

public class JCTerminal
{
  /** The terminal this one filters for, or null where it talks to the card itself. */
  public JCTerminal filterFor()
  {
    return null;
  }

  /** Carries out an operation on the card. */
  public void perform(String operation)
  {
    System.out.println("card: " + operation);
  }
}
