/*
 * Stand-in for the shell that loads card plug-ins, which can't be had. Its main creates the plug-in
 * named by its argument, gives it the Card Manager on a (stand-in) remote terminal as its applet,
 * and runs each command line read from standard input. Shell variables are system properties.
 */
package com.ibm.jc.tools;

import com.ibm.jc.CardManager;
import com.ibm.jc.JCApplet;
import com.ibm.jc.JCInfo;
import com.ibm.jc.JCTerminal;
import com.ibm.jc.terminal.RemoteJCTerminal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

public class JCShell
{
  /** The Card Manager's AID. */
  private static final byte[] CM_AID = { (byte)0xA0, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00 };

  public static boolean trace = false;

  public static void main(String[] args)
    throws Exception
  {
    OPAppletPlugin plugin = (OPAppletPlugin)Class.forName(args[0]).getDeclaredConstructor().newInstance();
    plugin.setApplet(new CardManager(new JCApplet(new RemoteJCTerminal(), CM_AID)));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null)
    {
      String[] words = line.trim().split("\\s+");
      if (words[0].length() == 0)
        continue;
      int i = Arrays.asList(plugin.getCommands()).indexOf(words[0]);
      if (i < 0)
        error("Unknown command " + words[0]);
      else
        plugin.execute(0, words[0], i, Arrays.copyOfRange(words, 1, words.length));
    }
  }

  public static String getVariable(String name)
  {
    return System.getProperty(name);
  }

  public static void error(String message)
  {
    System.err.println("Error: " + message);
  }

  public static void println(String message)
  {
    System.out.println(message);
  }

  /** Shows counters[0] of counters[1] bytes loaded, until all are. */
  public static void printProgress(int[] counters)
  {
    while (counters[1] == 0 || counters[0] < counters[1])
    {
      try { Thread.sleep(10); } catch (InterruptedException ex) { return; }
    }
    System.out.println("Loaded " + counters[0] + " of " + counters[1] + " bytes");
  }

  public static OutputStream getOutputStream()
  {
    return System.out;
  }

  public static void selectApplet(JCTerminal card, byte[] aid)
  {
    card.perform("SELECT " + JCInfo.dataToString(aid));
  }
}
