package raldalia.cad;

/**
 * A response whose status word is not the one the command expected.
 */
public class BadResponseStatusException extends Exception {

	protected CommandAPDU capdu;
	protected ResponseAPDU rapdu;
	protected int expectedSW;

	public BadResponseStatusException(CommandAPDU capdu, ResponseAPDU rapdu, int expectedSW) {
		super(capdu.name + ": expected SW " + String.format("%04X", expectedSW) + ", got " + rapdu);
		this.capdu = capdu;
		this.rapdu = rapdu;
		this.expectedSW = expectedSW;
	}

	public ResponseAPDU getResponse() {
		return rapdu;
	}
}
