package com.sun.javacard.ant.types;

/**
 * Nested &lt;jcainputfile&gt; element of the mask generator task: one input JCA file.
 */
public class JCAInputFile {

	/**
	 * This stays null until Ant sets inputfilename. The name is then passed through as given, e.g.
	 * a.jca.
	 */
	protected String inputFileName;

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public String getInputFileName() {
		return inputFileName;
	}
}
