/*
 * Builds a DELETE command whose data is the tag 0x4F, the AID length and the AID bytes. The name
 * shown in logs adds the AID.
 */
package raldalia.cad;

public class DeleteAPDU extends CommandAPDU {

	public static final int CLA = 0x80;
	public static final int INS = 0xE4;

	public static final int P1 = 0x00;
	public static final int P2 = 0x00;
	/**
	 * Sets bit 7 of P2, giving 0x80.
	 */
	public static final int P2_ALL = (1<<7);

	public static final byte AID = 0x4F;

	public static final String NAME = "DELETE";
	
	public DeleteAPDU(int p2, byte[] aid) {
		super(CLA, INS, P1, p2, 1);

		byte[] data = new byte[2 + aid.length];
		data[0] = AID;
		data[1] = (byte) aid.length;
		System.arraycopy(aid, 0, data, 2, aid.length);
		this.setData(data);
		
		this.setName(NAME + " " + byteArrayToString(aid));
	}
	
	public DeleteAPDU(byte[] aid) {
		this(P2, aid);
	}

}
