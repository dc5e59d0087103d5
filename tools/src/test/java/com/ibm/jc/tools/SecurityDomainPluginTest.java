package com.ibm.jc.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Each command of the plug-in run through the shell, checking what reached the (stand-in) card.
 */
public class SecurityDomainPluginTest
{
  /**
   * This security domain AID appears whenever a command gives no -s, as in the first upload and in
   * install-rom-package.
   */
  private static final String CM = "A000000003000000";

  /** Runs the command lines in the shell and answers what it printed. */
  private String shell(String commands)
    throws Exception
  {
    // The original streams are restored in finally, so a failing run does not leave later tests
    // reading from or writing to the redirected ones.
    InputStream stdin = System.in;
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(commands.getBytes()));
    System.setOut(new PrintStream(out, true));
    try
    {
      JCShell.main(new String[] { SecurityDomainPlugin.class.getName() });
    }
    finally
    {
      System.setIn(stdin);
      System.setOut(stdout);
    }
    return out.toString();
  }

  /** Writes a CAP file holding a package and one applet. */
  private static void writeCap(File file, byte[] pkg, byte[] app)
    throws Exception
  {
    ByteArrayOutputStream header = new ByteArrayOutputStream();
    // The Header component holds the package AID as [length][bytes] after fixed bytes; the Applet
    // component holds one applet AID the same way. Each component starts with its tag and a
    // two-byte size.
    header.write(new byte[] { 1, 0, (byte)(11 + pkg.length), (byte)0xDE, (byte)0xCA, (byte)0xFF, (byte)0xED, 1, 2, 4, 0, 1, (byte)pkg.length });
    header.write(pkg);
    ByteArrayOutputStream applet = new ByteArrayOutputStream();
    applet.write(new byte[] { 3, 0, (byte)(4 + app.length), 1, (byte)app.length });
    applet.write(app);
    applet.write(new byte[] { 0, 0x10 });
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
    zip.putNextEntry(new ZipEntry("p/javacard/Header.cap"));
    header.writeTo(zip);
    zip.putNextEntry(new ZipEntry("p/javacard/Applet.cap"));
    applet.writeTo(zip);
    zip.close();
  }

  @Test
  public void uploadFindsTheCapThroughCapfilepathAndAutoInstalls()
    throws Exception
  {
    // The package AID also serves as the applet AID, which is why the auto-install below shows the
    // same AID for both.
    File dir = Files.createTempDirectory("cap").toFile();
    byte[] pkg = { (byte)0xA0, 0, 0, 0, 0x01, 0x69 };
    writeCap(new File(dir, "same.cap"), pkg, pkg);
    // The first folder does not exist, so finding same.cap requires the lookup to move on to the
    // second entry of the ';'-separated list.
    System.setProperty("capfilepath", "nothere;" + dir.getPath());
    // The remote terminal is sent "xmlpath=<folder>\0" in hex.
    String printed = shell("upload -c -r -b 100 -a same.cap\nupload -d -s A0000001 same.cap\n").replaceAll("DEBUG 786D6C706174683D[0-9A-F]*00", "DEBUG xmlpath");
    // The DEBUG payload is cut to "DEBUG xmlpath" because its folder part varies. The first upload
    // uses block length 100, so its 32 bytes take one block; -a then installs and selects an
    // instance whose AID is the applet AID followed by 69. The second upload names A0000001 as the
    // security domain and falls back to block length 255.
    assertEquals("card: INSTALL [for load] package=A00000000169 sd=" + CM + " hash=- params=- token=-\n"
                 + "card: DEBUG xmlpath\n"
                 + "card: LOAD package=A00000000169 flags=6 block-length=100 bytes=32 blocks=1\n"
                 + "Installing applet A00000000169 of package A00000000169 with AID A00000000169" + "69\n"
                 + "card: INSTALL [for install and make selectable] package=A00000000169 applet=A00000000169 instance=A0000000016969 privileges=00 params=C900 token=-\n"
                 + "Selecting applet A0000000016969...\n"
                 + "card: SELECT A0000000016969\n"
                 + "card: INSTALL [for load] package=A00000000169 sd=A0000001 hash=- params=- token=-\n"
                 + "card: DEBUG xmlpath\n"
                 + "card: LOAD package=A00000000169 flags=9 block-length=255 bytes=32 blocks=1\n", printed);
  }

  @Test
  public void installSetsPrivilegesAndDefaultParameters()
    throws Exception
  {
    // The eight flags together give privileges FF, while -s with --default gives 84. Without -q
    // the parameters default to C900, and -q C9020102 is sent as given.
    assertEquals("card: INSTALL [for install and make selectable] package=A00001 applet=A0000101 instance=A000010101 privileges=FF params=C900 token=-\n"
                 + "card: INSTALL [for install] package=A00001 applet=A0000101 instance=- privileges=84 params=C9020102 token=-\n"
                 + "card: INSTALL [for load] package=A0000002 sd=" + CM + " hash=- params=350105 token=-\n",
                 shell("install -e -l -t -d -p -s -b -m -i A000010101 A00001 A0000101\n"
                       + "install --install-only -s --default -q C9020102 A00001 A0000101\n"
                       + "install-rom-package A0000002 5\n"));
  }

  @Test
  public void objectCommandsReachTheCard()
    throws Exception
  {
    // delete -r adds "related" to the DELETE, and make-selectable -d gives privileges 04.
    assertEquals("card: DELETE aid=A00001 related\n"
                 + "card: DELETE aid=A0000101\n"
                 + "card: INSTALL [for make selectable] instance=A0000101 privileges=04 token=-\n"
                 + "card: INSTALL [for extradition] sd=A0000002 instance=A0000101 token=-\n"
                 + "card: INSTALL [for personalization] instance=A0000101\n",
                 shell("delete -r A00001\ndelete A0000101\nmake-selectable -d A0000101\nextradite A0000002 A0000101\npersonalize A0000101\n"));
  }

  @Test
  public void aMissingArgumentIsRefusedWithoutAWordToTheCard()
    throws Exception
  {
    // An install naming only the package lacks the applet AID, so the command is refused before
    // anything is sent and nothing is printed.
    assertEquals("", shell("install A00001\n"));
  }
}
