package raldalia.util;

public class Util {

	/**
	 * Upper-case hex of each byte, joined by the separator: {0x3B, 0x02} with " " gives "3B 02".
	 */
	public static String byteArrayToHexString(byte[] bytes, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(separator);
			// 0x100 | b forces three hex digits, so substring(1) keeps leading zeros: 0x0A gives
			// "0A".
			sb.append(Integer.toHexString(0x100 | (bytes[i] & 0xFF)).substring(1).toUpperCase());
		}
		return sb.toString();
	}
}
