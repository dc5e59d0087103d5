/*
 * Holds a card's raw reply, whose last two bytes are always read as the status word; it needs at
 * least two bytes.
 */
package raldalia.cad;

import raldalia.util.Util;

/**
 * A card's answer: the data, then the status word SW1 SW2.
 */
public class ResponseAPDU {

	protected byte[] bytes;

	public ResponseAPDU(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getData() {
		byte[] data = new byte[bytes.length - 2];
		System.arraycopy(bytes, 0, data, 0, data.length);
		return data;
	}

	public int getSW() {
		// The & 0xFF masks stop sign extension, so the bytes 90 00 give 0x9000, not a negative
		// int.
		return ((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF);
	}

	public String toString() {
		return "data: " + Util.byteArrayToHexString(getData(), " ") + " SW: " + String.format("%04X", getSW());
	}
}
