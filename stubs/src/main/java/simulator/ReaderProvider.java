/*
 * Stand-in for the PC/SC reader and the card in it, which are a device: a javax.smartcardio
 * TerminalFactory of type "CardSimulator" whose one reader holds a jcardsim card with an applet
 * installed. The reader name, the applet's AID and its class come from simulator/reader.properties.
 * Each listing of the readers finds a freshly installed card.
 */
package simulator;

import com.licel.jcardsim.smartcardio.CardSimulator;
import com.licel.jcardsim.smartcardio.CardTerminalSimulator;
import com.licel.jcardsim.utils.AIDUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.util.Properties;

import javacard.framework.AID;
import javacard.framework.Applet;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

public class ReaderProvider extends Provider {

	public ReaderProvider() {
		super("CardSimulator", "1.0", "Stand-in PC/SC reader holding a jcardsim card");
		put("TerminalFactory.CardSimulator", Factory.class.getName());
	}

	public static class Factory extends TerminalFactorySpi {

		public Factory(Object parameter) {
		}

		protected CardTerminals engineTerminals() {
			try {
				Properties settings = new Properties();
				InputStream in = ReaderProvider.class.getResourceAsStream("reader.properties");
				settings.load(in);
				in.close();
				String name = settings.getProperty("reader");
				AID aid = AIDUtil.create(settings.getProperty("aid"));
				// Install parameters as WalletApplet.install reads them: [AID length][AID][0][0].
				byte[] parameters = new byte[aid.getBytes(new byte[16], (short) 0) + 3];
				parameters[0] = aid.getBytes(parameters, (short) 1);
				CardSimulator card = new CardSimulator();
				card.installApplet(aid, Class.forName(settings.getProperty("applet")).asSubclass(Applet.class),
						parameters, (short) 0, (byte) parameters.length);
				CardTerminals terminals = CardTerminalSimulator.terminals(name);
				card.assignToTerminal(terminals.getTerminal(name));
				return terminals;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
