/*
 * Connects through javax.smartcardio to the reader whose name was given to the constructor, keeps
 * the resulting Card, and sends each command's bytes over the basic channel, turning the reply
 * into this package's ResponseAPDU. Every CardException is wrapped in a CADException. connect must
 * run before send or disconnect, because both use card, which only connect sets.
 */
package raldalia.cad;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

/**
 * Card reader reached through javax.smartcardio, by the reader name this CAD was given.
 */
public class PCSCCAD extends CAD {

	protected Card card;

	public PCSCCAD(String name) {
		super(name);
	}

	public ATR connect() throws CADException {
		try {
			// getTerminal answers null rather than throwing when no reader has that name, hence
			// the explicit check.
			CardTerminal terminal = TerminalFactory.getDefault().terminals().getTerminal(name);
			if (terminal == null)
				throw new CADException("No reader named " + name);
			card = terminal.connect("*");
			return card.getATR();
		} catch (CardException e) {
			throw new CADException(e);
		}
	}

	public void disconnect() throws CADException {
		try {
			// true resets the card on disconnect.
			card.disconnect(true);
		} catch (CardException e) {
			throw new CADException(e);
		}
	}

	protected ResponseAPDU send(CommandAPDU capdu) throws CADException {
		try {
			return new ResponseAPDU(card.getBasicChannel().transmit(new javax.smartcardio.CommandAPDU(capdu.getBytes())).getBytes());
		} catch (CardException e) {
			throw new CADException(e);
		}
	}
}
