package raldalia.cad;

/**
 * A response whose status word is not the one the command expected.
 */
public class BadResponseStatusException extends Exception {

	protected ResponseAPDU rapdu;

	/**
	 * The message names the command and both status words, e.g. "expected SW 9000, got data:  SW:
	 * 6D00".
	 */
	public BadResponseStatusException(CommandAPDU capdu, ResponseAPDU rapdu, int expectedSW) {
		super(capdu.name + ": expected SW " + String.format("%04X", expectedSW) + ", got " + rapdu);
		this.rapdu = rapdu;
	}

	public ResponseAPDU getResponse() {
		return rapdu;
	}
}
