/*
 * Connects to the card through a PC/SC reader, selects the wallet applet and gets its remote
 * Wallet reference. It then runs a fixed scenario: login, read the balance, credit 100, debit 50,
 * read again, logout. The card connection is closed in main's finally block.
 */
package rmiClient;

import com.sun.javacard.clientlib.CardAccessor;
import com.sun.javacard.rmiclientlib.JCRMIConnect;

import java.rmi.RemoteException;

import javacard.framework.UserException;

import pelnoNo.WalletInterface;

public class Hand {

	/**
	 * Must match the AID the applet registered under at install.
	 */
	private static byte[] AID = {(byte) 0xA0, (byte) 0x00, (byte) 0x00,
			(byte) 0x18, (byte) 0x50, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x52, (byte) 0x41,
			(byte) 0x44, (byte) 0x41 };

	static CardAccessor ca = null;

	WalletInterface wallet;

	public static void testRemoteInterface(WalletInterface w) throws Exception {
		try {
			System.out.println("entering testRemoteInt");
			byte[] p = new byte[4];
			// If login fails, the next getSolde throws ERR_ACCESS, printed as its decimal reason
			// 24576, and the remaining steps are skipped.
			System.out.println("<T> login : " + w.login(p));
			System.out.println("<> get solde : " + w.getSolde());
			System.out.println("<T> cr\u00e9diter");
			w.crediter((short) 100);
			System.out.println("<> get solde : " + w.getSolde());
			System.out.println("<T> debiter");
			w.debiter((short) 50);
			System.out.println("<> get solde : " + w.getSolde());
			System.out.println("<T> delog");
			// Clears the validated PIN, so the card needs a fresh login next session.
			w.delog();
		} catch (UserException u) {
			System.out.println(u.getReason());
		} catch (RemoteException ex) {
			System.out.println(ex.getMessage());
		}

	}

	public static void main(String[] args) {
		
		try {
			ca = new PCSCAccessor(); // use PC/SC card accessor


			JCRMIConnect jcrmi = new JCRMIConnect(ca);
			jcrmi.selectApplet(AID, (byte) 0x10);

			// get shared object with the applet
			WalletInterface w = (WalletInterface) jcrmi
					.getInitialReference();

			// perform remote method calls with shared
			// objects
			testRemoteInterface(w);

		} catch (Exception e) {
			System.out.println("<M>exception Main: " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				ca.closeCard();
				System.out.println("<F>close ok");

			} catch (Exception e) {
				System.out.println("<F>close " + e.getMessage());
			}
		}
	}

}
