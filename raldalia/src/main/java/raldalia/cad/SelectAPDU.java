/*
 * Builds a SELECT command that sends the AID as data with Le 0, selecting by name unless another
 * P1 is given.
 */
package raldalia.cad;

public class SelectAPDU extends CommandAPDU {

	public static final int CLA = 0x00;
	public static final int INS = 0xA4;

	public static final int P1 = 0x04; /* select by name */
	public static final int P2 = 0x00;

	public static final String NAME = "SELECT";

	public SelectAPDU(int p1, int p2, byte[] aid) {
		super(CLA, INS, p1, p2, aid, 0); /* Le = 0 */
		this.setName(NAME + " " + byteArrayToString(aid));
	}
	
	public SelectAPDU(byte[] aid) {
		this(P1, P2, aid);
	}

}
