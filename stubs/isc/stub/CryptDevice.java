/*
 * A stand-in for the crypto device (an encryption card behind a server), which these machines lack.
 * It is not the device: it speaks the device's framed protocol over TCP, as isc.crypt.CryptPro
 * and isc.auth.Client use it, and serves every algorithm id with the JDK's RSA or AES.
 * Test scope only, never in the library jar.
 */
package isc.stub;

import isc.crypt.CryptErrorHead;
import isc.crypt.CryptProHead;
import isc.crypt.PackHeader;
import isc.crypt.Template;
import isc.util.Encoding;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptDevice implements CryptProHead, CryptErrorHead, Closeable {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final ServerSocket server;

	private final String pin;

	private final byte[] masterKey = random(32);

	private final Map<String, Container> containers = new ConcurrentHashMap<String, Container>();

	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

	/** A refusal: the error code that goes back to the client. */
	private static class DeviceError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		DeviceError(int code) {
			this.code = code;
		}
	}

	/** Keys of one container, made on first use. */
	private static class Container {
		final String name;
		final KeyPair keys;
		final byte[] aesKey = random(16);
		volatile byte[] rootKey = random(32);
		final Map<Integer, byte[]> slots = new ConcurrentHashMap<Integer, byte[]>();

		Container(String name) throws GeneralSecurityException {
			this.name = name;
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			this.keys = gen.generateKeyPair();
		}
	}

	/** What one connection has done: the container it opened, and whether it logged in. */
	private static class Connection {
		Container container;
		boolean login;
		int tries = 5;
	}

	/** Listens on this machine's loopback address and serves each connection on its own thread. */
	public CryptDevice(int port, String pin) throws IOException {
		this.pin = pin;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				accept();
			}
		});
	}

	/** Arguments: port and PIN. Serves until the process ends. */
	public static void main(String[] args) throws Exception {
		new CryptDevice(Integer.parseInt(args[0]), args[1]);
		System.out.println("crypto device stand-in listening on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	/** Stops listening and closes every connection. */
	public void close() throws IOException {
		server.close();
		for (Socket s : clients) {
			s.close();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "crypt-device");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				clients.add(s);
				daemon(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		Connection conn = new Connection();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[PackHeader.toSize()];
				in.readFully(head);
				PackHeader h = new PackHeader(head);
				byte[] body = new byte[(h.getPackLen() & 0xffff) + (h.getPackLenH() << 16) - head.length];
				in.readFully(body);
				int mac = h.getPackMac();
				h.setPackMac(0);
				byte[] data = Arrays.copyOf(body, (h.getDataLen() & 0xffff) + (h.getDataLenH() << 16));
				int err = h.getPackMark() != PACKMARK ? 85 : mac != mac(h.toByteBuffer(), body) ? 84 : 0;
				out.write(frame(err == 0 ? answer(conn, data) : error(data[0], err)));
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The same sum as CryptPro.makeMac with no MAC key. */
	private static int mac(ByteBuffer head, byte[] body) {
		int mac = 0;
		for (int i = 0; i < PackHeader.toSize(); i += 4) {
			mac += head.getInt(i);
		}
		ByteBuffer b = ByteBuffer.wrap(body);
		for (int i = 0; i < body.length; i += 4) {
			mac += b.getInt(i);
		}
		return (mac * 0x47704323 + 0x28942357) ^ 0x28942357;
	}

	private static byte[] frame(byte[] data) {
		int packLen = Math.max(48, (PackHeader.toSize() + data.length + 7) & ~7);
		PackHeader h = new PackHeader();
		h.setPackMark(PACKMARK);
		h.setPackVer((byte) 2);
		h.setPackFlag((byte) 1);
		h.setPackLen((short) packLen);
		h.setDataLen((short) data.length);
		h.setPackLenH((short) (packLen >> 16));
		h.setDataLenH((short) (data.length >> 16));
		h.setSendTime((int) (System.currentTimeMillis() / 1000));
		byte[] body = Arrays.copyOf(data, packLen - PackHeader.toSize());
		ByteBuffer head = h.toByteBuffer();
		head.putInt(12, mac(head, body));
		return ByteBuffer.allocate(packLen).put(head.array()).put(body).array();
	}

	/** Head: command, content length; then the content. */
	private static byte[] body(byte cmd, boolean failed, byte[] content) {
		byte lenHigh = (byte) (failed ? 0xff : (content.length >> 16) & 0x7f);
		return ByteBuffer.allocate(4 + content.length).put(cmd).put(lenHigh).putShort((short) content.length)
				.put(content).array();
	}

	private static byte[] error(byte cmd, int code) {
		return body(cmd, true, ByteBuffer.allocate(8).putInt(code).array());
	}

	private byte[] answer(Connection conn, byte[] data) throws IOException {
		byte cmd = data[0];
		try {
			List<Template> t = templates(ByteBuffer.wrap(data, 4, data.length - 4).slice());
			byte[][] outs = command(conn, cmd & 0xff, t);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(buf);
			o.write(outs.length);
			for (byte[] d : outs) {
				boolean wide = d.length >> 16 != 0;
				int rest = 1 + (wide ? 4 : 2) + d.length;
				o.write(CKA_TYPE_OUT_PTR);
				if (rest < 32767) {
					o.writeShort(rest);
				} else {
					o.writeInt(rest | 0x80000000);
				}
				o.write(wide ? 0x81 : 0x01);
				if (wide) {
					o.writeInt(d.length);
				} else {
					o.writeShort(d.length);
				}
				o.write(d);
			}
			return body(cmd, false, buf.toByteArray());
		} catch (DeviceError e) {
			return error(cmd, e.code);
		} catch (GeneralSecurityException | RuntimeException e) {
			return error(cmd, 10);
		}
	}

	/** Count, then per template: type, length (2 bytes, or 4 with the top bit), value. */
	private static List<Template> templates(ByteBuffer b) {
		List<Template> list = new ArrayList<Template>();
		int count = b.get() & 0xff;
		for (int i = 0; i < count; i++) {
			int type = b.get() & 0xff;
			int len = (b.get(b.position()) & 0x80) == 0 ? b.getShort() & 0xffff : b.getInt() & 0x7fffffff;
			byte[] v = new byte[len];
			b.get(v);
			list.add(new Template(type, v, type == CKA_TYPE_INT4 ? ByteBuffer.wrap(v).getInt() : len));
		}
		return list;
	}

	private byte[][] command(Connection conn, int cmd, List<Template> t) throws DeviceError, GeneralSecurityException {
		if (cmd == CMD_TESTNET) {
			return new byte[0][];
		}
		if (cmd == CMD_Crypt_OpenDevice) {
			conn.container = container(new String(t.get(0).bValue));
			conn.login = false;
			return new byte[0][];
		}
		if (conn.container == null) {
			throw new DeviceError(CRYPT_ERR_PROVIDER_NOT_OPEN);
		}
		if (cmd == CMD_Crypt_Login) {
			byte[] p = t.get(0).bValue;
			if (!new String(p, 0, Math.max(0, p.length - 1)).equals(pin)) {
				conn.tries = Math.max(0, conn.tries - 1);
				throw new DeviceError(0x381063C0 + conn.tries);
			}
			conn.login = true;
			return new byte[0][];
		}
		if (!conn.login) {
			throw new DeviceError(CRYPT_ERR_NOT_LOGGED_IN);
		}
		Container k = conn.container;
		byte[] in = t.get(0).bValue;
		switch (cmd) {
		case CMD_Crypt_ReadCert: {
			byte[] der = k.keys.getPublic().getEncoded();
			return outs(t.get(0).valueLen == 1 ? der : Encoding.bin2hex(der, der.length).getBytes());
		}
		case CMD_Crypt_Encrypt:
		case CMD_Crypt_Decrypt:
			return outs(aes(cmd == CMD_Crypt_Encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, k.aesKey,
					t.get(3).bValue, in));
		case CMD_Crypt_PublicEncrypt:
			rsaOnly(t.get(1).valueLen);
			return outs(rsa(Cipher.ENCRYPT_MODE, publicKey(t.get(3).bValue), in));
		case CMD_Crypt_PrivateDecrypt:
			rsaOnly(t.get(1).valueLen);
			return outs(rsa(Cipher.DECRYPT_MODE, k.keys.getPrivate(), in));
		case CMD_Crypt_Sign:
			return outs(sign(k, t.get(1).valueLen, in));
		case CMD_Crypt_VerifySign: {
			byte[] key = t.get(4).bValue;
			PublicKey signer = t.get(2).valueLen == 0x52 ? container(new String(key)).keys.getPublic()
					: publicKey(key);
			verify(signer, t.get(1).valueLen, in, t.get(3).bValue);
			return new byte[0][];
		}
		case CMD_Crypt_SignData: {
			byte[] time = t.get(2).bValue;
			int alg = t.get(1).valueLen;
			byte[] attached = t.get(3).valueLen == 2 ? in : new byte[0];
			return outs(pack(ByteBuffer.allocate(4).putInt(alg).array(), time, sign(k, alg, concat(time, in)),
					attached));
		}
		case CMD_Crypt_VerifySignedData: {
			List<byte[]> p7 = unpack(in);
			byte[] data = t.get(2).bValue;
			PublicKey signer = keyOr(t.get(3).bValue, k);
			if (p7.get(3).length > 0 && !Arrays.equals(p7.get(3), data)) {
				throw new DeviceError(CRYPT_ERR_VERIFY_FAILED);
			}
			verify(signer, ByteBuffer.wrap(p7.get(0)).getInt(), concat(p7.get(1), data), p7.get(2));
			return new byte[0][];
		}
		case CMD_Crypt_EnvelopData: {
			boolean d9 = (t.get(5).valueLen >>> 24) == 0xD9;
			byte[] data = d9 ? d9Block(k, in) : in;
			PublicKey to = d9 ? k.keys.getPublic() : publicKey(t.get(2).bValue);
			int signAlg = t.get(3).valueLen;
			byte[] aesKey = random(16);
			byte[] iv = random(16);
			byte[] sig = signAlg != 0 ? sign(k, signAlg, data) : new byte[0];
			return outs(pack(rsa(Cipher.ENCRYPT_MODE, to, aesKey), iv, aes(Cipher.ENCRYPT_MODE, aesKey, iv, data),
					ByteBuffer.allocate(4).putInt(signAlg).array(), sig));
		}
		case CMD_Crypt_VerifyEnvelopedData: {
			List<byte[]> env = unpack(in);
			byte[] aesKey = rsa(Cipher.DECRYPT_MODE, k.keys.getPrivate(), env.get(0));
			byte[] data = aes(Cipher.DECRYPT_MODE, aesKey, env.get(1), env.get(2));
			PublicKey signer = keyOr(t.get(2).bValue, null);
			if (signer != null && env.get(4).length > 0) {
				verify(signer, ByteBuffer.wrap(env.get(3)).getInt(), data, env.get(4));
			}
			return outs(data);
		}
		case CMD_Crypt_ServerHello: {
			byte[] random = random(16);
			return outs(sign(k, 0, concat(in, random)), random);
		}
		case CMD_Crypt_ServerAuth: {
			byte[] random = t.get(1).bValue;
			return outs(sign(k, 0, concat(in, random)), Arrays.copyOf(random, 16));
		}
		case CMD_Crypt_GenerateKey: {
			int mode = t.get(0).valueLen;
			byte[] idpid = t.get(2).bValue;
			if (mode == 0x10001) {
				k.rootKey = random(32);
				return outs(seal(masterKey, k.rootKey));
			} else if (mode == 0x10000) {
				return outs(seal(k.rootKey, idpid));
			} else if ((mode & 0xffff) == 2) {
				byte[] keyNo = ByteBuffer.allocate(4).putInt(mode >>> 16).array();
				return outs(seal(k.rootKey, pack(random(32), idpid, t.get(3).bValue, keyNo)));
			}
			throw new DeviceError(CRYPT_ERR_INVALID_PARAM);
		}
		case CMD_Crypt_ImportKey: {
			int mode = t.get(0).valueLen;
			byte[] blob = t.get(2).bValue;
			if (mode == 0x10001) {
				k.rootKey = open(masterKey, blob);
			} else if ((mode & 0xffff) == 2) {
				k.slots.put(mode >>> 16, open(k.rootKey, blob));
			} else {
				throw new DeviceError(CRYPT_ERR_INVALID_PARAM);
			}
			return new byte[0][];
		}
		case CMD_Crypt_encodeD9: {
			byte[] enc = aes(Cipher.ENCRYPT_MODE, k.aesKey, t.get(2).bValue, in);
			byte[] signed = pack(enc, t.get(1).bValue, t.get(3).bValue);
			int alg = t.get(6).valueLen;
			return outs(pack(signed, ByteBuffer.allocate(4).putInt(alg).array(), sign(k, alg, signed)));
		}
		case CMD_Crypt_decodeD9: {
			List<byte[]> d9 = unpack(in);
			verify(k.keys.getPublic(), ByteBuffer.wrap(d9.get(1)).getInt(), d9.get(0), d9.get(2));
			List<byte[]> parts = unpack(d9.get(0));
			byte[] data1 = aes(Cipher.DECRYPT_MODE, k.aesKey, t.get(2).bValue, parts.get(0));
			return outs(k.name.getBytes(), data1, parts.get(1), parts.get(2));
		}
		default:
			throw new DeviceError(CRYPT_ERR_INVALID_PARAM);
		}
	}

	private synchronized Container container(String name) throws GeneralSecurityException {
		Container k = containers.get(name);
		if (k == null) {
			k = new Container(name);
			containers.put(name, k);
		}
		return k;
	}

	/**
	 * The D9 block: 8 bytes, the payload length (2 bytes), the payload, the signer's length (1
	 * byte) and name, then 106 bytes with a 6-digit validity date at 34.
	 */
	private static byte[] d9Block(Container k, byte[] payload) throws DeviceError {
		if (payload.length > 0xffff) {
			throw new DeviceError(CRYPT_ERR_DATA_LENGTH);
		}
		byte[] name = k.name.getBytes();
		byte[] tail = new byte[106];
		byte[] date = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() + 365L * 86400000L))
				.getBytes();
		System.arraycopy(date, 0, tail, 34, 6);
		return ByteBuffer.allocate(10 + payload.length + 1 + name.length + tail.length).put("D9".getBytes())
				.put(new byte[6]).putShort((short) payload.length).put(payload).put((byte) name.length).put(name)
				.put(tail).array();
	}

	private static byte[][] outs(byte[]... outs) {
		return outs;
	}

	private static void rsaOnly(int alg) throws DeviceError {
		if (alg != CRYPT_ALGID_RSA_PKCS) {
			throw new DeviceError(CRYPT_ERR_INVALID_ALGID);
		}
	}

	/** Parts, each with a 4-byte length. */
	private static byte[] pack(byte[]... parts) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			buf.write(p.length >> 24);
			buf.write(p.length >> 16);
			buf.write(p.length >> 8);
			buf.write(p.length);
			buf.write(p, 0, p.length);
		}
		return buf.toByteArray();
	}

	private static List<byte[]> unpack(byte[] packed) {
		List<byte[]> parts = new ArrayList<byte[]>();
		ByteBuffer b = ByteBuffer.wrap(packed);
		while (b.hasRemaining()) {
			byte[] p = new byte[b.getInt()];
			b.get(p);
			parts.add(p);
		}
		return parts;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
	}

	private static byte[] random(int n) {
		byte[] r = new byte[n];
		RANDOM.nextBytes(r);
		return r;
	}

	/** AES/CBC/PKCS5 with the IV cut or zero-padded to 16 bytes. */
	private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		// Every symmetric id, the SM4 ones such as GBSMS4_CBC included, gets AES in this stub, so
		// tests can check cipher text only by decrypting it here again.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
		return c.doFinal(data);
	}

	private static byte[] rsa(int mode, Key key, byte[] data) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key);
		return c.doFinal(data);
	}

	/** A key blob: AES/GCM under the master or root key, its 12-byte IV first. */
	private static byte[] seal(byte[] key, byte[] data) throws GeneralSecurityException {
		byte[] iv = random(12);
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return concat(iv, c.doFinal(data));
	}

	private static byte[] open(byte[] key, byte[] blob) throws DeviceError {
		try {
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, blob, 0, 12));
			return c.doFinal(blob, 12, blob.length - 12);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new DeviceError(CRYPT_ERR_INVALID_KEY);
		}
	}

	/** An X.509 DER public key; code 43 when it does not parse. */
	private static PublicKey publicKey(byte[] der) throws DeviceError {
		PublicKey key = keyOr(der, null);
		if (key == null) {
			throw new DeviceError(CRYPT_ERR_INVALID_KEY);
		}
		return key;
	}

	private static PublicKey keyOr(byte[] der, Container k) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
		} catch (GeneralSecurityException e) {
			return k == null ? null : k.keys.getPublic();
		}
	}

	/** 5 MD5withRSA, 6 SHA1withRSA, any other id SHA256withRSA. */
	private static Signature signature(int alg) throws GeneralSecurityException {
		// SM2 and SM3 signing ids fall to SHA256withRSA under the container's RSA key in this
		// stub, so a "GBECSM3" call proves only the round trip.
		return Signature.getInstance(alg == CRYPT_ALGID_MD5_RSA_PKCS ? "MD5withRSA"
				: alg == CRYPT_ALGID_SHA1_RSA_PKCS ? "SHA1withRSA" : "SHA256withRSA");
	}

	private static byte[] sign(Container k, int alg, byte[] data) throws GeneralSecurityException {
		Signature s = signature(alg);
		s.initSign(k.keys.getPrivate());
		s.update(data);
		return s.sign();
	}

	/** Code 39 when the signature does not match. */
	private static void verify(PublicKey key, int alg, byte[] data, byte[] sig) throws DeviceError,
			GeneralSecurityException {
		Signature s = signature(alg);
		s.initVerify(key);
		s.update(data);
		boolean ok;
		try {
			ok = s.verify(sig);
		} catch (GeneralSecurityException e) {
			ok = false;
		}
		if (!ok) {
			throw new DeviceError(CRYPT_ERR_VERIFY_FAILED);
		}
	}
}
