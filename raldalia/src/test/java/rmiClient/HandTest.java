/*
 * Runs Hand.main with System.out redirected to a UTF-8 buffer, and restores the real stream in
 * finally even when main throws. It then matches the printed trace of the wallet session against a
 * pattern.
 */
package rmiClient;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Hand's sequence through PCSCAccessor, JCRMIConnect and the wallet applet on the stand-in reader.
 */
public class HandTest {

	@Test
	public void runsTheWalletSequence() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Hand.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		// (?s) lets .* cross line breaks in the card and ATR lines. The escaped é matches because
		// the output is both written and decoded as UTF-8.
		assertTrue(printed, printed.matches("(?s)Card: .*\nATR: 3B .*"
				+ "<T> login : true\n<> get solde : 0\n<T> cr\u00e9diter\n<> get solde : 100\n"
				+ "<T> debiter\n<> get solde : 50\n<T> delog\n<F>close ok\n"));
	}
}
