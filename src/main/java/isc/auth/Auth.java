package isc.auth;

import isc.pool.Session;
import isc.pool.SessionFactory;

import java.util.List;

/**
 * Static facade over Client. Every operation opens a pooled Session for a container, runs one
 * Client call and hands the session back to SessionFactory in a finally block. No session is kept
 * between calls. Overloads without a container pass null, which selects the default container.
 */
public class Auth {

	/**
	 * 读取设备序列号(Pid)
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param id
	 *            id为0x01时读取2进制形式的pid, 其他值时读取16进制形式的pid。
	 * 
	 * @return 限定码设备的pid
	 */
	public static byte[] readPid(String container, int id) throws AuthException {
		// Declared outside the try so the finally block can see it. If openSession throws,
		// closeSession receives null rather than an unassigned variable.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			return Client.readPid(session, id);
		} finally {
			// Runs whether Client.readPid returns or throws, so the session is always handed back.
			// The same open, call and close pattern repeats in every container-taking method
			// below.
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 读取设备序列号(Pid)
	 * 
	 * @param id
	 *            id为0x01时读取2进制形式的pid, 其他值时读取16进制形式的pid。
	 * 
	 * @return 限定码设备的pid
	 */
	public static byte[] readPid(int id) throws AuthException {
		// A null container means the default container, as the javadoc of the container overload
		// states.
		return readPid(null, id);
	}

	/**
	 * 加密运算
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            要加密的数据
	 * 
	 * @param iv
	 *            算法的IV
	 * 
	 * @param algorithm
	 *            加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * 
	 * @return 加密后的密文
	 */
	public static byte[] encrypt(String container, byte[] sourceData, byte[] iv, String algorithm) throws AuthException {
		// Same session lifecycle as readPid: the session is closed even when the cipher call
		// throws.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// The algorithm name is passed through unchecked. Any validation of the name or the IV
			// length happens inside Client.
			return Client.encrypt(session, sourceData, iv, algorithm);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 加密运算
	 * 
	 * @param sourceData
	 *            要加密数据
	 * 
	 * @param iv
	 *            算法的IV
	 * 
	 * @param algorithm
	 *            加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * 
	 * @return 加密后的密文
	 */
	public static byte[] encrypt(byte[] sourceData, byte[] iv, String algorithm) throws AuthException {
		return encrypt(null, sourceData, iv, algorithm);
	}

	/**
	 * 解密运算
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param cipherText
	 *            要解密数据
	 * 
	 * @param iv
	 *            算法的IV
	 * 
	 * @param algorithm
	 *            加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * 
	 * @return 解密后明文
	 */
	public static byte[] decrypt(String container, byte[] cipherText, byte[] iv, String algorithm) throws AuthException {
		// Mirrors encrypt. The iv and algorithm must match those used for encryption, or the call
		// cannot recover the plaintext.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			return Client.decrypt(session, cipherText, iv, algorithm);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 公钥加密
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            要加密数据
	 * 
	 * @param algorithm
	 *            0x01:RSA算法，0x02:sm2算法 0x03：ECC算法
	 * 
	 * @param file
	 *            公钥文件
	 * 
	 * @return 加密后的密文
	 */
	public static byte[] publicKeyEncrypt(String container, byte[] sourceData, int algorithm, byte[] file) throws AuthException {
		// The public key is supplied by the caller as file bytes. The session gives access to the
		// device, not to the key.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// algorithm is the numeric code 0x01, 0x02 or 0x03 listed in the javadoc, not a name
			// string as in encrypt.
			return Client.publicKeyEncrypt(session, sourceData, algorithm, file);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 公钥加密
	 * 
	 * @param sourceData
	 *            要加密数据
	 * 
	 * @param algorithm
	 *            0x01:RSA算法，0x02:sm2算法 0x03：ECC算法
	 * 
	 * @param file
	 *            公钥文件
	 * 
	 * @return 加密后的密文
	 */
	public static byte[] publicKeyEncrypt(byte[] sourceData, int algorithm, byte[] file) throws AuthException {
		return publicKeyEncrypt(null, sourceData, algorithm, file);
	}

	/**
	 * 私钥解密
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param crypText
	 *            要解密数据
	 * 
	 * @param algorithm
	 *            0x01:RSA算法，0x02:sm2算法 0x03：ECC算法
	 * 
	 * @return 解密后的明文
	 */
	public static byte[] privateKeyDecrypt(String container, byte[] crypText, int algorithm) throws AuthException {
		// Decrypts with the private key held in the opened container. This is why the container
		// choice matters here more than for publicKeyEncrypt.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			return Client.privateKeyDecrypt(session, crypText, algorithm);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 私钥解密
	 * 
	 * @param crypText
	 *            要解密数据
	 * 
	 * @param algorithm
	 *            0x01:RSA算法，0x02:sm2算法 0x03：ECC算法
	 * 
	 * @return 解密后的明文
	 */
	public static byte[] privateKeyDecrypt(byte[] crypText, int algorithm) throws AuthException {
		return privateKeyDecrypt(null, crypText, algorithm);
	}

	/**
	 * 解密运算
	 * @param text 要解密数据
	 * @param iv 算法的IV
	 * @param algorithm  加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * @return 解密后的明文
	 * @throws AuthException
	 */
	public static byte[] decrypt(byte[] text, byte[] iv, String algorithm) throws AuthException {
		// Two-argument-plus-algorithm overload for decrypt. It sits after privateKeyDecrypt but
		// behaves like the other default-container overloads.
		return decrypt(null, text, iv, algorithm);
	}

	/**
	 * p1签名
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param data
	 *            被签名的数据
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,SHA256WITHRSA,SM3WITHSM2,SHA1WITHECC
	 *            ,SHA256WITHECC
	 * 
	 * @return p1格式的签名
	 */
	public static byte[] signP1(String container, byte[] data, String algorithm) throws AuthException {
		// Signs with the key of the chosen container. Calling it with null uses the default
		// container's key.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			return Client.signP1(session, data, algorithm);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * p1签名
	 * 
	 * @param data
	 *            被签名的数据
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,SHA256WITHRSA,SM3WITHSM2,SHA1WITHECC
	 *            ,SHA256WITHECC
	 * 
	 * @return p1格式的签名
	 */
	public static byte[] signP1(byte[] data, String algorithm) throws AuthException {
		return signP1(null, data, algorithm);
	}

	/**
	 * p1签名验证
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param signData
	 *            签名数据
	 * 
	 * @param algorithm
	 *            签名算法 RSA: MD5WITHRSA, SHA1WITHRSA,SHA256WITHRSA
	 *            ECC:SHA1WITHECC,SHA256WITHECC
	 * 
	 * @param pid
	 *            pid
	 * 
	 * @param type
	 *            PublicKeyUtils.SIGN_TYPE_RSA = 1; PublicKeyUtils.SIGN_TYPE_SM2 =
	 *            2; PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return true验证通过，false验证不通过
	 */
	public static boolean verifyP1(String container, byte[] sourceData, byte[] signData, String algorithm, String pid, int type) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// pid is passed as a String here, while verifySignP7 takes it as byte[]. Callers must
			// convert accordingly.
			return Client.verifyP1(session, sourceData, signData, algorithm, pid, type);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * p1签名验证
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param signData
	 *            签名数据
	 * 
	 * @param algorithm
	 *            签名算法 RSA: MD5WITHRSA, SHA1WITHRSA,SHA256WITHRSA
	 *            ECC:SHA1WITHECC,SHA256WITHECC
	 * 
	 * @param pid
	 *            pid
	 * 
	 * @param type
	 *            PublicKeyUtils.SIGN_TYPE_RSA = 1; PublicKeyUtils.SIGN_TYPE_SM2 =
	 *            2; PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return true验证通过，false验证不通过
	 */
	public static boolean verifyP1(byte[] sourceData, byte[] signData, String algorithm, String pid, int type) throws AuthException {
		return verifyP1(null, sourceData, signData, algorithm, pid, type);
	}

	/**
	 * P7签名
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param data
	 *            被签名数据
	 * 
	 * @param signTime
	 *            签名时间 格式为yyyy-MM-dd hh:mm:ss
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,SHA256WITHRSA,SHA1WITHSM2,SHA256WITHSM2
	 *            ,SHA1WITHECC,SHA256WITHECC
	 * @param ty
	 *            签名包格式，1 - 不带原文的签名， 2 - 带原文的签名
	 * 
	 * @return 符合p7格式的签名
	 */
	public static byte[] signP7(String container, byte[] data, String signTime, String algorithm, int ty) throws AuthException {
		// signTime is passed through as text. Its format, as described in the javadoc, is not
		// checked in this class.
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// ty selects detached (1) or attached (2) output, as documented above.
			return Client.signP7(session, data, signTime, algorithm, ty);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * P7签名
	 * 
	 * @param data
	 *            被签名数据
	 * 
	 * @param signTime
	 *            签名时间 格式为yyyy-MM-dd hh:mm:ss
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,SHA256WITHRSA,SHA1WITHSM2,SHA256WITHSM2
	 *            ,SHA1WITHECC,SHA256WITHECC
	 * @param ty
	 *            签名包格式，1 - 不带原文的签名， 2 - 带原文的签名
	 * 
	 * @return 符合p7格式的签名
	 */
	public static byte[] signP7(byte[] data, String signTime, String algorithm, int ty) throws AuthException {
		return signP7(null, data, signTime, algorithm, ty);
	}

	/**
	 * P7签名数据验证
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param p7SignData
	 *            p7签名数据
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,MD5WITHRSA,SHA1WITHSM2,SHA1WITHECC
	 * 
	 * @return true验证通过，false验证不通过
	 */
	public static boolean verifySignP7(String container, byte[] sourceData, byte[] p7SignData, String algorithm, byte[] pid) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// Public name is verifySignP7, but it delegates to Client.verifyP7.
			return Client.verifyP7(session, sourceData, p7SignData, algorithm, pid);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * P7签名数据验证
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param p7SignData
	 *            p7签名数据
	 * 
	 * @param algorithm
	 *            签名算法:SHA1WITHRSA,MD5WITHRSA,SHA1WITHSM2,SHA1WITHECC
	 * 
	 * @return true验证通过，false验证不通过
	 */
	public static boolean verifySignP7(byte[] sourceData, byte[] p7SignData, String algorithm, byte[] pid) throws AuthException {
		return verifySignP7(null, sourceData, p7SignData, algorithm, pid);
	}

	/**
	 * P7数字信封
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param otherPublicKey
	 *            目标公钥
	 * 
	 * @param algorithmE
	 *            加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * 
	 * @param algorithmS
	 *            签名算法RSA:SHA1WITHRSA,SHA256WITHRSA,SM3WITHSM2,SHA1WITHECC
	 *            ,SHA256WITHECC
	 * 
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return p7数字信封的数据
	 */
	public static byte[] envelop(String container, byte[] sourceData, String otherPublicKey, String algorithmE, String algorithmS, int type) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// otherPublicKey is a String here, but a byte[] in develop and developD9.
			return Client.envelop(session, sourceData, otherPublicKey, algorithmE, algorithmS, type);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * P7数字信封
	 * 
	 * @param sourceData
	 *            原文数据
	 * 
	 * @param otherPublicKey
	 *            目标公钥
	 * 
	 * @param algorithmE
	 *            加密算法:AES_CBC_128, SM1_CBC_128, SM4_CBC_128
	 * 
	 * @param algorithmS
	 *            签名算法RSA:SHA1WITHRSA,SHA256WITHRSA,SM3WITHSM2,SHA1WITHECC
	 *            ,SHA256WITHECC
	 * 
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return p7数字信封的数据
	 */
	public static byte[] envelop(byte[] sourceData, String otherPublicKey, String algorithmE, String algorithmS, int type) throws AuthException {
		return envelop(null, sourceData, otherPublicKey, algorithmE, algorithmS, type);
	}

	/**
	 * P7 脱数字信封
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param sourceData
	 *            密文数据
	 * 
	 * @param otherPublicKey
	 *            签名人公钥
	 * 
	 * @return 明文数据
	 */
	public static byte[] develop(String container, byte[] sourceData, byte[] otherPublicKey) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// Opening the envelope uses the opened container. otherPublicKey identifies the signer
			// whose signature is checked.
			return Client.develop(session, sourceData, otherPublicKey);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * P7 脱数字信封
	 * 
	 * @param sourceData
	 *            密文数据
	 * 
	 * @param otherPublicKey
	 *            签名人公钥
	 * 
	 * @return 明文数据
	 */
	public static byte[] develop(byte[] sourceData, byte[] otherPublicKey) throws AuthException {
		return develop(null, sourceData, otherPublicKey);
	}

	/**
	 * D9封装
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param signData
	 *            要加密数据
	 * 
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return d9密文的数据
	 */
	public static byte[] envelopD9(String container, byte[] signData, int type) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// type selects RSA, SM2 or ECC using the same 1, 2 and 3 codes as verifyP1 and
			// envelop.
			return Client.envelopD9(session, signData, type);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * D9封装
	 * 
	 * @param signData
	 *            要加密数据
	 * 
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * 
	 * @return d9密文的数据
	 */
	public static byte[] envelopD9(byte[] signData, int type) throws AuthException {
		return envelopD9(null, signData, type);
	}

	/**
	 * D9解封
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param d9Data
	 *            d9密文的数据
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * @param otherPublicKey
	 *            签名人公钥
	 * 
	 * @return d9明文的数据
	 */
	public static byte[] developD9(String container, byte[] d9Data, int type, byte[] otherPublicKey) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// The type and the signer key must match those used for envelopD9 on the sending side.
			return Client.developD9(session, d9Data, type, otherPublicKey);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * D9解封
	 * 
	 * @param d9Data
	 *            d9密文的数据
	 * @param type
	 *            签名类型，PublicKeyUtils.SIGN_TYPE_RSA = 1;
	 *            PublicKeyUtils.SIGN_TYPE_SM2 = 2;
	 *            PublicKeyUtils.SIGN_TYPE_ECC = 3;
	 * @param otherPublicKey
	 *            签名人公钥
	 * 
	 * @return d9明文的数据
	 */
	public static byte[] developD9(byte[] d9Data, int type, byte[] otherPublicKey) throws AuthException {
		return developD9(null, d9Data, type, otherPublicKey);
	}

	/**
	 * D9加签封装，使用GBSMS4加密、GBECSM3签名
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param data1
	 *            要加密数据
	 * 
	 * @param data2
	 *            第二部分数据
	 * 
	 * @param key2
	 *            sm4iv
	 * 
	 * @param data3
	 *            sign源数据
	 * @return d9密文的数据
	 */
	public static byte[] encodeD9(String container, byte[] data1, byte[] data2, byte[] key2, byte[] data3) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// Algorithms are fixed here: GBSMS4 for encryption, GBECSM3 for signing, and mode 1.
			// Callers cannot choose them, and decodeD9 assumes the same GBSMS4.
			return Client.encodeD9(session, data1, data2, key2, data3, "GBSMS4", "GBECSM3", 1);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * D9加签封装，使用GBSMS4加密、GBECSM3签名
	 * 
	 * @param data1
	 *            要加密数据
	 * 
	 * @param data2
	 *            第二部分数据
	 * 
	 * @param key2
	 *            sm4iv
	 * 
	 * @param data3
	 *            sign源数据
	 * @return d9密文的数据
	 */
	public static byte[] encodeD9(byte[] data1, byte[] data2, byte[] key2, byte[] data3) throws AuthException {
		return encodeD9(null, data1, data2, key2, data3);
	}

	/**
	 * D9解签封装
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param d9Data
	 *            原数据
	 * 
	 * @param sm4iv
	 *            sm4iv
	 * 
	 * @return 签名验签源数据
	 */
	public static List<byte[]> decodeD9(String container, byte[] d9Data, byte[] sm4iv) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// GBSMS4 is hard-coded to match encodeD9. sm4iv must be the key2 value given to
			// encodeD9.
			return Client.decodeD9(session, d9Data, sm4iv, "GBSMS4");
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * D9解签封装
	 * 
	 * @param d9Data
	 *            原数据
	 * 
	 * @param sm4iv
	 *            sm4iv
	 * 
	 * @return 签名验签源数据
	 */
	public static List<byte[]> decodeD9(byte[] d9Data, byte[] sm4iv) throws AuthException {
		return decodeD9(null, d9Data, sm4iv);
	}

	/**
	 * 终端双向认证（密钥协商第一阶段） ServerHello
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * 
	 * @param clientHello
	 *            ClientHello阶段，从基带侧读取的数据
	 * 
	 * @return 发送给基带的数据
	 * @throws AuthException
	 */
	public static String serverHello(String container, String clientHello) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// This is the first handshake step. Its output goes back to the baseband side before
			// severAuth is called.
			return Client.serverHello(session, clientHello);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
	}

	/**
	 * 终端双向认证（密钥协商第一阶段） ServerHello
	 * 
	 * @param clientHello
	 *            ClientHello阶段，从基带侧读取的数据
	 * 
	 * @return 发送给基带的数据
	 * @throws AuthException
	 */
	public static String serverHello(String clientHello) throws AuthException {
		return serverHello(null, clientHello);
	}

	/**
	 * 终端双向认证（密钥协商第二阶段） ServerAuth
	 * 
	 * @param data
	 *            终端向BASEB发送的数据
	 * @return 发送给基带的数据
	 */
	public static String severAuth(String data) throws AuthException {
		// Unlike every other method, this opens no session and takes no container. The public name
		// is spelled severAuth, while it delegates to Client.serverAuth.
		return Client.serverAuth(data);
	}

}
