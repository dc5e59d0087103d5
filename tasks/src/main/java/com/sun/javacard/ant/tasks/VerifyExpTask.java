package com.sun.javacard.ant.tasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Commandline.Argument;

/**
 * Ant task for invoking JavaCard Export file Verifier.
 * 
 */
public class VerifyExpTask extends VerifierTask {
	/**
	 * Main classname for verifying exp
	 */
	private static final String VerifyExp = "com.sun.javacard.offcardverifier.VerifyExp";
	
	public void execute() throws BuildException {
		printDisclaimer();

		// This collects files from every export fileset, so the count check below covers all of
		// them together.
		super.setupCommandLineOptions();
		// exactly one export file is expected
		if (exportFiles.size() != 1) {
			throw new BuildException(
					messages.getString("verifyExp.exportNumError"));
		}

		String expName = (String) exportFiles.get(0);
		Argument exportFile = createArg();
		exportFile.setValue(expName);

		setClassname(VerifyExp);
		setFork(true);
		if (executeJava() != 0) {
			throw new BuildException(
					messages.getString("verifier.verificationFailed"));
		}
	}
}
