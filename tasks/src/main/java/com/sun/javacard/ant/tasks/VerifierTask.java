package com.sun.javacard.ant.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.Commandline.Argument;
import org.apache.tools.ant.types.FileSet;

/**
 * Parent class for the Javacard verifier tasks.
 * 
 */
public abstract class VerifierTask extends JavacardTaskBase {

	/**
	 * Enables verbose output.
	 */
	protected boolean verbose = false;

	/**
	 * No warnings to be printed.
	 */
	protected boolean noWarn = false;
	
	/**
	 * Absolute names of the files to be verified
	 */
	protected ArrayList exportFiles = new ArrayList();

	/**
	 * Fileset specifying the EXP files
	 */
	protected Vector exportFileSets = new Vector();

	/**
	 * Make a list out of the fileset
	 */
	protected void extractFileNames(FileSet fs) {
		// The fileset's base directory is made absolute so the listed names still resolve inside
		// the forked JVM.
		String dir = fs.getDir(getProject()).getAbsolutePath();
		DirectoryScanner ds = fs.getDirectoryScanner(getProject());
		String[] filesArray = ds.getIncludedFiles();
		for (int i = 0; i < filesArray.length; i++) {
			// Included names are relative to the base directory, e.g. "pkg/javacard/pkg.exp" under
			// "/out" becomes "/out/pkg/javacard/pkg.exp".
			exportFiles.add(dir + File.separatorChar + filesArray[i]);
		}
	}

	/**
	 * Turns on/off verbose output
	 */
	public void setVerbose(boolean on) {
		verbose = on;
	}

	/**
	 * Turns on/off warnings during verification
	 */
	public void setNoWarn(boolean on) {
		noWarn = on;
	}

	/**
	 * Gets the EXP files to be verified
	 */
	public void addExportFiles(FileSet fs) {
		if (fs != null) {
			exportFileSets.add(fs);
		}
	}

	// Set up the command line options
	public void setupCommandLineOptions() {
		super.setupCommonOptions();
		printDisclaimer();

		// extract fileNames from the filesets
		for (int i = 0; i < exportFileSets.size(); i++) {
			extractFileNames((FileSet) exportFileSets.elementAt(i));
		}

		if (noWarn) {
			Argument noWarn = createArg();
			noWarn.setValue("-nowarn");
		}

		if (verbose) {
			Argument verbose = createArg();
			verbose.setValue("-verbose");
		}
	}
}
