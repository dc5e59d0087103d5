/*
 * Adds Card Manager and Security Domain commands to the shell: uploading a CAP-file, installing,
 * deleting, making selectable, extraditing, personalizing, and installing a ROM package. Each
 * command first parses its arguments against its own static ArgBlock through the inherited
 * execute(mode, uc, args, spec), then reads the parsed values back from the static option and data
 * fields and calls the matching SecurityDomain method. Because those parsed values live in static
 * fields, a command must read them only after its own parse has succeeded. setApplet wraps any
 * plain applet in a SecurityDomain so the casts in every command succeed, and execute maps the
 * command index from getCommands to a handler.
 */
package com.ibm.jc.tools;

import com.ibm.jc.CapFile;
import com.ibm.jc.CardManager;
import com.ibm.jc.JCApplet;
import com.ibm.jc.JCInfo;
import com.ibm.jc.JCTerminal;
import com.ibm.jc.JCUtil;
import com.ibm.jc.SecurityDomain;
import com.ibm.jc.terminal.RemoteJCTerminal;
import com.ibm.util.getopt.ArgBlock;
import com.ibm.util.getopt.ArgEater;
import com.ibm.util.getopt.FileData;
import com.ibm.util.getopt.IntegerData;
import com.ibm.util.getopt.Option;
import com.ibm.util.getopt.OptionSet;
import com.ibm.util.getopt.StringData;

import java.io.File;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/** Plugin for Card Manager/Security Domain applets.
  */

public class SecurityDomainPlugin extends OPAppletPlugin
{
  // Commands provided by this plugin
  private static String[] commandNames =
  {
    "upload", "install", "delete", "make-selectable",
    "extradite", "personalize", "install-rom-package"
  };
  /**
   * Built once, on the first getCommands call, as this plugin's names followed by the superclass's
   * names; the switch in execute relies on exactly this order.
   */
  private static String[] allCommands = null;

  static IntegerData    irpPkgID = new IntegerData("PKGID", "Package ID - refer to the spec of your ROM mask", 0L, 4L, 64L, null, null);
  static JCApduData     irpPkgAID= new JCApduData("PKG-AID", "Package AID of ROM package", null);
  static JCApduData     irpSdAID = new JCApduData("SD-AID", "Security Domain AID", null);
  static Option         irp_sOpt = new Option("--sd",'s',"Security Domain to associate the package/application(s) with.",irpSdAID);
  static OptionSet      irpOpts  = new OptionSet(new Option[] { irp_sOpt }, null);
  /**
   * Argument layout for install-rom-package: options first, then the package AID, then the package
   * ID.
   */
  static ArgBlock       irpSpec  = new ArgBlock(new ArgEater[] { irpOpts, irpPkgAID, irpPkgID }, "Install a romized package.");

  static Option         ldOpt = new Option("--load-debug",'d',"Load descriptor/debug component if available.", null);
  static Option         pOpt = new Option("--progress",'p',"Display upload progress.", null);
  static Option         cOpt = new Option("--components",'c',"Load CAP-file component wise.", null);
  static Option         rOpt = new Option("--random",'r',"Load with random APDU length.", null);
  static Option         autoOpt = new Option("--auto",'a',"Auto-install/select applet. The instance AID is generated\nby appending 'i' to the applet AID. If the applet AID consists of 16 bytes\nalready, the last character is replaced by 'i' (or 'x' if already equals 'i').", null);
  static StringData     uplPkgName = new StringData("package-name", "Java package name.", null);
  static Option         pkgNameOpt = new Option("--package",'l',"Package name to look for in the CAP-file", uplPkgName);
  static JCApduData     uplSdAID = new JCApduData("SD-AID", "Security Domain AID", null);
  static Option         sOpt = new Option("--sd",'s',"Security Domain to associate the package/application(s) with.",uplSdAID);
  static JCApduData     uplParam = new JCApduData("parameters", "Load parameters in raw (TLV) format.", null);
  static Option         mOpt = new Option("--params",'m',"System specific load parameters in TLV format (VOP/GP):\n Tags: 0xEF - system specific parameters:\n         0xC6 - non volatile code space limit\n         0xC7 - volatile data space limit\n         0xC8 - non volatile data space limit\n\nSystem specific load parameters in TLV format (GSM 03.48):\n Tags: 0xEF - system specific parameters:\n         0xC6 - non volatile memory space required for package loading\n         0xC8 - non volatile memory requirements for installation\n         0xC7 - volatile memory requirements for installation",uplParam);
  static StringData     uplBLen = new StringData("length", "Max. block (APDU) length.", null);
  static Option         bOpt = new Option("--block_length",'b',"Max. block (APDU) length sent to the card during package upload.", uplBLen);
  static FileData       capName = new FileData("CAP-file","Name of the CAP-file to be loaded.", null, false, 0);
  static OptionSet      uplOpts = new OptionSet(new Option[] { pOpt, cOpt, rOpt, pkgNameOpt, sOpt, mOpt, bOpt, autoOpt, ldOpt }, null);
  /**
   * Argument layout for upload: options first, then the CAP-file name.
   */
  static ArgBlock       uplSpec = new ArgBlock(new ArgEater[] { uplOpts, capName }, "Load a package onto the card via the Card Manager.");

