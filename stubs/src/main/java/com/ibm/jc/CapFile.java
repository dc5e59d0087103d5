/*
 * Stand-in for the shell's CAP file reader, which can't be had. A CAP file is a zip holding the
 * package's components as <package path>/javacard/<Component>.cap.
 */
package com.ibm.jc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CapFile
{
  /** The components of the load file data, in the order they are loaded. */
  private static final String[] COMPONENTS =
  {
    "Header", "Directory", "Import", "Applet", "Class", "Method", "StaticField", "Export", "ConstantPool", "RefLocation"
  };

  public byte[] pkgId;
  public byte[][] aids;
  /** DAP blocks come in a file of their own, which this reader doesn't take: there are none. */
  public int numDapBlocks = 0;
  public DapBlock[] dapBlocks = new DapBlock[0];
  private byte[] loadFileData;

  public static class DapBlock
  {
    public int getDAPAlgorithm()
    {
      return 0;
    }
  }

  /** Reads the package packageName, or where that is null the first package found. */
  public CapFile(String fileName, String packageName)
    throws IOException
  {
    ZipFile zip = new ZipFile(fileName);
    try
    {
      String dir = null;
      if (packageName != null)
        dir = packageName.replace('.', '/') + "/javacard/";
      for (Enumeration e = zip.entries(); dir == null && e.hasMoreElements();)
      {
        String name = ((ZipEntry)e.nextElement()).getName();
        if (name.endsWith("/javacard/Header.cap"))
          dir = name.substring(0, name.length() - "Header.cap".length());
      }
      byte[] header = read(zip, dir + "Header.cap");
      if (header == null)
        throw new IOException("no Header component in " + fileName);
      // Header: tag, size (2), magic (4), CAP version (2), flags, package version (2), AID length, AID
      pkgId = new byte[header[12]];
      System.arraycopy(header, 13, pkgId, 0, pkgId.length);
      // Applet: tag, size (2), count, then each applet: AID length, AID, install method offset (2)
      byte[] applet = read(zip, dir + "Applet.cap");
      aids = new byte[applet == null ? 0 : applet[3]][];
      for (int i = 0, p = 4; i < aids.length; i++, p += 1 + applet[p] + 2)
      {
        aids[i] = new byte[applet[p]];
        System.arraycopy(applet, p + 1, aids[i], 0, aids[i].length);
      }
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      for (int i = 0; i < COMPONENTS.length; i++)
      {
        byte[] component = read(zip, dir + COMPONENTS[i] + ".cap");
        if (component != null)
          data.write(component);
      }
      loadFileData = data.toByteArray();
    }
    finally
    {
      zip.close();
    }
  }

  private static byte[] read(ZipFile zip, String name)
    throws IOException
  {
    ZipEntry entry = zip.getEntry(name);
    if (entry == null)
      return null;
    InputStream in = zip.getInputStream(entry);
    try
    {
      return in.readAllBytes();
    }
    finally
    {
      in.close();
    }
  }

  /** The components of the package, as they are loaded. */
  public byte[] getLoadFileData()
  {
    return loadFileData;
  }

  /** The SHA-1 hash of the load file data. */
  public byte[] getLoadFileDataHash()
  {
    try
    {
      return MessageDigest.getInstance("SHA-1").digest(loadFileData);
    }
    catch (NoSuchAlgorithmException ex)
    {
      throw new IllegalStateException(ex);
    }
  }
}
