package raldalia.cad;

import javax.smartcardio.ATR;

/**
 * Base for card readers. Subclasses supply connect, disconnect and the raw send, and callers go
 * through sendAPDU.
 */
public abstract class CAD {

	protected String name;
	
	public CAD(String name) {
		this.setName(name);
	}

	public abstract ATR connect() throws CADException;
	public abstract void disconnect() throws CADException;

	/**
	  * Send the command APDU to the card and return the corresponding response APDU.
	  */
	public ResponseAPDU sendAPDU(CommandAPDU capdu) throws CADException {
		// Both APDUs are echoed to standard output around every send made through this method.
		System.out.println(" (capdu) " + capdu.toString());
		ResponseAPDU rapdu = this.send(capdu);
		System.out.println("(rapdu) " + rapdu.toString() + "\n");
		return rapdu;
	}
	
	protected abstract ResponseAPDU send(CommandAPDU capdu) throws CADException;
	
	/**
	  * Send the command APDU to the card and check that the response APDU has returned the expected SW.
	  */
	public ResponseAPDU sendAPDUAndVerify(CommandAPDU capdu, int sw) throws CADException, BadResponseStatusException {
		ResponseAPDU rapdu = this.sendAPDU(capdu);
		// Any other status word throws, carrying the command, the response and the expected value.
		if (rapdu.getSW() != sw)
			throw new BadResponseStatusException(capdu, rapdu, sw);
		else
			return rapdu;
	}
	
	/**
	  * Send the command APDU to the card and check that the response APDU has returned the SW 0x9000.
	  */
	public ResponseAPDU sendAPDUAndVerify(CommandAPDU capdu) throws CADException, BadResponseStatusException {
		return this.sendAPDUAndVerify(capdu, 0x9000);
	}
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

}
