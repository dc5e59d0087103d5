/*
 * Builds a GET STATUS command whose P1 and P2 are made by OR-ing the bit constants below.
 */
package raldalia.cad;

public class GetStatusAPDU extends CommandAPDU {

	public static final int CLA = 0x80;
	public static final int INS = 0xF2;
	
	public static final int P1_ISD = 1<<7;
	public static final int P1_APP = 1<<6;
	public static final int P1_EXEC = 1<<5;
	public static final int P1_EXEC_MOD = 1<<4;
	
	public static final int P2 = 0x00;
	public static final int P2_NEXT = 1<<0;

	public static final String NAME = "GET STATUS";

	public GetStatusAPDU(int p1, int p2) {
		this(p1, p2, null);
	}
	
	public GetStatusAPDU(int p1, int p2, byte[] searchCriteria) {
		super(CLA, INS, p1, p2, 0);

		// With no criteria the data is just 0x4F 0x00, a search field of zero length.
		if (searchCriteria == null) searchCriteria = new byte[0];
		
		byte[] data = new byte[2 + searchCriteria.length];
		data[0] = 0x4F;
		// The length is cast to a byte, so it stays correct only for criteria up to 255 bytes.
		data[1] = (byte) searchCriteria.length;
		System.arraycopy(searchCriteria, 0, data, 2, searchCriteria.length);
		setData(data);

		this.setName(NAME);
	}

}
