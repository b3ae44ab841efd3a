/*
 * Makes zero-terminated byte strings: "ab" gives the three bytes a, b, 0.
 */
package isc.util;

public class CommonMethod {

	/**
	 * 字符串转换为以0结尾的字节数组
	 */
	public static byte[] strToByte(String str) {
		byte[] text = str.getBytes();
		byte[] bytes = new byte[text.length + 1];
		System.arraycopy(text, 0, bytes, 0, text.length);
		return bytes;
	}
}
