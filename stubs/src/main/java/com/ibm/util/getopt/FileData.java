/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: a file
 * name, which must name an existing file where mustExist is set.
 */
package com.ibm.util.getopt;

import java.io.File;

public class FileData extends StringData
{
  private boolean mustExist;

  public FileData(String name, String help, String dflt, boolean mustExist, int mode)
  {
    super(name, help, dflt);
    this.mustExist = mustExist;
  }

  protected void set(String word)
  {
    if (mustExist && !new File(word).exists())
      throw new IllegalArgumentException("no file " + word);
    super.set(word);
  }
}
