/*
 * Implements the CardAccessor that JCRMIConnect uses, on top of javax.smartcardio. The constructor
 * opens a T=0 connection on one named reader. exchangeAPDU sends command bytes over the basic
 * channel and returns the reply, and closeCard disconnects.
 */
package rmiClient;

import com.sun.javacard.clientlib.CardAccessor;

import java.io.IOException;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import raldalia.util.Util;

public class PCSCAccessor implements CardAccessor{

	Card c;
	CardChannel cc;
	CommandAPDU capdu;
	ResponseAPDU rapdu;

	public PCSCAccessor () {
		TerminalFactory tf = TerminalFactory.getDefault();
		CardTerminals list = tf.terminals();
		CardTerminal cad = list.getTerminal("Gemplus USB Smart Card Reader 0");
		try {
			// Any failure here, including a missing reader, ends the process.
			this.c = cad.connect("T=0");
			System.out.println("Card: " + c);

			ATR atr = c.getATR();
			System.out.println("ATR: " +
					Util.byteArrayToHexString(atr.getBytes(), " ")+"\n");
			this.cc = c.getBasicChannel();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	public void closeCard() throws Exception {
		try {
			// true asks the reader to reset the card on disconnect.
			this.c.disconnect(true);
		} catch (CardException c) {
			System.out.println(c.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("null")
	public byte[] exchangeAPDU(byte[] command) throws IOException {
		byte retourBuffer[]=new byte[2];
		byte apduBuffer[] = null;
		try {
			// ResponseAPDU always holds at least the two status bytes, so the indexing below stays
			// in range.
			apduBuffer = this.cc.transmit(new CommandAPDU(command)).getBytes();
			// recuperation du retour code de la carte (SW1 SW2)
			retourBuffer[0]=apduBuffer[apduBuffer.length-2];
			retourBuffer[1]=apduBuffer[apduBuffer.length-1];
			// mise en forme du retour de la fonction :
			// (SW1 SW2) + (Reponse de la carte si elle a envoyé)
			byte retour[] = new byte[apduBuffer.length];
			retour[0]=retourBuffer[0];
			retour[1]=retourBuffer[1];
			// The data shifts two places to the right: a reply D1 D2 90 00 comes back as 90 00 D1
			// D2.
			for (int i = 0; i < apduBuffer.length-2; i++) {
				retour[i+2] = apduBuffer[i];
			}
			return retour;
		} catch (CardException ce) {
			System.out.println(ce.getMessage());
		}
		// Reached only after a CardException, so callers get null instead of an IOException.
		return null;
	}

	@Override
	public String toString() {
		return "card accessor PCSC gp [made in ACME LAB]";
	}
}
