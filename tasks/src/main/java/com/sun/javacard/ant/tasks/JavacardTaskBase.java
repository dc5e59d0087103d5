package com.sun.javacard.ant.tasks;

import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Commandline.Argument;

/**
 * Parent class for the JavaCard tool tasks
 * 
 */
public abstract class JavacardTaskBase extends Java {

	/**
	 * Path of the properties bundle holding disclaimer and error texts; it is loaded once when the
	 * class is initialised, so a missing bundle fails there.
	 */
	protected static final String bundleName = "com/sun/javacard/ant/tasks/MessagesBundle";

	/**
	 * global flag to suppress the banner.
	 */
	protected boolean noBanner = false;

	/**
	 * global version flag to print the version number.
	 */
	protected boolean version = false;

	/**
	 * Resource bundle containing useful messages
	 */
	protected static ResourceBundle messages = PropertyResourceBundle
			.getBundle(bundleName);

	/**
	 * Prints the disclaimer message
	 */
	void printDisclaimer() {
		System.out.println(messages.getString("disclaimer.nosupport"));
	}

	/**
	 * sets the common nobanner option
	 */
	public void setNoBanner(boolean on) {
		noBanner = on;
	}

	/**
	 * sets the common version option
	 */
	public void setVersion(boolean on) {
		version = on;
	}

	/**
	 * sets the common flags (nobanner, version) for all Javacard tools
	 * 
	 */
	public void setupCommonOptions() {
		// Subclasses call this before adding their own arguments, so -nobanner and -version always
		// come first on the command line.
		if (noBanner) {
			Argument noBannerArg = createArg();
			noBannerArg.setValue("-nobanner");
		}

		if (version) {
			Argument arg = createArg();
			arg.setValue("-version");
		}
	}
}
