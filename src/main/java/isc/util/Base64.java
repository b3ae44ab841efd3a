package isc.util;

import java.util.regex.Pattern;

/**
 * Base64文本的判断与解码
 */
public class Base64 {

	/**
	 * '=' may appear only in the last group. "0a1b2c" fails because its last group has two
	 * characters and no "==".
	 */
	private static final Pattern BASE64 = Pattern
			.compile("(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");

	/**
	 * Base64 text only: groups of four alphabet characters, '=' padding at the end; the empty text
	 * counts.
	 */
	public static boolean isBase64String(String str) {
		return BASE64.matcher(str).matches();
	}

	public static byte[] decode(String str) {
		// java.util.Base64 throws IllegalArgumentException on text it cannot decode.
		return java.util.Base64.getDecoder().decode(str);
	}
}
