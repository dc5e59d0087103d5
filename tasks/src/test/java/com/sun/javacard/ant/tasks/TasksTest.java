package com.sun.javacard.ant.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * Runs the tasks through Ant's own Project, as a build file does, against the stand-ins in stubs/.
 */
public class TasksTest {

	/**
	 * Runs one target holding the given task XML and returns the line a stand-in printed.
	 */
	private String run(String task) throws IOException {
		File dir = Files.createTempDirectory("tasks").toFile();
		new File(dir, "out/p/javacard").mkdirs();
		new File(dir, "out/p/javacard/p.exp").createNewFile();
		new File(dir, "out/q.exp").createNewFile();
		File build = new File(dir, "build.xml");
		FileWriter w = new FileWriter(build);
		// The taskdefs bind the XML names to the task classes, and the target named t is the
		// project's default and the only one executed.
		w.write("<project default='t'>"
				+ "<taskdef name='convert' classname='com.sun.javacard.ant.tasks.ConverterTask'/>"
				+ "<taskdef name='verifyexp' classname='com.sun.javacard.ant.tasks.VerifyExpTask'/>"
				+ "<taskdef name='maskgen' classname='com.sun.javacard.ant.tasks.MaskgenTask'/>"
				+ "<target name='t'>" + task + "</target></project>");
		w.close();
		Project project = new Project();
		final StringBuffer printed = new StringBuffer();
		project.addBuildListener(new BuildListener() {
			public void messageLogged(BuildEvent e) {
				if (e.getMessage().startsWith("com.sun.javacard."))
					printed.append(e.getMessage());
			}
			public void buildStarted(BuildEvent e) {}
			public void buildFinished(BuildEvent e) {}
			public void targetStarted(BuildEvent e) {}
			public void targetFinished(BuildEvent e) {}
			public void taskStarted(BuildEvent e) {}
			public void taskFinished(BuildEvent e) {}
		});
		project.setUserProperty("cp", System.getProperty("java.class.path"));
		// init must come before configureProject, and setBasedir makes relative attributes such as
		// classdir='classes' resolve under dir.
		project.init();
		project.setBasedir(dir.getPath());
		ProjectHelper.configureProject(project, build);
		project.executeTarget("t");
		// The canonical path is replaced, so DIR/classes in an expected string stands for dir's
		// resolved path.
		return printed.toString().replace(dir.getCanonicalPath(), "DIR");
	}

	private void assertFails(String task, String messageKey) throws IOException {
		try {
			run(task);
			fail("no build error");
		} catch (BuildException e) {
			// Comparing against the bundle entry ties the test to the message key rather than to
			// its wording.
			assertEquals(JavacardTaskBase.messages.getString(messageKey), e.getMessage());
		}
	}

	@Test
	public void convertPassesOptionsThenPackage() throws IOException {
		String line = run("<convert classpath='${cp}' packagename='p' packageaid='0xA0:0x01' majorminorversion='1.2'"
				+ " cap='true' exp='true' classdir='classes' outputdirectory='out' nowarn='true'>"
				+ "<appletnameaid aid='0xA0:0x01:0x01' appletname='p.A'/>"
				+ "<appletnameaid aid='0xA0:0x01:0x02' appletname='p.B'/>"
				+ "<appletnameaid aid='0xA0:0x01:0x03'/>"
				+ "<exportpath path='exp'/></convert>");
		// The third appletnameaid has no appletname, so it produces no -applet pair. The package
		// name, AID and version come last, after all options.
		assertEquals("com.sun.javacard.converter.Converter -out CAP EXP"
				+ " -applet 0xA0:0x01:0x01 p.A -applet 0xA0:0x01:0x02 p.B"
				+ " -classdir DIR/classes -d DIR/out -exportpath DIR/exp -nowarn p 0xA0:0x01 1.2", line);
	}

	@Test
	public void verifyexpPassesTheOneExportFile() throws IOException {
		// Only p.exp lies under p/, so exactly one file is passed.
		assertEquals("com.sun.javacard.offcardverifier.VerifyExp DIR/out/p/javacard/p.exp",
				run("<verifyexp classpath='${cp}'><exportfiles dir='out' includes='p/**/*.exp'/></verifyexp>"));
	}

	@Test
	public void maskgenPassesSizeThenGeneratorThenJcaFiles() throws IOException {
		// With no memrefsize the size flag is -32bit; below, memrefsize='16' gives -16bit. In both
		// cases the options come first, then the generator, then the JCA files in their given
		// order.
		assertEquals("com.sun.javacard.jcasm.mask.Main -32bit cref a.jca b.jca",
				run("<maskgen classpath='${cp}' generator='cref'>"
						+ "<jcainputfile inputfilename='a.jca'/><jcainputfile inputfilename='b.jca'/></maskgen>"));
		assertEquals("com.sun.javacard.jcasm.mask.Main -c m.cfg -debuginfo -16bit -o m.c cref a.jca",
				run("<maskgen classpath='${cp}' configfile='m.cfg' debuginfo='true' memrefsize='16' outfile='m.c'"
						+ " generator='cref'><jcainputfile inputfilename='a.jca'/></maskgen>"));
	}

	@Test
	public void missingInputsFailTheBuild() throws IOException {
		// Each case leaves out one required input: the package name, the generator, every JCA
		// file, or a single export file (the pattern matches two).
		assertFails("<convert packageaid='0xA0:0x01' majorminorversion='1.0'/>", "converter.noPackageName");
		assertFails("<maskgen><jcainputfile inputfilename='a.jca'/></maskgen>", "maskgen.nogenerator");
		assertFails("<maskgen generator='cref'/>", "maskgen.nojcas");
		assertFails("<verifyexp><exportfiles dir='out' includes='**/*.exp'/></verifyexp>", "verifyExp.exportNumError");
	}
}
