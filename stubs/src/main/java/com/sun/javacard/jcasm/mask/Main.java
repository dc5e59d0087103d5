/*
 * Stand-in for the card vendor's mask generator, which can't be had: it only prints its name
 * and the arguments it received, and exits 0.
 */
package com.sun.javacard.jcasm.mask;

public class Main {

	public static void main(String[] args) {
		System.out.println("com.sun.javacard.jcasm.mask.Main " + String.join(" ", args));
	}
}
