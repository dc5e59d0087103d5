/*
 * Checks the exact bytes that the command APDU classes build, compared as hex without separators,
 * and then runs a live exchange through PCSCCAD to check that sendAPDUAndVerify throws on an
 * unexpected status word.
 */
package raldalia.cad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import raldalia.util.Util;

/**
 * The bytes of each command APDU, and sendAPDUAndVerify through the stand-in reader.
 */
public class CADTest {

	private static final byte[] AID5 = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x01};
	private static final byte[] AID6 = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x01, 0x01};
	private static final byte[] AID7 = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x62, 0x03, 0x01};

	private static String hex(CommandAPDU capdu) {
		return Util.byteArrayToHexString(capdu.getBytes(), "");
	}

	@Test
	public void commandBytes() {
		// Header 00A40400, Lc 05, the five AID bytes, then Le 00.
		assertEquals("00A4040005A00000000100", hex(new SelectAPDU(AID5)));
		// With no data there is no Lc, so only the header and Le 00 follow; the tag 9F7F fills P1
		// and P2.
		assertEquals("80CA9F7F00", hex(new GetDataAPDU(GetDataAPDU.TAG_CARD_PRODUCTION_LIFE_CYCLE)));
		assertEquals("80F24001024F0000", hex(new GetStatusAPDU(GetStatusAPDU.P1_APP, GetStatusAPDU.P2_NEXT)));
		// The data is 4F, the length 05 and the AID, 7 bytes in all, hence Lc 07; this command has
		// no Le.
		assertEquals("80E40080074F05A00000000101", hex(new DeleteAPDU(DeleteAPDU.P2_ALL, AID5)));
		assertEquals("848203000411223344", hex(new ExternalAuthenticateAPDU(ExternalAuthenticateAPDU.P1_ENC, new byte[] { 0x11, 0x22, 0x33, 0x44 })));
		assertEquals("80E602000C07A000000062030100000000" + "00", hex(new InstallForLoadAPDU(AID7, null)));
		// Lc 0x13 = 19: 1+7 for the package AID, 1+5 for the security domain, 1 for an empty hash,
		// 1+2 for the parameters and 1 for an empty token. Le 00 follows.
		assertEquals("80E6020013" + "07A0000000620301" + "05A000000001" + "00" + "02EF00" + "00" + "00", hex(new InstallForLoadAPDU(AID7, AID5, new byte[] { (byte) 0xEF, 0x00 })));
		assertEquals("80E60C001A05A00000000106A0000000010106A000000001010104" + "02C9000000", hex(new InstallForInstallAPDU(AID5, AID6, AID6, 0x04, null)));
	}

	@Test
	public void sendAPDUAndVerifyChecksTheStatusWord() throws Exception {
		byte[] wallet = {(byte) 0xA0, 0x00, 0x00, 0x18, 0x50, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x41, 0x44, 0x41};
		CAD cad = new PCSCCAD("Gemplus USB Smart Card Reader 0");
		cad.connect();
		assertEquals(0x9000, cad.sendAPDUAndVerify(new SelectAPDU(wallet)).getSW());
		try {
			cad.sendAPDUAndVerify(new GetDataAPDU(GetDataAPDU.TAG_CARD_PRODUCTION_LIFE_CYCLE));
			fail("no BadResponseStatusException");
		} catch (BadResponseStatusException e) {
			// 6D00 is the ISO 7816 status word for an instruction that is not supported.
			assertEquals(0x6D00, e.getResponse().getSW());
		}
		cad.disconnect();
	}
}
