/*
 * Tests the wallet applet over Java Card RMI. wallet() selects the applet and casts the initial
 * remote reference, and each test then drives logins and amounts through it. assertReason checks
 * that a call ends in a UserException carrying the expected reason code.
 */
package pelnoNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.javacard.rmiclientlib.JCRMIConnect;

import javacard.framework.UserException;

import org.junit.Test;

import rmiClient.PCSCAccessor;

/**
 * The wallet's rules over card RMI, each test on a freshly installed card in the stand-in reader.
 */
public class WalletTest {

	private static final byte[] AID = {(byte) 0xA0, 0x00, 0x00, 0x18, 0x50, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x41, 0x44, 0x41};

	private static final byte[] PIN = new byte[4];

	private WalletInterface wallet() throws Exception {
		JCRMIConnect jcrmi = new JCRMIConnect(new PCSCAccessor());
		jcrmi.selectApplet(AID, (byte) 0x10);
		return (WalletInterface) jcrmi.getInitialReference();
	}

	private interface Call {
		void run() throws Exception;
	}

	private void assertReason(short reason, Call call) throws Exception {
		try {
			call.run();
			// fail throws an AssertionError, which the catch below does not take, so a call that
			// returns normally fails the test.
			fail("no UserException");
		} catch (UserException e) {
			assertEquals(reason, e.getReason());
		}
	}

	@Test
	public void accessNeedsALogin() throws Exception {
		final WalletInterface w = wallet();
		assertReason(WalletInterface.ERR_ACCESS, new Call() { public void run() throws Exception { w.getSolde(); } });
		assertReason(WalletInterface.ERR_ACCESS, new Call() { public void run() throws Exception { w.crediter((short) 1); } });
		assertReason(WalletInterface.ERR_ACCESS, new Call() { public void run() throws Exception { w.setPIN(new byte[] { 1 }); } });
		assertTrue(w.login(PIN));
		w.crediter((short) 5);
		// After delog the earlier credit stays, but every operation needs a new login again.
		w.delog();
		assertReason(WalletInterface.ERR_ACCESS, new Call() { public void run() throws Exception { w.debiter((short) 1); } });
	}

	@Test
	public void thirdWrongPinBlocksTheRightOne() throws Exception {
		WalletInterface w = wallet();
		byte[] wrong = { 1, 2, 3, 4 };
		// One wrong attempt followed by the right PIN shows that a single failure does not block;
		// the three wrong ones in a row then block even the right PIN.
		assertFalse(w.login(wrong));
		assertTrue(w.login(PIN));
		for (int i = 0; i < 3; i++)
			assertFalse(w.login(wrong));
		assertFalse(w.login(PIN));
	}

	@Test
	public void amountsOutsideTheRulesGiveTheirReasons() throws Exception {
		final WalletInterface w = wallet();
		w.login(PIN);
		assertReason(WalletInterface.ERR_CREDIT, new Call() { public void run() throws Exception { w.crediter((short) -1); } });
		assertReason(WalletInterface.ERR_DEBIT, new Call() { public void run() throws Exception { w.debiter((short) -1); } });
		w.crediter((short) 10);
		// The balance is 10 here, so debiting 11 would take it below zero.
		assertReason(WalletInterface.ERR_SOLDE, new Call() { public void run() throws Exception { w.debiter((short) 11); } });
		// 10 + 32757 = 32767, the largest short, so crediting 1 more must fail with ERR_OVERFLOW
		// and leave the balance at 32767.
		w.crediter((short) 32757);
		assertReason(WalletInterface.ERR_OVERFLOW, new Call() { public void run() throws Exception { w.crediter((short) 1); } });
		assertEquals(32767, w.getSolde());
	}

	@Test
	public void setPinChangesTheLogin() throws Exception {
		WalletInterface w = wallet();
		// The new PIN has three bytes, one fewer than PIN, so setPIN is expected to take a PIN of
		// another length.
		byte[] newPin = { 9, 8, 7 };
		w.login(PIN);
		w.setPIN(newPin);
		w.delog();
		assertFalse(w.login(PIN));
		assertTrue(w.login(newPin));
	}
}
