/*
 * Declares the remote wallet API that the client calls through RMI, plus the reason codes the card
 * throws in UserException.
 */
package pelnoNo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javacard.framework.UserException;

public interface WalletInterface extends Remote {
	
	final short SOLDE_MAX = Short.MAX_VALUE;
	
	final short SOLDE_MIN = Short.MIN_VALUE;
	
	/**
	 * These codes reach the client through UserException.getReason; ERR_ACCESS means there is no
	 * validated login.
	 */
	final short ERR_CREDIT = (short) 0x6A82;
	
	final short ERR_DEBIT = (short) 0x6001;

	final short ERR_SOLDE = (short) 0x6002;

	final short ERR_OVERFLOW = (short) 0x6003;

	final short ERR_UNDERFLOW = (short) 0x6004;

	final short ERR_ACCESS = (short) 0x6000;
	
	/**
	 * Returns false on a wrong PIN, or once all tries are used up.
	 */
	public boolean login(byte[] pin) throws RemoteException, UserException;

	public void crediter(short credit) throws RemoteException, UserException;

	public void debiter(short debit) throws RemoteException, UserException;
	
	public short getSolde() throws RemoteException, UserException;
	
	public void delog() throws RemoteException, UserException;
	
	public void setPIN(byte[] newPin) throws RemoteException, UserException;
}
