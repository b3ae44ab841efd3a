/*
 * Edge inputs for the util helpers: empty text decodes to no bytes both ways, and len limits
 * bin2hex.
 */
package isc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Base64 where the text parses as Base64, else hex; strToByte's trailing zero; hex both ways.
 */
public class UtilTest {

	@Test
	public void base64OrHex() {
		assertTrue(Base64.isBase64String("QUJD"));
		assertTrue(Base64.isBase64String("QUI="));
		assertTrue(Base64.isBase64String(""));
		assertFalse(Base64.isBase64String("0a1b2c"));
		// '=' may appear only as trailing padding, so "QU=I" fails; "0a1b2c" fails because its
		// last two characters form an unpadded partial group.
		assertFalse(Base64.isBase64String("QU=I"));
		assertArrayEquals("ABC".getBytes(), Base64.decode("QUJD"));
		assertArrayEquals(new byte[0], Base64.decode(""));
		assertArrayEquals(new byte[0], Encoding.hex2bin(""));
	}

	@Test
	public void strToByteEndsWithZero() {
		assertArrayEquals(new byte[] { 'a', 'b', 0 }, CommonMethod.strToByte("ab"));
	}

	@Test
	public void hexBothWays() {
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff, 0x10 }, Encoding.hex2bin("0aFF10"));
		// len 2 converts only the first two bytes, so 0x10 is left out.
		assertEquals("0AFF", Encoding.bin2hex(new byte[] { 0x0a, (byte) 0xff, 0x10 }, 2));
	}
}
