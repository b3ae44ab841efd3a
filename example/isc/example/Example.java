/*
 * Runs each job once from main, feeding each call's output into its partner call, and prints a
 * padded label with the result: hex for raw cipher text and keys, Base64 for keys and signatures.
 * Any failing call ends main with its exception.
 */
package isc.example;

import isc.auth.Auth;
import isc.auth.Skm;
import isc.util.Encoding;

import java.util.Arrays;

/**
 * Calls Auth and Skm as an application would, against the device that auth.ini names: the
 * stand-in from stubs/ when it runs (see README). Prints each result and whether each round trip
 * came back equal.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		byte[] data = "Hello, crypto device".getBytes("UTF-8");
		byte[] iv = "0123456789abcdef".getBytes();
		// readPid(1) gives the public key's DER bytes; the Base64 text of those bytes is the form
		// that verifyP1 and envelop take.
		String publicKey = base64(Auth.readPid(1));
		print("readPid(1)", publicKey);

		byte[] cipherText = Auth.encrypt(data, iv, "GBSMS4_CBC");
		print("encrypt", hex(cipherText));
		print("decrypt equal", Arrays.equals(data, Auth.decrypt(cipherText, iv, "GBSMS4_CBC")));

		byte[] sign = Auth.signP1(data, "SHA1withRSA");
		print("signP1", base64(sign));
		print("verifyP1", Auth.verifyP1(data, sign, "SHA1withRSA", publicKey, 1));

		byte[] envelope = Auth.envelop(data, publicKey, "GBSMS4_CBC", "SHA1withRSA", 1);
		print("envelop", base64(envelope));
		// develop takes the DER bytes themselves, not the Base64 text that envelop took.
		print("develop equal", Arrays.equals(data, Auth.develop(envelope, Auth.readPid(1))));

		byte[] d9 = Auth.envelopD9(data, 1);
		print("envelopD9", base64(d9));
		print("developD9 equal", Arrays.equals(data, Auth.developD9(d9, 0, null)));

		String hello = Auth.serverHello("00112233445566778899");
		print("serverHello", hello);
		// The hello's second colon-separated field is its random in hex; severAuth takes a client
		// value and that random, joined by a colon.
		print("severAuth", Auth.severAuth("a1b2c3:" + hello.split(":")[1]));

		byte[] key = Skm.exportKey(Auth.readPid(1));
		print("exportKey", hex(key));
		print("importKey", Skm.importKey(key, 1));
	}

	private static void print(String label, Object value) {
		System.out.println(String.format("%-16s %s", label + ":", value));
	}

	private static String hex(byte[] data) {
		return Encoding.bin2hex(data, data.length);
	}

	private static String base64(byte[] data) {
		return Encoding.encodBase64(data, data.length);
	}
}
