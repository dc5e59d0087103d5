package com.sun.javacard.ant.tasks;

import com.sun.javacard.ant.types.AppletNameAID;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Commandline.Argument;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * Ant task for invoking JavaCard Converter
 * 
 */
public class ConverterTask extends JavacardTaskBase {

	/**
	 * Name of the converter class.
	 */
	private static final String Converter = "com.sun.javacard.converter.Converter";

	/**
	 * The package's name.
	 */
	protected String packageName;

	/**
	 * The package's AID.
	 */
	protected String packageAID;

	/**
	 * The package's major and minor version numbers.
	 */
	protected String majorminorVersion;

	/**
	 * AppletNameAID beans, one for each applet.
	 */
	protected ArrayList applets;
	
	/**
	 * The directory in which each class to be converted resides.
	 */
	protected Path classDir;

	/**
	 * The directory in which output files will be generated.
	 */
	protected Path outputDir;

	/**
	 * Flag for generation of debug information for the JCA/CAP/EXP
	 */
	protected boolean debug = false;

	/**
	 * Flag for the converter's -exportmap option.
	 */
	protected boolean exportmap = false;

	/**
	 * Paths of EXP files.
	 */
	protected Path exportPath;

	/**
	 * Flag to indicate support for int datatype.
	 */
	protected boolean intSupport = false;

	/**
	 * Flag for the converter's -mask option.
	 */
	protected boolean mask = false;

	/**
	 * Flag to disable offcard verification.
	 */
	protected boolean noverify = false;

	/**
	 * Flag to disable converter warnings.
	 */
	protected boolean nowarn = false;

	/**
	 * Output CAP file.
	 */
	protected boolean outCAP = false;

	/**
	 * Output JCA file.
	 */
	protected boolean outJCA = false;

	/**
	 * Output EXP file.
	 */
	protected boolean outEXP = false;

	/**
	 * Flag for verbose output.
	 */
	protected boolean verbose = false;

	/**
	 * Configuration file.
	 */
	protected File configfile;

	/**
	 * Sets the package's name.
	 * 
	 * @param packageName
	 *            package's name
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Sets the package's AID.
	 * 
	 * @param packageAid
	 *            package's AID
	 */
	public void setPackageaid(String packageAid) {
		this.packageAID = packageAid;
	}

	/**
	 * Sets the package's major and minor versions
	 * 
	 * @param majorMinor
	 *            package's major and minor versions
	 */
	public void setMajorminorversion(String majorMinor) {
		this.majorminorVersion = majorMinor;
	}

	/**
	 * Sets the directories in which each of the input class files will reside.
	 * 
	 * @param classdir
	 *            input class directories
	 */
	public void setClassdir(Path classdir) {
		this.classDir = classdir;
	}

	/**
	 * Sets the root directory where output files will be generated.
	 * 
	 * @param dir
	 *            root directory
	 * 
	 */
	public void setOutputdirectory(Path dir) {
		outputDir = dir;
	}

	/**
	 * Toggles debug info generation.
	 */
	public void setDebug(boolean on) {
		debug = on;
	}

	/**
	 * Toggles the converter's -exportmap option.
	 */
	public void setExportmap(boolean on) {
		exportmap = on;
	}

	/**
	 * Sets the directories or JAR files in which the converter
	 * looks for export files. Appends to an already set export path.
	 * 
	 * @param exportPath
	 *            paths of EXP files.
	 */
	public void setExportpath(Path exportPath) {
		// Each call after the first appends to the existing path, so repeated exportpath
		// attributes accumulate instead of replacing one another.
		if (this.exportPath == null)
			this.exportPath = exportPath;
		else
			this.exportPath.append(exportPath);

	}

	/**
	 * Creates the nested &lt;exportpath&gt; element.
	 */
	public Path createExportpath() {
		// A nested exportpath created before any attribute starts an empty path owned by the
		// project; later setExportpath calls append to it.
		if (exportPath == null) {
			exportPath = new Path(getProject());
		}
		return exportPath.createPath();
	}

	/**
	 * Adds a nested applet name/AID element, unless it is empty.
	 */
	public void addConfiguredAppletnameaid(AppletNameAID appletaid) {
		// Empty applet elements are dropped here, so execute never emits a -applet triple with
		// missing values.
		if (!appletaid.isNull()) {
			if (applets == null)
				applets = new ArrayList();
			applets.add(appletaid);

		}
	}

	/**
	 * Defines a reference to previously defined &lt;exportpath&gt; path
	 * definitions.
	 * 
	 * @param r
	 *            path reference.
	 */
	public void setExportpathRef(Reference r) {
		// The reference goes on a fresh nested path inside the export path, so it combines with
		// other export path entries instead of replacing them.
		createExportpath().setRefid(r);
	}

	/**
	 * Toggles support for int datatype
	 */
	public void setInt(boolean on) {
		intSupport = on;
	}

	/**
	 * Toggles the converter's -mask option.
	 */
	public void setMask(boolean on) {
		mask = on;
	}

