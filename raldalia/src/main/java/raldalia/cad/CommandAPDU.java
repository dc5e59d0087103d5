package raldalia.cad;

import raldalia.util.Util;

/**
 * Base of the command APDUs: header, optional data (Lc and the bytes) and optional Le.
 */
public class CommandAPDU {

	/**
	 * Le value that leaves the Le byte out.
	 */
	public static final int NO_LE = -1;

	protected int cla;
	protected int ins;
	protected int p1;
	protected int p2;
	protected byte[] data;
	protected int le;
	protected String name = "APDU";

	public CommandAPDU(int cla, int ins, int p1, int p2, int le) {
		this(cla, ins, p1, p2, null, le);
	}

	public CommandAPDU(int cla, int ins, int p1, int p2, byte[] data) {
		this(cla, ins, p1, p2, data, NO_LE);
	}

	/**
	 * Data may be null or empty, and both leave out Lc. NO_LE leaves out Le, while Le 0 still
	 * sends a 00 byte.
	 */
	public CommandAPDU(int cla, int ins, int p1, int p2, byte[] data, int le) {
		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;
		this.data = data;
		this.le = le;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The bytes to send: CLA INS P1 P2, then Lc and the data when there is data, then Le when
	 * one is set.
	 */
	public byte[] getBytes() {
		int dataLength = (data == null ? 0 : data.length);
		// Lc and Le are one byte each. SELECT with a 5-byte AID and Le 0 gives 4 + 1 + 5 + 1 = 11
		// bytes.
		byte[] bytes = new byte[4 + (dataLength > 0 ? 1 + dataLength : 0) + (le != NO_LE ? 1 : 0)];
		bytes[0] = (byte) cla;
		bytes[1] = (byte) ins;
		bytes[2] = (byte) p1;
		bytes[3] = (byte) p2;
		if (dataLength > 0) {
			bytes[4] = (byte) dataLength;
			System.arraycopy(data, 0, bytes, 5, dataLength);
		}
		if (le != NO_LE)
			bytes[bytes.length - 1] = (byte) le;
		return bytes;
	}

	protected static String byteArrayToString(byte[] bytes) {
		return Util.byteArrayToHexString(bytes, "");
	}

	public String toString() {
		return name + ": " + Util.byteArrayToHexString(getBytes(), " ");
	}
}
