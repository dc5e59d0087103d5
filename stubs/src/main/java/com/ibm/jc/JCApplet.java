/*
 * Stand-in for the shell's handle on an applet of a card, which can't be had.
 */
package com.ibm.jc;

public class JCApplet
{
  private JCTerminal terminal;
  private byte[] aid;

  public JCApplet(JCTerminal terminal, byte[] aid)
  {
    this.terminal = terminal;
    this.aid = aid;
  }

  public byte[] getAID()
  {
    return aid;
  }

  public JCTerminal getTerminal()
  {
    return terminal;
  }

  /** The card, reached through the terminal. */
  public JCTerminal getCard()
  {
    return terminal;
  }
}
