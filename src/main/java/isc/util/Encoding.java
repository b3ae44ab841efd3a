/*
 * Converts bytes to hex and Base64 and back from hex; bin2hex and encodBase64 read only the first
 * len bytes, and makeByteArray zero-fills when len exceeds the data.
 */
package isc.util;

import java.util.Arrays;

public class Encoding {

	/**
	 * 取字节数组的前len个字节
	 */
	public static byte[] makeByteArray(byte[] data, int len) {
		return Arrays.copyOf(data, len);
	}

	/**
	 * 十六进制字符串转换为字节数组
	 */
	public static byte[] hex2bin(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Pairs are read from index 0, and the length is halved, so an odd-length string drops
			// its last digit: "0a1" gives the single byte 0x0a.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节数组的前len个字节转换为大写的十六进制字符串
	 */
	public static String bin2hex(byte[] data, int len) {
		StringBuilder hex = new StringBuilder(2 * len);
		for (int i = 0; i < len; i++) {
			hex.append(String.format("%02X", data[i] & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * 字节数组的前len个字节转换为Base64字符串
	 */
	public static String encodBase64(byte[] data, int len) {
		return java.util.Base64.getEncoder().encodeToString(makeByteArray(data, len));
	}
}
