/*
 * Runs every Auth and Skm job as a produce-then-consume pair against the device that TestDevice
 * starts once for the class. Each test checks that the second call restores or accepts what the
 * first made. A test reaches the default container unless it names one, and keys travel as DER,
 * Base64 or hex as each job needs.
 */
package isc.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import isc.stub.TestDevice;
import isc.util.Encoding;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job, through Auth and Skm as an application calls them, against the stand-in device.
 */
public class AuthTest {

	/**
	 * 35 bytes of UTF-8 (eight three-byte characters, a space and ten digits), not a multiple of
	 * 16, so block padding is exercised.
	 */
	static final byte[] DATA = "加密设备测试数据 0123456789".getBytes(StandardCharsets.UTF_8);

	static final byte[] IV = "0123456789abcdef".getBytes();

	@BeforeClass
	public static void startDevice() throws Exception {
		TestDevice.start();
	}

	static String publicKey(String container) throws AuthException {
		// Base64 of the container's DER public key, the form that verifyP1 and envelop take; null
		// means the first configured container.
		return Base64.getEncoder().encodeToString(Auth.readPid(container, 1));
	}

	@Test
	public void readPid() throws Exception {
		byte[] der = Auth.readPid(1);
		assertEquals("RSA", KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)).getAlgorithm());
		// readPid(0) returns the same key as uppercase hex text rather than DER bytes.
		assertEquals(Encoding.bin2hex(der, der.length), new String(Auth.readPid(0)));
	}

	@Test
	public void encryptThenDecrypt() throws Exception {
		byte[] cipherText = Auth.encrypt(DATA, IV, "GBSMS4_CBC");
		assertFalse(Arrays.equals(DATA, cipherText));
		assertArrayEquals(DATA, Auth.decrypt(cipherText, IV, "GBSMS4_CBC"));
	}

	@Test
	public void publicKeyEncryptThenPrivateKeyDecrypt() throws Exception {
		byte[] cipherText = Auth.publicKeyEncrypt(DATA, 1, Auth.readPid(1));
		assertArrayEquals(DATA, Auth.privateKeyDecrypt(cipherText, 1));
	}

	@Test
	public void signP1ThenVerifyP1() throws Exception {
		byte[] sign = Auth.signP1(DATA, "SHA1withRSA");
		assertTrue(Auth.verifyP1(DATA, sign, "SHA1withRSA", publicKey(null), 1));

		// One flipped bit makes verifyP1 throw code 39 instead of returning false.
		sign[7] ^= 1;
		try {
			Auth.verifyP1(DATA, sign, "SHA1withRSA", publicKey(null), 1);
			fail();
		} catch (AuthException e) {
			assertEquals(39, e.getErrCode());
		}
	}

	@Test
	public void signP7ThenVerifySignP7() throws Exception {
		// The time must be "yyyyMMdd HH:mm:ss"; RulesTest shows that a dashed date is refused
		// before sending.
		byte[] p7 = Auth.signP7(DATA, "20261212 08:30:00", "SHA1withRSA", 2);
		assertTrue(Auth.verifySignP7(DATA, p7, "SHA1withRSA", null));
	}

	@Test
	public void envelopThenDevelop() throws Exception {
		byte[] envelope = Auth.envelop(DATA, publicKey(null), "GBSMS4_CBC", "SHA1withRSA", 1);
		assertArrayEquals(DATA, Auth.develop(envelope, Auth.readPid(1)));
	}

	@Test
	public void envelopD9ThenDevelopD9() throws Exception {
		byte[] d9 = Auth.envelopD9(DATA, 1);
		assertArrayEquals(DATA, Auth.developD9(d9, 0, null));
	}

	@Test
	public void encodeD9ThenDecodeD9() throws Exception {
		byte[] d9 = Auth.encodeD9(DATA, "第二部分".getBytes(), IV, "sign".getBytes());
		List<byte[]> parts = Auth.decodeD9(d9, IV);
		assertArrayEquals(DATA, parts.get(0));
		assertArrayEquals("第二部分".getBytes(), parts.get(1));
		assertArrayEquals("sign".getBytes(), parts.get(2));
	}

	@Test
	public void serverHelloThenSeverAuth() throws Exception {
		String[] hello = Auth.serverHello("container2", "00112233445566778899").split(":");
		byte[] random = Encoding.hex2bin(hello[1]);
		// For container2 the random's second byte is 1.
		assertEquals(1, random[1]);

		// severAuth finds container2 again from the random, and signs with its key
		byte[] sign = Base64.getDecoder().decode(Auth.severAuth("a1b2c3:" + hello[1]));
		// The signed bytes are the three bytes of a1b2c3 followed by the random, so an n-byte
		// random gives n + 3 bytes.
		byte[] signed = new byte[3 + random.length];
		System.arraycopy(Encoding.hex2bin("a1b2c3"), 0, signed, 0, 3);
		System.arraycopy(random, 0, signed, 3, random.length);
		assertTrue(Auth.verifyP1(signed, sign, "GBECSM3", publicKey("container2"), 1));
	}

	@Test
	public void generateRootKeyThenRecoveryRootKey() throws Exception {
		byte[] rootKey = Skm.generateRootKey(Auth.readPid(1));
		// recoveryRootKey and importKey report success as 0.
		assertEquals(0, Skm.recoveryRootKey(rootKey));
	}

	@Test
	public void exportKeyThenImportKey() throws Exception {
		byte[] key = Skm.exportKey(Auth.readPid(1));
		assertEquals(0, Skm.importKey(key, 3));
	}

	@Test
	public void generateKey() throws Exception {
		byte[] key = Skm.generateKey("oper".getBytes(), "skm".getBytes(), 7);
		assertEquals(0, Skm.importKey(key, 7));
	}
}