  static Option         ieOpt  = new Option("--delegation",'e',"Security Domain with delegated management.", null);
  static Option         ilOpt  = new Option("--cm-lock",'l',"Card Manager lock permission.", null);
  static Option         itOpt  = new Option("--terminate",'t',"Card terminate permission.", null);
  static Option         idOpt  = new Option("--default",'d',"Implicit selectable (default) applet.", null);
  static Option         ipOpt  = new Option("--pin-change",'p',"PIN change permission.", null);
  static Option         isOpt  = new Option("--security-domain",'s',"A Security Domain.", null);
  static Option         ibOpt  = new Option("--sd-dap",'b',"Security Domain with DAP verification.", null);
  static Option         imOpt  = new Option("--mandated-dap",'m',"Security Domain with mandated DAP verification.", null);
  static JCApduData     iParams = new JCApduData("params", "Install parameters (TLV format).", null);
  static Option         iqOpt  = new Option("--install-param",'q',"Install parameters in TLV format (VOP/GP):\n Tags: 0xC9 - application specific parameters\n       0xEF - system specific parameters:\n         0xC6 - non volatile code space limit\n         0xC7 - volatile data space limit\n         0xC8 - non volatile data space limit\n\nInstall parameters in TLV format (GSM 03.48):\n Tags: 0xEF - system parameters\n         0xC8 - non volatile memory required for installation\n         0xC7 - volatile memory required for installation\n         0xCA - GSM applet specific parameters\n       0xC9 - applet specific parameters\n\nGSM applet specific parameters are:\n 1 byte     - Length of Access Domain field\n 1-n bytes  - Access Domain:\n              Either one or three bytes! Possilbe values:\n                1 byte : 0x00 - Full access to the GSM file system\n                1 byte : 0xFF - No access to the GSM file system\n                3 bytes: 0x01 - APDU access mechanism:\n                           0x0000 - No access\n                           0x0001 - ALWAYS\n                           0x0002 - CHV1\n                           0x0004 - CHV2\n                           0x0010 - ADM\n                           (combinations of these bits are allowed!)\n 1 byte     - Priority level of the Toolkit applet instance\n 1 byte     - Maximum number of timers allowed\n 1 byte     - Maximum text length for a menu entry\n 1 byte     - Maximum number of menu entries\n 1 byte     - Position of the first menu entry ('00' means last)\n 1 byte     - Identifier of the first menu entry ('00' means don't care)\n ...\n 1 byte     - Position of the last menu entry ('00' means last)\n 1 byte     - Identifier of the last menu entry ('00' means don't care)\n", iParams);
  static JCApduData     iInst = new JCApduData("AID", "Instance AID.", null);
  static Option         iiOpt  = new Option("--instance-aid",'i',"Desired instance AID.", iInst);
  static Option         ioOpt  = new Option("--install-only",'o',"Install the applet only, don't make it selectable.", null);
  static JCApduData     iPkgAID = new JCApduData("pkgAID", "AID of the package (Load File) to install from.", null);
  static JCApduData     iAppAID = new JCApduData("appAID", "AID of the applet (Executable Module within the Load File) to be installed.", null);
  static OptionSet      iOpts = new OptionSet(new Option[] { ieOpt, ilOpt, itOpt, idOpt, ipOpt, isOpt, ibOpt, imOpt, iqOpt, iiOpt, ioOpt }, null);
  /**
   * Argument layout for install: options first, then the package AID, then the applet AID.
   */
  static ArgBlock       iSpec = new ArgBlock(new ArgEater[] { iOpts, iPkgAID, iAppAID }, "Install an applet (via the Card Manager) with certain privileges and, if desired, make it selectable.");

