/*
 * Builds an INSTALL [for load] command from a package AID, an optional domain AID and optional
 * parameters.
 */
package raldalia.cad;

public class InstallForLoadAPDU extends CommandAPDU {

	public static final int CLA = 0x80;
	public static final int INS = 0xE6;

	public static final int P1 = 0x02;
	public static final int P2 = 0x00;

	public static final String NAME = "INSTALL [for load]";
	
	public InstallForLoadAPDU(byte[] packageAID, byte[] params) {
		this(packageAID, null, params);
	}
	
	public InstallForLoadAPDU(byte[] packageAID, byte[] domainAID, byte[] params) {
		super(CLA, INS, P1, P2, 0);

		// The fixed part is the package and domain length bytes, one zero byte, the parameter
		// length byte and one trailing byte left at zero.
		int length = 5;
		if (packageAID != null) length += packageAID.length;
		if (domainAID != null) length += domainAID.length;
		if (params != null) length += params.length;

		byte[] data = new byte[length];

		int p = 0;
		if (packageAID != null && packageAID.length != 0) {
			/* length */
			data[p] = (byte) packageAID.length;
			/* value */
			System.arraycopy(packageAID, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		p++;
		if (domainAID != null && domainAID.length != 0) {
			/* length */
			data[p] = (byte) domainAID.length;
			/* value */
			System.arraycopy(domainAID, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		p++;
		/* empty field */
		data[p++] = 0x00;
		if (params != null && params.length != 0) {
			/* length */
			data[p] = (byte) params.length;
			/* value */
			System.arraycopy(params, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		// These last steps write nothing. They leave p equal to the array length. Example: a
		// 5-byte package, no domain and 4-byte params give 14 bytes, with 0x04 at 8 and byte 13
		// left zero.
		p++;
		p++;

		this.setData(data);
		
		this.setName(NAME);
	}

}
