/*
 * Converts hex text to bytes and back, two hex digits per byte.
 */
package com.common.pos.api.util;

public class Utils {

	/**
	 * @param hex 十六进制字符串，如 "53353541"
	 * @return 对应的字节
	 */
	public static byte[] toBytes(String hex) {
		// An odd length drops the last digit.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * @return 大写十六进制字符串，无分隔符
	 */
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking keeps byte -1 as FF rather than FFFFFFFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
