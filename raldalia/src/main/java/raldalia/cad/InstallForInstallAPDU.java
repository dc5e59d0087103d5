/*
 * Builds an INSTALL [for install] command from the package, applet and instance AIDs, a one-byte
 * privilege value and application parameters.
 */
package raldalia.cad;

public class InstallForInstallAPDU extends CommandAPDU {

	public static final int CLA = 0x80;
	public static final int INS = 0xE6;

	public static final int P1 = 0x0C;
	public static final int P2 = 0x00;

	private static final byte APP_PARAMS = (byte) 0xC9;

	public static final String NAME = "INSTALL [for install]";

	public InstallForInstallAPDU(byte[] packageAID, byte[] appletAID, byte[] instanceAID, int privileges, byte[] params) {
		this(P1, packageAID, appletAID, instanceAID, privileges, params);
	}
	
	public InstallForInstallAPDU(int p1, byte[] packageAID, byte[] appletAID, byte[] instanceAID, int privileges, byte[] params) {
		super(CLA, INS, p1, P2, 0);

		// The fixed part has one length byte for each of the three AIDs, the privilege length and
		// value, the parameter block length, the 0xC9 tag and its length. Each non-null array then
		// adds its own size.
		int length = 9;
		if (packageAID != null) length += packageAID.length;
		if (appletAID != null) length += appletAID.length;
		if (instanceAID != null) length += instanceAID.length;
		if (params != null) length += params.length;

		byte[] data = new byte[length];

		// Each AID is written as a length byte followed by its bytes. A null or empty AID leaves
		// its length byte zero, and p then just steps past it.
		int p = 0;
		if (packageAID != null && packageAID.length != 0) {
			/* length */
			data[p] = (byte) packageAID.length;
			/* value */
			System.arraycopy(packageAID, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		p++;
		if (appletAID != null && appletAID.length != 0) {
			/* length */
			data[p] = (byte) appletAID.length;
			/* value */
			System.arraycopy(appletAID, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		p++;
		if (instanceAID != null && instanceAID.length != 0) {
			/* length */
			data[p] = (byte) instanceAID.length;
			/* value */
			System.arraycopy(instanceAID, 0, data, p+1, data[p] & 0xff);
			p += data[p] & 0xff;
		}
		p++;
		/* privileges: one byte long */
		data[p++] = 0x01;
		// Only the low byte of privileges is kept.
		data[p++] = (byte) privileges;
		/* length */
		if (params == null) params = new byte[0];
		data[p++] = (byte)(2 + params.length);
		/* value */
		data[p++] = APP_PARAMS;
		data[p] = (byte) params.length;
		// Example: AIDs of 5, 6 and 6 bytes with no params give 26 bytes, the privilege pair at 20
		// and 21, then 02 C9 00 at 22 to 24. Byte 25 is never written and stays zero.
		System.arraycopy(params, 0, data, p+1, data[p] & 0xff);

		this.setData(data);
		
		this.setName(NAME);
	}

}
