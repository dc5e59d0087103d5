/*
 * Stand-in for the shell's Security Domain commands, which can't be had. Each command goes to the
 * card behind the terminal (see JCTerminal) as its name and its fields in hex ("-" for none).
 */
package com.ibm.jc;

import java.io.PrintWriter;

public class SecurityDomain extends JCApplet
{
  public SecurityDomain(JCApplet applet)
  {
    super(applet.getTerminal(), applet.getAID());
  }

  private static String hex(byte[] data, int offset, int length)
  {
    if (data == null)
      return "-";
    byte[] part = new byte[length];
    System.arraycopy(data, offset, part, 0, length);
    return JCInfo.dataToString(part);
  }

  private static String hex(byte[] data, int offset)
  {
    return hex(data, offset, data == null ? 0 : data.length - offset);
  }

  public void installForLoad(byte[] pkg, int pkgOffset, int pkgLength, byte[] sd, int sdOffset, int sdLength,
                             byte[] hash, int hashOffset, byte[] params, int paramsOffset, int paramsLength,
                             byte[] token, int tokenOffset)
  {
    getTerminal().perform("INSTALL [for load] package=" + hex(pkg, pkgOffset, pkgLength) + " sd=" + hex(sd, sdOffset, sdLength)
                          + " hash=" + hex(hash, hashOffset) + " params=" + hex(params, paramsOffset, paramsLength) + " token=" + hex(token, tokenOffset));
  }

  /** Loads the CAP file's load file data in blocks of at most blockLength bytes. */
  public void load(CapFile capFile, int[] progress, int flags, PrintWriter trace, int blockLength)
  {
    int size = capFile.getLoadFileData().length;
    getTerminal().perform("LOAD package=" + JCInfo.dataToString(capFile.pkgId) + " flags=" + flags + " block-length=" + blockLength
                          + " bytes=" + size + " blocks=" + ((size + blockLength - 1) / blockLength));
    // In this stub no block reaches the card: one line is printed, and progress shows every byte
    // as loaded at once. A Security Domain's LOAD sequence sends the load file data in blocks.
    // Setting progress[1] before progress[0] keeps JCShell.printProgress from stopping while the
    // total is still 0.
    if (progress != null)
    {
      progress[1] = size;
      progress[0] = size;
    }
  }

  public void installForInstall(byte[] pkg, int pkgOffset, int pkgLength, byte[] app, int appOffset, int appLength,
                                byte[] inst, int instOffset, int instLength, int privileges,
                                byte[] params, int paramsOffset, int paramsLength, byte[] token, int tokenOffset)
  {
    install("INSTALL [for install]", pkg, pkgOffset, pkgLength, app, appOffset, appLength, inst, instOffset, instLength,
            privileges, params, paramsOffset, paramsLength, token, tokenOffset);
  }

  public void installForInstallAndMakeSelectable(byte[] pkg, int pkgOffset, int pkgLength, byte[] app, int appOffset, int appLength,
                                                 byte[] inst, int instOffset, int instLength, int privileges,
                                                 byte[] params, int paramsOffset, int paramsLength, byte[] token, int tokenOffset)
  {
    install("INSTALL [for install and make selectable]", pkg, pkgOffset, pkgLength, app, appOffset, appLength, inst, instOffset, instLength,
            privileges, params, paramsOffset, paramsLength, token, tokenOffset);
  }

  private void install(String command, byte[] pkg, int pkgOffset, int pkgLength, byte[] app, int appOffset, int appLength,
                       byte[] inst, int instOffset, int instLength, int privileges,
                       byte[] params, int paramsOffset, int paramsLength, byte[] token, int tokenOffset)
  {
    getTerminal().perform(command + " package=" + hex(pkg, pkgOffset, pkgLength) + " applet=" + hex(app, appOffset, appLength)
                          + " instance=" + hex(inst, instOffset, instLength) + " privileges=" + hex(new byte[] { (byte)privileges }, 0)
                          + " params=" + hex(params, paramsOffset, paramsLength) + " token=" + hex(token, tokenOffset));
  }

  public void deleteObject(byte[] aid, int offset, int length, boolean related)
  {
    getTerminal().perform("DELETE aid=" + hex(aid, offset, length) + (related ? " related" : ""));
  }

  public void installForMakeSelectable(byte[] aid, int offset, int length, int privileges, byte[] token, int tokenOffset)
  {
    getTerminal().perform("INSTALL [for make selectable] instance=" + hex(aid, offset, length)
                          + " privileges=" + hex(new byte[] { (byte)privileges }, 0) + " token=" + hex(token, tokenOffset));
  }

  public void installForExtradition(byte[] sd, int sdOffset, int sdLength, byte[] app, int appOffset, int appLength,
                                    byte[] token, int tokenOffset)
  {
    getTerminal().perform("INSTALL [for extradition] sd=" + hex(sd, sdOffset, sdLength) + " instance=" + hex(app, appOffset, appLength)
                          + " token=" + hex(token, tokenOffset));
  }

  public void installForPersonalization(byte[] app, int offset, int length)
  {
    getTerminal().perform("INSTALL [for personalization] instance=" + hex(app, offset, length));
  }
}
