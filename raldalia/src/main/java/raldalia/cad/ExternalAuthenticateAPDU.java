/*
 * Builds an EXTERNAL AUTHENTICATE command that carries the host cryptogram as its data.
 */
package raldalia.cad;

public class ExternalAuthenticateAPDU extends CommandAPDU {

	public static final int CLA = 0x84;
	public static final int INS = 0x82;

	public static final int P1 = 0x00;
	public static final int P1_MAC = (1<<0);
	/**
	 * Evaluates to 0x03, so choosing it also sets the MAC bit.
	 */
	public static final int P1_ENC = (1<<1) | P1_MAC;

	public static final int P2 = 0x00;

	public static final String NAME = "EXTERNAL AUTHENTICATE";
	
	public ExternalAuthenticateAPDU(int p1, byte[] hostCryptogram) {
		super(CLA, INS, p1, P2, hostCryptogram);
		this.setName(NAME);
	}

}
