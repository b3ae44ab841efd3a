/*
 * Each test expects one specific failure: an AuthException with a given code, or an
 * IllegalArgumentException where Client refuses input before any bytes go out.
 */
package isc.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import isc.crypt.CryptError;
import isc.stub.TestDevice;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the jobs rest on: which container a call reaches, the checks Client makes before
 * it sends, and device errors.
 */
public class RulesTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		TestDevice.start();
	}

	@Test
	public void containers() throws Exception {
		byte[] first = Auth.readPid("container1", 1);
		// A null container means container1, the first configured one.
		assertArrayEquals(first, Auth.readPid(null, 1));
		assertFalse(Arrays.equals(first, Auth.readPid("container2", 1)));
		try {
			Auth.readPid("nosuch", 1);
			fail();
		} catch (AuthException e) {
			// An unknown container name fails with 225.
			assertEquals(225, e.getErrCode());
		}
	}

	@Test
	public void clientChecksBeforeSending() throws Exception {
		try {
			// Empty data and a dashed time each throw IllegalArgumentException; an algorithm name
			// in the wrong case gives code 58.
			Auth.encrypt(new byte[0], AuthTest.IV, "GBSMS4_CBC");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			Auth.signP7(AuthTest.DATA, "2026-12-12 08:30:00", "SHA1withRSA", 2);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			Auth.signP1(AuthTest.DATA, "SHA1WITHRSA");
			fail();
		} catch (AuthException e) {
			assertEquals(58, e.getErrCode());
		}
	}

	@Test
	public void deviceErrorCarriesCryptErrorText() throws Exception {
		byte[] key = Skm.exportKey(Auth.readPid(1));
		// Flipping the exported key's last byte breaks its check, so importKey fails with 43, and
		// the message is CryptError's text for 43.
		key[key.length - 1] ^= 1;
		try {
			Skm.importKey(key, 3);
			fail();
		} catch (AuthException e) {
			assertEquals(43, e.getErrCode());
			assertEquals(CryptError.getErrorMsg(43), e.getMessage());
		}
	}
}
