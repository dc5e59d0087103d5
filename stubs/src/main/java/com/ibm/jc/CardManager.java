/*
 * Stand-in for the shell's Card Manager (the card's issuer Security Domain), which can't be had.
 */
package com.ibm.jc;

public class CardManager extends SecurityDomain
{
  public CardManager(JCApplet applet)
  {
    super(applet);
  }

  /** The longest block the stand-in card takes in a LOAD command. */
  public int getMaxBlockLen()
  {
    return 255;
  }
}
