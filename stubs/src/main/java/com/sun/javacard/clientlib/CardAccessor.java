/*
 * Stand-in for the card vendor's client library interface to a card, which can't be had.
 */
package com.sun.javacard.clientlib;

import java.io.IOException;

public interface CardAccessor {

	/**
	 * Sends a command APDU and answers SW1 SW2 followed by the response data.
	 */
	byte[] exchangeAPDU(byte[] command) throws IOException;

	void closeCard() throws Exception;
}