	/**
	 * Toggles the execution of offcard verification
	 */
	public void setNoverify(boolean on) {
		noverify = on;
	}

	/**
	 * Toggles converter warnings.
	 */
	public void setNowarn(boolean on) {
		nowarn = on;
	}

	/**
	 * Toggles CAP file as an output from the converter
	 */
	public void setCap(boolean on) {
		outCAP = on;
	}

	/**
	 * Toggles JCA file as an output from the converter
	 */
	public void setJca(boolean on) {
		outJCA = on;
	}

	/**
	 * Toggles EXP file as an output from the converter
	 */
	public void setExp(boolean on) {
		outEXP = on;
	}

	/**
	 * Turns on/off verbose output
	 */
	public void setVerbose(boolean on) {
		verbose = on;
	}

	/**
	 * Sets the file containing converter arguments.
	 */
	public void setConfigfile(File config) {
		configfile = config;
	}

	/**
	 * Executes an instance of the CAP converter with the current set of task
	 * attributes.
	 */
	public void execute() throws BuildException {
		printDisclaimer();

		// A config file supersedes every other attribute: none of the flags, applets or package
		// identity are passed when one is set.
		if (configfile == null) {
			super.setupCommonOptions();

			// A single -out flag is followed by every selected format, e.g. CAP and EXP give "-out
			// CAP EXP"; with none selected the flag is left out entirely.
			if (outCAP || outJCA || outEXP) {
				Argument out = createArg();
				out.setValue("-out");
			}

			if (outCAP) {
				Argument outputOption = createArg();
				outputOption.setValue("CAP");
			}

			if (outJCA) {
				Argument outputOption = createArg();
				outputOption.setValue("JCA");
			}

			if (outEXP) {
				Argument outputOption = createArg();
				outputOption.setValue("EXP");
			}
			
			if (applets != null) {
	            // Each applet becomes three consecutive arguments, "-applet", its AID and its
	            // class name, in that order and in the order the elements were added.
	            ListIterator appletsiter =applets.listIterator();
	            while (appletsiter.hasNext()) {
					AppletNameAID temp = (AppletNameAID) appletsiter.next();
					Argument applet = createArg();
					applet.setValue("-applet");
					Argument appletaid = createArg();
					appletaid.setValue(temp.getAid());
					Argument classname = createArg();
					classname.setValue(temp.getAppletname());
				}
			}

			// only passed when the build script specifies an input
			// directory for this project.
			if (classDir != null) {
				Argument classdir = createArg();
				classdir.setValue("-classdir");
				Argument classDir=  createArg();
				// setPath renders the whole path as one argument joined with the platform path
				// separator, so several class directories stay a single value after -classdir.
				classDir.setPath(this.classDir);
			}

			if (outputDir != null) {
				Argument d = createArg();
				d.setValue("-d");
				Argument outputdir =  createArg();
				outputdir.setPath(outputDir);
			}

			if (debug) {
				Argument debug = createArg();
				debug.setValue("-debug");
			}

			if (exportmap) {
				Argument exportmap = createArg();
				exportmap.setValue("-exportmap");
			}

			if (exportPath != null) {
				Argument exportpath = createArg();
				exportpath.setValue("-exportpath");
				Argument exportpathdir = createArg();
				exportpathdir.setPath(exportPath);
			}

			if (intSupport) {
				Argument intsupport = createArg();
				intsupport.setValue("-i");
			}

			if (mask) {
				Argument mask = createArg();
				mask.setValue("-mask");
			}

			if (noverify) {
				Argument noverify = createArg();
				noverify.setValue("-noverify");
			}

			if (nowarn) {
				Argument nowarn = createArg();
				nowarn.setValue("-nowarn");
			}

			if (verbose) {
				Argument verbose = createArg();
				verbose.setValue("-verbose");
			}

			// The package checks run after the option arguments are already added; a failure here
			// throws before the converter runs, so those arguments are never used.
			if (packageName == null) {
				throw new BuildException(messages
						.getString("converter.noPackageName"));
			}
			if (packageAID == null) {
				throw new BuildException(messages
						.getString("converter.noPackageAID"));
			}

			if (majorminorVersion == null) {
				throw new BuildException(messages
						.getString("converter.noVersionNumber"));
			}
			// Package name, AID and version must be the last three arguments, after all options,
			// and in this order.
			Argument packagename = createArg();
			packagename.setValue(packageName);
			Argument packageaid = createArg();
			packageaid.setValue(packageAID);
			Argument majorminorversion = createArg();
			majorminorversion.setValue(majorminorVersion);
		} else if (configfile != null) {
			Argument configfile = createArg();
			configfile.setValue("-config");
			Argument filename = createArg();
			filename.setValue(this.configfile.getAbsolutePath());
		}

		// Fork is required so the converter runs in its own JVM; a non-zero exit code from it
		// becomes a BuildException.
		setClassname(Converter);

		setFork(true);

		if (executeJava() != 0) {
			throw new BuildException(messages
					.getString("converter.ErrorReturned"));
		}
	}
}
