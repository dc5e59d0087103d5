package com.sun.javacard.ant.tasks;

import com.sun.javacard.ant.types.JCAInputFile;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Commandline.Argument;

/**
 * Ant task for invoking JavaCard MaskGenerator.
 * 
 */
public class MaskgenTask extends JavacardTaskBase {
	
	/**
	 * The classname used to excute MaskGen
	 */
	protected final static String className = "com.sun.javacard.jcasm.mask.Main";

	/**
	 * The configuration file name for maskGenerator.
	 */
	protected String configFileName;

	/**
	 * A flag for denoting whether the memory reference size is 32-bit or
	 * 16-bit.
	 */
	protected boolean mem32BitFlag = true;

	/**
	 * The output file name.
	 */
	protected String outFileName;

	/**
	 * The mask generator to use.
	 */
	protected String generator;

	/**
	 * A flag for denoting generation (of masks) with debug info
	 */
	protected boolean debugInfo;

	/**
	 * List of the input JCA files.
	 */
	protected ArrayList inputJCAs = new ArrayList();

	/**
	 * Sets the configuratio file for MaskGenerator.
	 * 
	 * @param configName
	 */
	public void setConfigFile(String configName) {
		this.configFileName = configName;
	}

	/**
	 * Sets the output file name for MaskGenerator.
	 * 
	 * @param outFileName
	 */
	public void setOutFile(String outFileName) {
		this.outFileName = outFileName;
	}

	/**
	 * Sets the size of memory reference to be used for the output.
	 * 
	 * @param memRefSize
	 * 
	 */
	public void setMemRefSize(int memRefSize) {
		// Any value other than 32 selects 16-bit references, e.g. 8 or 64 both give -16bit.
		if (memRefSize == 32) {
			mem32BitFlag = true;
		} else {
			mem32BitFlag = false;
		}
	}

	/**
	 * Toggles the inclusion of debug info in the output
	 */
	public void setDebugInfo(boolean on) {
		debugInfo = on;
	}

	/**
	 * set the mask generator.
	 * 
	 * @param generator
	 */
	public void setGenerator(String generator) {
		this.generator = generator;
	}

	public void addJCAInputFile(JCAInputFile inputFile) {
		if (inputFile != null) {
			inputJCAs.add(inputFile);
		}
	}

	public void execute() throws BuildException {
		printDisclaimer();
		super.setupCommonOptions();
		if (configFileName != null) {
			Argument configFileFlag = createArg();
			configFileFlag.setValue("-c");
			Argument configFileArg = createArg();
			configFileArg.setValue(configFileName);
		}

		if (debugInfo) {
			Argument debugInfoFlag = createArg();
			debugInfoFlag.setValue("-debuginfo");
		}

		// Exactly one of -32bit or -16bit is always passed; the default is 32-bit when no size is
		// given.
		if (mem32BitFlag) {
			Argument memRefSizeArg = createArg();
			memRefSizeArg.setValue("-32bit");
		} else {
			Argument memRefSizeArg = createArg();
			memRefSizeArg.setValue("-16bit");
		}

		if (outFileName != null) {
			Argument outFileNameFlag = createArg();
			outFileNameFlag.setValue("-o");

			Argument outFileNameArg = createArg();
			outFileNameArg.setValue(outFileName);
		}

		// The generator goes in as a bare argument after the options; without one the build fails
		// before the JCA files are checked.
		if (generator != null) {
			Argument generatorArg = createArg();
			generatorArg.setValue(generator);
		} else {
			throw new BuildException(messages
					.getString("maskgen.nogenerator"));
		}

		// At least one JCA input is required; they are appended last, in the order the nested
		// elements were added.
		if (inputJCAs.size() == 0) {
			throw new BuildException(messages.getString("maskgen.nojcas"));
		}
		
		ListIterator jcasItr = inputJCAs.listIterator();
		while (jcasItr.hasNext()) {
			JCAInputFile jcaInputName = (JCAInputFile) jcasItr.next();
			Argument jcaInputFileArg = createArg();
			jcaInputFileArg.setValue(jcaInputName.getInputFileName());
		}
		
		setClassname(className);
		setFork(true);
		if (executeJava() != 0) {
			throw new BuildException(messages.getString("maskgen.failure"));
		}
	}
}