  /**
   * TLV with tag 0xC9 and length zero, so the application-specific parameters are empty; install
   * uses it when no --install-param is given, and auto-install always uses it.
   */
  final static byte[]  defaultInstallParam = new byte[] { (byte)0xC9, 0x00 };

  static JCApduData     dAID = new JCApduData("AID", "AID of object to be deleted.", "");
  static Option         dOpt = new Option("--delete-related", 'r', "Also delete related objects (related instances of a package).", null);
  static ArgBlock       dSpec = new ArgBlock(new ArgEater[] { dOpt, dAID }, "Global Platform DELETE command. Delete a uniquely identifiable\nobject such as an Executable Load File, an Application or an\nExecutable Load File and its related Applications.");

  static JCApduData     msAID = new JCApduData("AID", "AID of the applet instance to be made selectable.", "");
  static Option         msDefaultOpt = new Option("--default-applet", 'd', "Set the Implicit Selectable (default applet) privilege.", null);
  static ArgBlock       msSpec = new ArgBlock(new ArgEater[] { msDefaultOpt, msAID }, "Make a previously installed applet selectable. Corresponds with the\nGlobal Platform Install [for make selectable] command.");

  static JCApduData     exSdAID = new JCApduData("sdAID", "AID of the Security Domain to which the applet is\nto be extradited.", "");
  static JCApduData     exAppAID = new JCApduData("appAID", "AID of the applet instance to be extradited.", "");
  static ArgBlock       exSpec = new ArgBlock(new ArgEater[] { exSdAID, exAppAID }, "Extradite an applet to another Security Domain. Corresponds with the\nGlobal Platform Install [for extradition] command.");

  static JCApduData     persAppAID = new JCApduData("appAID", "AID of the applet instance to be personalized.", "");
  static ArgBlock       persSpec = new ArgBlock(new ArgEater[] { persAppAID }, "Initiate that the currenlty selected Security Domain shall personalize\none of its associated applets (via subsequent STORE DATA commands).\nCorresponds with the Global Platform Install [for personalization]\ncommand.");

  public void setApplet(JCApplet applet)
  {
    // Wrapping here lets every command cast getApplet() to SecurityDomain without checking; a null
    // applet is passed on unchanged.
    if (applet != null && !(applet instanceof SecurityDomain))
      applet = new SecurityDomain(applet);
    super.setApplet(applet);
  }

  public void initialize(String cmName, byte[] pars, int offset)
  {
    // The offset argument is ignored; only the name and the parameter bytes reach the superclass.
    super.initialize(cmName, pars);
  }

  public String[] getCommands()
  {
    // Lazy and unsynchronized; the result is the same list on every call, so a repeated build only
    // replaces it with an equal array.
    if (allCommands == null)
      allCommands = joinLists(commandNames, super.getCommands());
    return allCommands;
  }

  public String getSpecialVariable(String name)
  {
    return super.getSpecialVariable(name);
  }

  public void execute(int mode, String uc, int i, String[] args)
  {
    switch (i)
    {
    // Indices past this plugin's commands belong to the superclass, so the index is shifted down;
    // with seven local commands, index 8 becomes the superclass's index 1.
    default:                  super.execute(mode, uc, i - commandNames.length, args); break;
    case 0:                   uploadCMD(mode, uc, i, args); break;
    case 1:                   installCMD(mode, uc, i, args); break;
    case 2:                   deleteCMD(mode, uc, i, args); break;
    case 3:                   makeSelectableCMD(mode, uc, i, args); break;
    case 4:                   extraditeCMD(mode, uc, i, args); break;
    case 5:                   personalizeCMD(mode, uc, i, args); break;
    case 6:                   instRomPkgCMD(mode, uc, i, args); break;
    }
  }

