import raldalia.cad.BadResponseStatusException;
import raldalia.cad.CAD;
import raldalia.cad.GetDataAPDU;
import raldalia.cad.PCSCCAD;
import raldalia.cad.SelectAPDU;

/**
 * Example of the raldalia.cad library: selects the wallet applet, then sends a command that the
 * applet refuses.
 */
public class CadExample {

	public static void main(String[] args) throws Exception {
		// Same AID as the wallet tests select; the SELECT must pass before the GET DATA, which the
		// applet refuses.
		byte[] aid = {(byte) 0xA0, 0x00, 0x00, 0x18, 0x50, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x41, 0x44, 0x41};
		// The name must match a PC/SC reader exactly, or connect throws CADException.
		CAD cad = new PCSCCAD("Gemplus USB Smart Card Reader 0");
		cad.connect();
		cad.sendAPDUAndVerify(new SelectAPDU(aid));
		try {
			cad.sendAPDUAndVerify(new GetDataAPDU(GetDataAPDU.TAG_CARD_PRODUCTION_LIFE_CYCLE));
		} catch (BadResponseStatusException e) {
			System.out.println("BadResponseStatusException: " + e.getMessage());
		}
		cad.disconnect();
	}
}
