package com.teldania.golf.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5 {

	/**
	 * MD5 of the bytes as 32 lower-case hex digits.
	 */
	public static String hexdigest(byte[] bytes) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest(bytes)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
