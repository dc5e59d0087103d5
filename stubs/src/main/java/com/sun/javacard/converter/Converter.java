/*
 * Stand-in for the card vendor's Java Card converter, which can't be had: it only prints its name
 * and the arguments it received, and exits 0.
 */
package com.sun.javacard.converter;

public class Converter {

	public static void main(String[] args) {
		System.out.println("com.sun.javacard.converter.Converter " + String.join(" ", args));
	}
}
