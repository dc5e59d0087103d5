/*
 * Keeps a PIN-protected short balance on the card and serves it over Java Card RMI. A successful
 * login sets the PIN's validated state, which crediter, debiter, getSolde and setPIN all require,
 * and delog clears it. Rejected calls throw a UserException whose reason is one of the interface's
 * error codes.
 */
package pelnoNo;

import java.rmi.RemoteException;

import javacard.framework.OwnerPIN;
import javacard.framework.UserException;
import javacard.framework.service.CardRemoteObject;

public class Wallet extends CardRemoteObject implements WalletInterface {

	protected OwnerPIN pin;

	private short solde = 0;

	public Wallet() {
		// Three tries are allowed before the PIN blocks, and PINs are at most four bytes.
		this.pin = new OwnerPIN((byte) 3, (byte) 4);
		pin.update(new byte[4], (short) 0, (byte) 4);
	}
	
	public boolean login(byte[] tryPin) throws RemoteException, UserException {
		return pin.check(tryPin, (short)0, (byte)tryPin.length);
	}


	public void crediter(short credit) throws RemoteException, UserException {
		// verification du pin
		if (!pin.isValidated()) {
			UserException.throwIt(ERR_ACCESS);
		}
		if (credit < 0) {
			UserException.throwIt(ERR_CREDIT);
		}
		// Catches wrap-around: solde 32700 plus credit 100 gives -32736 as a short, so the credit
		// is refused.
		if ((short) (solde + credit) < 0) {
			UserException.throwIt(ERR_OVERFLOW);
		}

		solde += credit;
	}

	public void debiter(short debit) throws RemoteException, UserException {

		if (!pin.isValidated()) {
			UserException.throwIt(ERR_ACCESS);
		}
		if (debit < 0) {
			UserException.throwIt(ERR_DEBIT);
		}
		if (solde < debit) {
			UserException.throwIt(ERR_SOLDE);
		}
		if ((short) (solde - debit) < 0) {
			UserException.throwIt(ERR_UNDERFLOW);
		}

		this.solde -= debit;
	}

	public void delog() throws RemoteException, UserException {
		this.pin.reset();
	}

	public void setPIN(byte[] newPin) throws RemoteException, UserException {
		if (!pin.isValidated()) {
			UserException.throwIt(ERR_ACCESS);
		}
		// update also clears the validated state, so a new login is needed afterwards.
		pin.update(newPin, (short) 0, (byte) newPin.length);
	}
	
	public short getSolde() throws RemoteException, UserException{
		if (!pin.isValidated()) {
			UserException.throwIt(ERR_ACCESS);
		}
		return this.solde;
	}
}