  protected void instRomPkgCMD(int mode, String uc, int i, String[] args)
  {
    // A false result means the arguments did not yield a runnable command, and nothing is sent to
    // the card.
    if (!execute(mode, uc, args, irpSpec))
      return;
    SecurityDomain SDa = (SecurityDomain)getApplet();
    // Without --sd the package is associated with the Security Domain currently serving as this
    // plugin's applet.
    byte[] sd = (irp_sOpt.isSet() ? irpSdAID.getData() : SDa.getAID());
    byte[] pa = irpPkgAID.getData();
    // The load parameters form one TLV: tag 0x35, length 1, then the package ID.
    byte[] pr = new byte[3];
    pr[0] = 0x35;
    pr[1] = 1;
    // Only the low eight bits of the package ID are kept by the byte cast.
    pr[2] = (byte)irpPkgID.getInt();
    // No load file hash and no load token are sent for a ROM package.
    SDa.installForLoad(pa, 0, pa.length, sd, 0, sd == null ? 0 : sd.length, null, 0, pr, 0, pr.length, null, 0);
  }

  protected void uploadCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, uplSpec))
      return;

    SecurityDomain applet = (SecurityDomain)getApplet();
    String fn = capName.getString();

    // Get optional path variable and use it for finding file (only if
    // file name does not already contain something resembling a path)
    String capfilepath = JCShell.getVariable("capfilepath");
    // The search path is consulted only for names that do not start with "/", "./" or "../", and
    // only when the capfilepath variable is set.
    if (!fn.startsWith("/") && !fn.startsWith("./") && !fn.startsWith("../") && capfilepath != null)
    {
      // Directories are separated by ";", empty entries are skipped, and the first directory
      // containing the file wins; for "lib;;caps" and "a.cap", lib/a.cap is tried before
      // caps/a.cap, and if neither exists the name stays as given.
      StringTokenizer st = new StringTokenizer(capfilepath, ";");
      while (st.hasMoreTokens())
      {
        String cfp = st.nextToken();
        if (cfp.length() > 0)
        {
          File test = new File(cfp + "/" + fn);
          if (test.exists())
          {
            fn = cfp + "/" + fn;
            break;
          }
        }
      }
    }

    CapFile capFile;
    // With --package, the named package is the one taken from the CAP-file; otherwise null is
    // passed.
    try { capFile = new CapFile(fn, pkgNameOpt.isSet() ? uplPkgName.getString() : null); }
    catch (Exception ex)
    { JCShell.error("Cannot read <" + capName.getString() + ">: " + ex); return; }

    int[] progress = null;
    Thread progressThread = null;

    // Only if -trace is not set, view the progress of loading.
    if (!JCShell.trace && pOpt.isSet())
    {
      // The same two-element array goes to the progress printer thread and, as progress, to
      // applet.load, which gives both of them one shared view.
      final int[] counters = new int[2];
      progress = counters;
      progressThread = new Thread()
      {
        public void run()
        {
          JCShell.printProgress(counters);
        }
      };
      progressThread.start();
    }

    // Without --sd the AID returned by getAID() is used as the Security Domain; a null AID is sent
    // with length zero.
    byte[] sd = (sOpt.isSet() ? uplSdAID.getData() : getAID());
    byte[] params = (mOpt.isSet() ? uplParam.getData() : null);

    // Install the applet resp. package (load file) to be loaded
    applet.installForLoad(capFile.pkgId, 0, capFile.pkgId.length,
                          sd, 0, (sd != null ? sd.length : 0), (capFile.numDapBlocks > 0 && (capFile.dapBlocks[0].getDAPAlgorithm() == 0x01 || capFile.dapBlocks[0].getDAPAlgorithm() == 0x03) ? capFile.getLoadFileDataHash() : null), 0,
                          params, 0, (params != null ? params.length : 0),
                          null, 0);

    // Send the actual file
    int loadFlags = 0;
    // Bits combine: 1 or 2 for image or component loading, 4 for random APDU length, 8 for debug
    // components; -c with -r gives 2 | 4 = 6.
    loadFlags |= (cOpt.isSet() ? 2 : 1);   // component wise or as one image
    loadFlags |= (rOpt.isSet() ? 4 : 0);   // random APDU length
    loadFlags |= (ldOpt.isSet() ? 8 : 0);  // include debug/descriptor components
    // 240 remains the block length only if the card manager query below fails.
    int len = 240;
    if (bOpt.isSet())
      len = Integer.parseInt(uplBLen.getString());
    if (!bOpt.isSet()) // if block size not set, ask the card manager for it
    {
      // If the applet is not a CardManager or the query fails, the exception is swallowed and 240
      // is kept.
      try { len = ((CardManager)applet).getMaxBlockLen(); }
      catch (Exception ex) { }
    }
    JCTerminal t = applet.getTerminal();
    // Walks the terminal's filter chain through filterFor until it returns null; this assumes
    // getTerminal() returned a terminal, since t is dereferenced before any null test.
    do
    {
      // A remote terminal gets the directory of the CAP-file as xml path
      if (t instanceof RemoteJCTerminal)
      {
        try
        {
          // The canonical path is cut at its last "/" or, failing that, its last "\", leaving the
          // directory; "/cards/a.cap" becomes "/cards".
          String xmlpath = new File(fn).getCanonicalPath();
          int x = xmlpath.lastIndexOf('/');
          if (x == -1)
            x = xmlpath.lastIndexOf('\\');
          if (x != -1)
            xmlpath = xmlpath.substring(0, x);
          // The command is NUL-terminated and encoded as ISO8859_1 before it is passed to the
          // remote terminal's debug call.
          byte[] xmlpathCmd = ("xmlpath=" + xmlpath + "\0").getBytes("ISO8859_1");
          ((RemoteJCTerminal)t).debug(xmlpathCmd, 0, xmlpathCmd.length);
        }
        catch (Exception ex) { }
        // Only the first remote terminal in the chain gets the path, and failures in sending it
        // are ignored.
        break;
      }
    } while ((t = t.filterFor()) != null);
    try
    {
      // A trace writer is passed only under -trace, which is also the case where no progress
      // thread was started.
      applet.load(capFile, progress, loadFlags, (JCShell.trace ? new PrintWriter(JCShell.getOutputStream(), true) : null), len);
    }
    finally
    {
      // Joining in finally makes the progress thread finish even when load throws, so its output
      // cannot interleave with later output.
      if (progressThread != null)
        try { progressThread.join(); } catch (Exception ex) { }
    }

    // Optional Auto-Install: Install and select the applet found
    // within the package. Works only if the package contains exactly one
    // applet entry.
    if (autoOpt.isSet())
    {
      byte[] appAID;
      // Auto-install needs exactly one applet; with none or several it reports an error and
      // returns after the load has already completed.
      if (capFile.aids == null || capFile.aids.length == 0)
      {
        JCShell.error("Auto-Install: No applet in package.");
        return;
      }
      // If multiple applets are present, skip auto-install
      if (capFile.aids.length != 1)
      {
        JCShell.error("Auto-Install: Multiple applets in package.");
        return;
      }

      appAID = capFile.aids[0];

      int applInstAIDLen = appAID.length;
      byte[] applInstAID = appAID;

      // Generate the instance AID
      if (applInstAIDLen == capFile.pkgId.length && JCUtil.cmp(appAID, 0, capFile.pkgId, 0, appAID.length) == 0)
      {
        // The instance AID is derived only when the applet AID equals the package AID; otherwise
        // the applet AID is reused as the instance AID. Under 16 bytes, a byte is appended and set
        // to 'i'. At 16 bytes, the last byte is overwritten with 'i', or 'x' if it already is 'i'.
        // Example: A0 00 00 00 01 becomes A0 00 00 00 01 69.
        applInstAID = new byte[applInstAIDLen < 16 ? applInstAIDLen + 1 : applInstAIDLen];
        System.arraycopy(appAID, 0, applInstAID, 0, appAID.length);
        applInstAID[applInstAID.length - 1] = (applInstAID[applInstAID.length - 1] != (byte)'i' ? (byte)'i' : (byte)'x');
      }

      // Install the applet
      JCShell.println("Installing applet " + JCInfo.dataToString(appAID) + " of package " + JCInfo.dataToString(capFile.pkgId) + " with AID " + JCInfo.dataToString(applInstAID));
      // The instance is installed with no privileges and with the empty 0xC9 parameters.
      applet.installForInstallAndMakeSelectable(capFile.pkgId, 0, capFile.pkgId.length, appAID, 0, appAID.length, applInstAID, 0, applInstAID.length, 0, defaultInstallParam, 0, defaultInstallParam.length, null, 0);

      // Select the applet
      JCShell.println("Selecting applet " + JCInfo.dataToString(applInstAID) + "...");
      // Selection targets the instance AID, not the applet AID.
      JCShell.selectApplet(applet.getCard(), applInstAID);
    }
  }

  protected void installCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, iSpec))
      return;

    // Compute installation permissions from argument
    SecurityDomain applet = (SecurityDomain)getApplet();
    // Privilege byte: each option sets one bit, so -s with -d gives 0x80 | 0x04 = 0x84.
    int privs = 0;
    if (ieOpt.isSet()) privs |= 0x20;
    if (ilOpt.isSet()) privs |= 0x10;
    if (itOpt.isSet()) privs |= 0x08;
    if (idOpt.isSet()) privs |= 0x04;
    if (ipOpt.isSet()) privs |= 0x02;
    if (isOpt.isSet()) privs |= 0x80;
    if (ibOpt.isSet()) privs |= 0x40;
    if (imOpt.isSet()) privs |= 0x01;
    byte[] appInstAID = null;
    // Without --instance-aid a null instance AID is sent with length zero.
    if (iiOpt.isSet())
      appInstAID = iInst.getData();

    byte[] params = null;
    if (iqOpt.isSet())
      params = iParams.getData();
    // Parameters given with --install-param are used as they are; only a null result falls back to
    // the empty 0xC9 TLV.
    if (params == null)
      params = defaultInstallParam;

    // Install the applet with the specified options
    if (ioOpt.isSet())
    {
      // --install-only skips the make-selectable step; otherwise installing and making selectable
      // go out as one combined call.
      applet.installForInstall(iPkgAID.getData(), 0, iPkgAID.getData().length,
                               iAppAID.getData(), 0, iAppAID.getData().length,
                               appInstAID, 0, (appInstAID == null ? 0 : appInstAID.length),
                               privs,
                               params, 0, (params == null ? 0 : params.length),
                               null, 0);
    }
    else
    {
      applet.installForInstallAndMakeSelectable(iPkgAID.getData(), 0, iPkgAID.getData().length,
                                                iAppAID.getData(), 0, iAppAID.getData().length,
                                                appInstAID, 0, (appInstAID == null ? 0 : appInstAID.length),
                                                privs,
                                                params, 0, (params == null ? 0 : params.length),
                                                null, 0);
    }
  }

  /**
   * --delete-related sets the related flag, so a load file is deleted together with its instances.
   */
  protected void deleteCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, dSpec))
      return;
    ((SecurityDomain)getApplet()).deleteObject(dAID.getData(), 0, dAID.getData().length, dOpt.isSet());
  }

  /**
   * --default-applet gives 0x04, the same bit that --default sets in install.
   */
  protected void makeSelectableCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, msSpec))
      return;
    ((SecurityDomain)getApplet()).installForMakeSelectable(msAID.getData(), 0, msAID.getData().length, (msDefaultOpt.isSet() ? 0x04 : 0x00), null, 0);
  }

  /**
   * The target Security Domain AID comes first, then the applet instance AID.
   */
  protected void extraditeCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, exSpec))
      return;
    ((SecurityDomain)getApplet()).installForExtradition(exSdAID.getData(), 0, exSdAID.getData().length, exAppAID.getData(), 0, exAppAID.getData().length, null, 0);
  }

  /**
   * Only the instance AID is sent; the personalization data itself follows in later commands.
   */
  protected void personalizeCMD(int mode, String uc, int i, String[] args)
  {
    if (!execute(mode, uc, args, persSpec))
      return;
    ((SecurityDomain)getApplet()).installForPersonalization(persAppAID.getData(), 0, persAppAID.getData().length);
  }
}
