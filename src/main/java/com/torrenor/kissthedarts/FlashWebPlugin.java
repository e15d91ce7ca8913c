/*
 * Offers one static method, decrypt, which ignores both arguments and always throws
 * UnsupportedOperationException, so every caller must catch that failure.
 */
package com.torrenor.kissthedarts;

/**
 * The decoder that onCreate asks for the hidden package name. This build ships no decoder:
 * decrypt always throws, and onCreate then compares the literal that it already holds, so the
 * package check stays in force.
 */
public class FlashWebPlugin {

	public static String decrypt(String data, String key) throws Exception {
		throw new UnsupportedOperationException("no decoder in this build");
	}
}
