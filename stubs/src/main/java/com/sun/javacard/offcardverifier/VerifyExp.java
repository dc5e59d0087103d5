/*
 * Stand-in for the card vendor's export file verifier, which can't be had: it only prints its name
 * and the arguments it received, and exits 0.
 */
package com.sun.javacard.offcardverifier;

public class VerifyExp {

	public static void main(String[] args) {
		System.out.println("com.sun.javacard.offcardverifier.VerifyExp " + String.join(" ", args));
	}
}
