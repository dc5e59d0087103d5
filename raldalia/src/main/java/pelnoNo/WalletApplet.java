/*
 * Installs one Wallet as the card's RMI object and passes every incoming APDU to a dispatcher that
 * runs the RMI service on it.
 */
package pelnoNo;

import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.service.Dispatcher;
import javacard.framework.service.RMIService;

public class WalletApplet extends Applet {

	private Dispatcher dispatcher;

	protected WalletApplet() {
		RMIService service = new RMIService(new Wallet());
		dispatcher = new Dispatcher((short) 1);
		dispatcher.addService(service, Dispatcher.PROCESS_COMMAND);
	}

	public static void install(byte buffer[], short off, byte len) {
		// The install data starts with the AID length byte, followed by the AID itself.
		new WalletApplet().register(buffer, (short) (off + 1), buffer[off]);
	}

	public void process(APDU apdu) {
		dispatcher.process(apdu);
	}

	@Override
	public boolean select() {
		return super.select();
	}

	@Override
	public void deselect() {
		super.deselect();
	}
}
