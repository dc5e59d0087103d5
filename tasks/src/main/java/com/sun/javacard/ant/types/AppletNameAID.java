package com.sun.javacard.ant.types;

/**
 * Nested &lt;appletnameaid&gt; element of the converter task: one applet's AID and class name.
 */
public class AppletNameAID {

	/**
	 * Both fields stay null until Ant sets the attribute. In the converter test, the entry with an
	 * aid but no appletname is left off the command line.
	 */
	protected String aid;

	protected String appletname;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAid() {
		return aid;
	}

	public void setAppletname(String appletname) {
		this.appletname = appletname;
	}

	public String getAppletname() {
		return appletname;
	}

	/**
	 * True when the AID or the applet name is missing.
	 */
	public boolean isNull() {
		return aid == null || appletname == null;
	}
}
