/*
 * Static text transforms: a repeating-key XOR used for the sentence database columns, and
 * conversion from simplified to traditional characters through opencc4j.
 */
package com.garrirex.library.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Text helpers: the sentence database's keyed encoding and the conversion to traditional
 * characters.
 */
public final class TextTransform {

	private TextTransform() {
	}

	/**
	 * XOR with the key's bytes, repeated. Being its own inverse, it also encodes.
	 */
	public static byte[] decode(byte[] data, String key) {
		byte[] keyBytes = key.getBytes();
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Byte i uses key byte i modulo the key length; with a 3-byte key, data bytes 0 to 4
			// use key bytes 0, 1, 2, 0, 1.
			result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
		}
		return result;
	}

	/** The text in traditional characters. */
	public static String convert(String text) {
		return ZhConverterUtil.toTraditional(text);
	}
}
