/*
 * Stand-in for the shell's plug-in base for OpenPlatform applets, which can't be had. It holds the
 * applet the plug-in works on and parses a command's words against the plug-in's spec.
 */
package com.ibm.jc.tools;

import com.ibm.jc.JCApplet;
import com.ibm.util.getopt.ArgBlock;

public class OPAppletPlugin
{
  private JCApplet applet;

  public void setApplet(JCApplet applet)
  {
    this.applet = applet;
  }

  public JCApplet getApplet()
  {
    return applet;
  }

  /** The stand-in shell keeps nothing of the plug-in's start parameters. */
  public void initialize(String name, byte[] pars)
  {
  }

  /** The base has no commands of its own. */
  public String[] getCommands()
  {
    return new String[0];
  }

  /** The base knows no special variables. */
  public String getSpecialVariable(String name)
  {
    return null;
  }

  public void execute(int mode, String uc, int i, String[] args)
  {
    JCShell.error("Unknown command " + uc);
  }

  /** Parses the command's words against its spec.
    * @return Whether the command runs; where it doesn't, the error has been reported
    */
  public boolean execute(int mode, String uc, String[] args, ArgBlock spec)
  {
    String error = spec.parse(args);
    if (error != null)
      JCShell.error(uc + ": " + error);
    return error == null;
  }

  public static String[] joinLists(String[] first, String[] second)
  {
    String[] all = new String[first.length + second.length];
    System.arraycopy(first, 0, all, 0, first.length);
    System.arraycopy(second, 0, all, first.length, second.length);
    return all;
  }

  /** The AID of the applet the plug-in works on. */
  public byte[] getAID()
  {
    return applet.getAID();
  }
}
