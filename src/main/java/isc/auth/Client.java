/*
 * Exposes a crypto device's commands as static calls. Each method checks its arguments and
 * converts algorithm names, hex or Base64 key text and time strings into the ints and bytes a
 * command expects. It then sends one Template array through CryptPro.sendReceive and builds its
 * return value from the output templates sendReceive hands back. openDevice and login read
 * container, provider, provider type and PIN from the session's pool configuration. serverHello
 * writes the session's host and container index into the first two bytes of the server random it
 * returns; serverAuth reads those two bytes back to open a session on the same host and container
 * through SessionFactory.
 */
package isc.auth;

import isc.crypt.CryptError;
import isc.crypt.CryptErrorHead;
import isc.crypt.CryptPro;
import isc.crypt.CryptProHead;
import isc.crypt.Template;
import isc.pool.Session;
import isc.pool.SessionConfiguration;
import isc.pool.SessionFactory;
import isc.util.Base64;
import isc.util.CommonMethod;
import isc.util.Encoding;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wraps the device calls as static methods. Each method builds an ordered Template array for one
 * command number and sends it through CryptPro.sendReceive. The position of each template in the
 * array is part of the command's layout, so entries must not be reordered. Where a method reads
 * results, result entries follow the order of the CKA_TYPE_OUT_BUF templates in the request, so
 * result[0] is the first CKA_TYPE_OUT_BUF template.
 */
public class Client implements CryptProHead, CryptErrorHead
{
    /**
     * Used only by serverAuth, which logs its start and both decoded input strings.
     */
    private static final Logger log = Logger.getLogger(Client.class);

    /**
     * Shared output buffer of 20000 bytes. Most calls pass it as the CKA_TYPE_OUT_BUF template.
     * readPid and encodeD9 use their own local buffers instead.
     */
    static byte[] buf = new byte[20000];

    /**
     * 打开加密卡
     * 
     * @param session
     * @throws AuthException
     */
    public static void openDevice(Session session) throws AuthException
    {
        // The pool configuration supplies all three values sent: container name, provider name and
        // provider type.
        SessionConfiguration conf = session.getPoolConfiguration();
        // Each string goes in as its getBytes() array with length() as the declared length,
        // followed by the provider type and a trailing int fixed at 0.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, conf.getContainer().getBytes(), conf.getContainer()
                                .length()),
                    new Template(CKA_TYPE_IN_PTR, conf.getProvider().getBytes(), conf.getProvider().length()),
                    new Template(CKA_TYPE_INT4, null, conf.getProvType()),
                    new Template(CKA_TYPE_INT4, null, 0) };
        CryptPro.sendReceive(session, CMD_Crypt_OpenDevice, templates);
    }

    /**
     * 身份认证
     * 
     * @param session
     * @throws AuthException
     */
    public static void login(Session session) throws AuthException
    {
        String pin = session.getPoolConfiguration().getPassword();
        // The PIN is sent null-terminated, one byte longer than the string: a PIN of "1234"
        // becomes the five bytes 31 32 33 34 00, and the length template says 5.
        byte[] bytePin = new byte[pin.length() + 1];
        System.arraycopy(pin.getBytes(), 0, bytePin, 0, pin.length());
        bytePin[pin.length()] = 0;
        Template[] templates = { new Template(CKA_TYPE_IN_PTR, bytePin, bytePin.length) };
        CryptPro.sendReceive(session, CMD_Crypt_Login, templates);
    }

    /**
     * 探测服务器
     * 
     * @param session
     * @throws AuthException
     */
    public static void testServer(Session session) throws AuthException
    {
        // Sends a fixed four-byte probe; the method returns nothing, so reaching its end means
        // sendReceive returned without throwing.
        Template[] template = { new Template(CKA_TYPE_IN_PTR, "TEST".getBytes(), 4) };
        CryptPro.sendReceive(session, CMD_TESTNET, template);
    }

    /**
     * 产生根密钥
     * 
     * @param session
     * @param idpid
     * @return
     * @throws AuthException
     */
    public static byte[] generateRootKey(Session session, byte[] idpid) throws AuthException
    {
        // Shares CMD_Crypt_GenerateKey with generateKey and exportKey; the three differ in the
        // first int (0x10001 here, keyNo << 16 | 2 in generateKey, 0x10000 in exportKey) and in
        // whether an id is passed. Here the id slot is an empty array of length 0.
        Template[] templates =
        {
                    new Template(CKA_TYPE_INT4, null, 0x10001),
                    new Template(CKA_TYPE_INT4, null, 32),
                    new Template(CKA_TYPE_IN_PTR, idpid, idpid.length),
                    new Template(CKA_TYPE_IN_PTR, new byte[0], 0),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };
        // Only one CKA_TYPE_OUT_BUF template is sent, so result[0] holds the generated data and
        // its length.
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_GenerateKey, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 导入根密钥
     * 
     * @param session
     * @param data
     * @return
     * @throws AuthException
     */
    public static int recoveryRootKey(Session session, byte[] data) throws AuthException
    {
        // The second int 0x300001 is the same value importKey sends, while the first int is fixed
        // rather than built from an index.
        Template[] templates =
        {
                    new Template(CKA_TYPE_INT4, null, 0x10001),
                    new Template(CKA_TYPE_INT4, null, 0x300001),
                    new Template(CKA_TYPE_IN_PTR, data, data.length) };
        CryptPro.sendReceive(session, CMD_Crypt_ImportKey, templates);
        // Always returns 0; a failure can only surface as an exception from sendReceive.
        return 0;
    }

    /**
     * 产生用户密钥
     * 
     * @param session
     * @param idpid
     * @param id
     * @param keyNo
     * @return
     * @throws AuthException
     */
    public static byte[] generateKey(Session session, byte[] idpid, byte[] id, int keyNo) throws AuthException
    {
        // The key number goes into the upper 16 bits with 2 in the low bits, e.g. keyNo 3 gives (3
        // << 16) | 2 = 0x30002. Since << binds tighter than |, no parentheses are needed.
        Template[] templates =
        {
                    new Template(CKA_TYPE_INT4, null, keyNo << 16 | 2),
                    new Template(CKA_TYPE_INT4, null, 32),
                    new Template(CKA_TYPE_IN_PTR, idpid, idpid.length),
                    new Template(CKA_TYPE_IN_PTR, id, id.length),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_GenerateKey, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 导出公钥
     * 
     * @param session
     * @param idpid
     * @return
     * @throws AuthException
     */
    public static byte[] exportKey(Session session, byte[] idpid) throws AuthException
    {
        // Same layout as generateRootKey except the first int is 0x10000; the id slot is again an
        // empty array.
        Template[] templates =
        {
                    new Template(CKA_TYPE_INT4, null, 0x10000),
                    new Template(CKA_TYPE_INT4, null, 32),
                    new Template(CKA_TYPE_IN_PTR, idpid, idpid.length),
                    new Template(CKA_TYPE_IN_PTR, new byte[0], 0),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_GenerateKey, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 导入用户密钥
     * 
     * @param session
     * @param data
     * @param index
     * @return
     * @throws AuthException
     */
    public static int importKey(Session session, byte[] data, int index) throws AuthException
    {
        // index is shifted the same way as generateKey's keyNo, e.g. index 5 sends 0x50002. The
        // method always returns 0 when sendReceive does not throw.
        Template[] templates =
        {
                    new Template(CKA_TYPE_INT4, null, index << 16 | 2),
                    new Template(CKA_TYPE_INT4, null, 0x300001),
                    new Template(CKA_TYPE_IN_PTR, data, data.length), };
        CryptPro.sendReceive(session, CMD_Crypt_ImportKey, templates);
        return 0;
    }

    /**
     * 读取签名服务证书
     * 
     * @param session
     * @param type
     * @return
     * @throws AuthException
     */
    public static byte[] readPid(Session session, int type) throws AuthException
    {
        // Only certificate numbers 0, 1 and 2 pass; anything else fails before the device is
        // contacted.
        if ((type < 0) || (type > 2))
        {
            throw new IllegalArgumentException("无效的证书编号[" + type + "]，证书编号只能为[0, 1, 2]");
        }
        // A local 2048-byte buffer hides the static buf, so this call neither reads nor writes the
        // shared one.
        byte[] buf = new byte[0x800];

        Template[] templates =
        { new Template(CKA_TYPE_INT4, null, type), new Template(CKA_TYPE_OUT_BUF, buf, buf.length), };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_ReadCert, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 对称加密数据
     * 
     * @param session
     * @param data
     * @param key
     * @param algorithm
     * @return
     * @throws AuthException
     */
    public static byte[] encrypt(Session session, byte[] data, byte[] key, String algorithm) throws AuthException
    {
        // Empty data is rejected here; an empty or null algorithm name is rejected next, and any
        // other unknown name fails later in algName2AlgId with an AuthException.
        if (data.length < 1)
        {
            throw new IllegalArgumentException("待加密数据长度错误[" + data.length + "]");
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("加密算法名称错误");
        }

        // Order is data, algorithm id, output buffer, key. The key comes after the output
        // template, so result[0] still refers to the output because only CKA_TYPE_OUT_BUF entries
        // are counted.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algName2AlgId(algorithm)),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + data.length),
                    new Template(CKA_TYPE_IN_PTR, key, key.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_Encrypt, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 对称解密数据
     * 
     * @param session
     * @param data
     * @param key
     * @param algorithm
     * @return
     * @throws AuthException
     */
    public static byte[] decrypt(Session session, byte[] data, byte[] key, String algorithm) throws AuthException
    {
        // Same checks and layout as encrypt; only the command number differs.
        if (data.length < 1)
        {
            throw new IllegalArgumentException("待解密数据长度错误[" + data.length + "]");
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("加密算法名称错误");
        }

        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algName2AlgId(algorithm)),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + data.length),
                    new Template(CKA_TYPE_IN_PTR, key, key.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_Decrypt, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 数字签名-P1
     * 
     * @param session
     * @param data
     * @param algorithm
     * @return
     * @throws AuthException
     */
    public static byte[] signP1(Session session, byte[] data, String algorithm) throws AuthException
    {
        // Data shorter than 3 bytes is refused before the device is called.
        if (data.length < 3)
        {
            throw new IllegalArgumentException("数据长度错误[" + data.length + "]");
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("算法名称错误");
        }
        // The third int is fixed at 2 for every P1 signature; only data and algorithm vary.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algName2AlgId(algorithm)),
                    new Template(CKA_TYPE_INT4, null, 2),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };

        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_Sign, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 验证签名-P1
     * 
     * @param session
     * @param original
     * @param signature
     * @param algorithm
     * @param key
     * @param flag
     * @return
     * @throws AuthException
     */
    public static boolean verifyP1(Session session, byte[] original, byte[] signature, String algorithm, String key,
                int flag) throws AuthException
    {
        // Signatures shorter than 50 bytes and empty algorithm or key strings are rejected before
        // any conversion.
        if (original.length < 1)
        {
            throw new IllegalArgumentException("原始数据长度错误[" + original.length + "]");
        }
        if (signature.length < 50)
        {
            throw new IllegalArgumentException("签名数据长度错误[" + signature.length + "]");
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("算法名称错误");
        }
        if (isEmpty(key))
        {
            throw new IllegalArgumentException("公钥信息错误");
        }
        // How the key text turns into bytes depends on flag; both branches set the array and the
        // length that the last template sends.
        byte[] byteKeyInfo = null;
        int byteKeyInfoLen = 0;
        // With flag 0x52 the key goes through CommonMethod.strToByte, and the length sent is one
        // less than the converted array, so its last byte is not counted.
        if (flag == 0x52)
        {
            byteKeyInfo = CommonMethod.strToByte(key);
            byteKeyInfoLen = byteKeyInfo.length - 1;
        }
        else
        {
            // Otherwise the Base64 test runs first, so key text accepted by both the Base64 check
            // and hex2bin is decoded as Base64.
            if (Base64.isBase64String(key))
            {
                byteKeyInfo = Base64.decode(key);
            }
            else
            {
                byteKeyInfo = Encoding.hex2bin(key);
            }
            byteKeyInfoLen = byteKeyInfo.length;
        }
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, original, original.length),
                    new Template(CKA_TYPE_INT4, null, algName2AlgId(algorithm)),
                    new Template(CKA_TYPE_INT4, null, flag),
                    new Template(CKA_TYPE_IN_PTR, signature, signature.length),
                    new Template(CKA_TYPE_IN_PTR, byteKeyInfo, byteKeyInfoLen) };
        // The method never returns false: it returns true whenever sendReceive returns, so callers
        // learn of a rejected signature only through an exception.
        CryptPro.sendReceive(session, CMD_Crypt_VerifySign, templates);
        return true;
    }

    /**
     * 数字签名-P7
     * 
     * @param session
     * @param data
     * @param time
     * @param algorithm
     * @param flag
     * @return
     * @throws AuthException
     */
    public static byte[] signP7(Session session, byte[] data, String time, String algorithm, int flag)
                throws AuthException
    {
        // Only the length of time is checked against the 17-character pattern; a non-digit in a
        // numeric field surfaces as a NumberFormatException from timeStrToByte.
        if (data.length < 3)
        {
            throw new IllegalArgumentException("数据长度错误[" + data.length + "]");
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("算法名称错误");
        }
        if ((time == null) || (time.length() != "yyyyMMdd HH:mm:ss".length()))
        {
            throw new IllegalArgumentException("时间格式错误");
        }

        // The 17-character string becomes 7 bytes, which are sent with their own length.
        byte[] byteTime = timeStrToByte(time);
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algName2AlgId(algorithm)),
                    new Template(CKA_TYPE_IN_PTR, byteTime, byteTime.length),
                    new Template(CKA_TYPE_INT4, null, flag),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_SignData, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 验证签名-P7
     * 
     * @param session
     * @param original
     * @param signature
     * @param algorithm
     * @param pid
     * @return
     * @throws AuthException
     */
    public static boolean verifyP7(Session session, byte[] original, byte[] signature, String algorithm, byte[] pid)
                throws AuthException
    {
        // The signature must be at least 100 bytes, which is longer than the 50-byte minimum in
        // verifyP1.
        if (signature.length < 100)
        {
            throw new IllegalArgumentException("签名数据长度错误[" + signature.length + "]");
        }
        if (original.length < 1)
        {
            throw new IllegalArgumentException("原始数据长度错误[" + original.length + "]");
        }
        // A null pid is replaced by an empty array so the template always has a non-null buffer of
        // length 0.
        if (pid == null)
        {
            pid = new byte[0];
        }
        if (isEmpty(algorithm))
        {
            throw new IllegalArgumentException("算法名称错误");
        }

        // The algorithm name is checked but not sent: the second slot is a fixed 0, and the
        // signature comes before the original data in this command.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, signature, signature.length),
                    new Template(CKA_TYPE_INT4, null, 0),
                    new Template(CKA_TYPE_IN_PTR, original, original.length),
                    new Template(CKA_TYPE_IN_PTR, pid, pid.length) };
        // Like verifyP1, the method returns true whenever sendReceive returns without throwing.
        CryptPro.sendReceive(session, CMD_Crypt_VerifySignedData, templates);
        return true;
    }

    /**
     * 信封加密
     * 
     * @param session
     * @param data
     * @param recipient
     * @param algorithmE
     * @param algorithmS
     * @param flag
     * @return
     * @throws AuthException
     */
    public static byte[] envelop(Session session, byte[] data, String recipient, String algorithmE, String algorithmS,
                int flag) throws AuthException
    {
        if (data.length < 1)
        {
            throw new IllegalArgumentException("数据长度错误[" + data.length + "]");
        }
        if (isEmpty(recipient))
        {
            throw new IllegalArgumentException("接受者信息数据错误");
        }

        byte[] byteReceiverInfo = null;
        // The top byte of flag picks the recipient decoding: 0x50000000 & 0xFF000000 equals
        // 0x50000000 and uses CommonMethod.strToByte, while 0x52000000 falls through to the
        // Base64-or-hex branch.
        if ((flag & 0xFF000000) == 0x50000000)
        {
            byteReceiverInfo = CommonMethod.strToByte(recipient);
        }
        else
        {
            if (Base64.isBase64String(recipient))
            {
                byteReceiverInfo = Base64.decode(recipient);
            }
            else
            {
                byteReceiverInfo = Encoding.hex2bin(recipient);
            }
        }
        // The encryption algorithm is always mapped, while an empty signing algorithm leaves
        // signAlgId at 0 instead of failing.
        int encAlgId = algName2AlgId(algorithmE);
        int signAlgId = 0;
        if (!isEmpty(algorithmS))
        {
            signAlgId = algName2AlgId(algorithmS);
        }

        // Sets bit 0 and clears bits 16 to 23 before sending, e.g. flag 0x50AB0000 becomes
        // 0x50000001. The recipient decoding above has already used the unmodified top byte.
        flag |= 0x00000001;
        flag &= ~0x00ff0000;

        // The fifth slot is an 8-byte array that Java fills with zeros, sent with its full length.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, encAlgId),
                    new Template(CKA_TYPE_IN_PTR, byteReceiverInfo, byteReceiverInfo.length),
                    new Template(CKA_TYPE_INT4, null, signAlgId),
                    new Template(CKA_TYPE_IN_PTR, new byte[8], 8),
                    new Template(CKA_TYPE_INT4, null, flag),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + 2000) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_EnvelopData, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 信封解密
     * 
     * @param session
     * @param envelope
     * @param pid
     * @return
     * @throws AuthException
     */
    public static byte[] develop(Session session, byte[] envelope, byte[] pid) throws AuthException
    {
        // A null envelope or one shorter than 10 bytes is refused; a short or null pid is not an
        // error and is replaced by an empty array.
        if ((envelope == null) || (envelope.length < 10))
        {
            throw new IllegalArgumentException("待解密数据错误");
        }
        if ((pid == null) || (pid.length < 10))
        {
            pid = new byte[0];
        }
        // encedData has 10 bytes but is declared with length 0 in the second template.
        byte[] encedData = new byte[10];

        // The output length sent is the envelope length plus 2000, not the size of buf.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, envelope, envelope.length),
                    new Template(CKA_TYPE_IN_PTR, encedData, 0),
                    new Template(CKA_TYPE_IN_PTR, pid, pid.length),
                    new Template(CKA_TYPE_OUT_BUF, buf, envelope.length + 2000) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_VerifyEnvelopedData, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 公钥加密
     */
    public static byte[] publicKeyEncrypt(Session session, byte[] data, int algorithm, byte[] key) throws AuthException
    {

        // The algorithm is a raw id passed straight through, not a name run through algName2AlgId;
        // data must be at least 10 bytes.
        if ((data == null) || data.length < 10)
        {
            throw new IllegalArgumentException("数据长度错误");
        }
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algorithm),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + data.length),
                    new Template(CKA_TYPE_IN_PTR, key, key.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_PublicEncrypt, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 私钥解密
     */
    public static byte[] privateKeyDecrypt(Session session, byte[] data, int algorithm) throws AuthException
    {
        // Same 10-byte minimum as publicKeyEncrypt; no key is sent, only data, algorithm id and
        // output buffer.
        if ((data == null) || data.length < 10)
        {
            throw new IllegalArgumentException("待解密数据错误");
        }
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, algorithm),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + data.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_PrivateDecrypt, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 服务器认证：产生并返回随机数
     *
     * @param session
     * @param clientHello
     *        客户端随机数（十六进制字符串）
     * @return 服务器返回数据与服务器随机数的十六进制字符串，以冒号分隔
     * @throws AuthException
     */
    public static String serverHello(Session session, String clientHello) throws AuthException
    {
        // A null or empty clientHello sends a zero-length input instead of failing.
        byte[] buffer = new byte[0];
        if (!isEmpty(clientHello))
        {
            buffer = Encoding.hex2bin(clientHello);
        }

        // Both output templates point at the same static buf, the second with a declared length of
        // 16, so result[0] and result[1] come back in that order.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, buffer, buffer.length),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length),
                    new Template(CKA_TYPE_OUT_BUF, buf, 16) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_ServerHello, templates);
        // Bytes 0 and 1 of the server random are replaced by the session's host and container
        // index, each cast to one byte. serverAuth reads these same positions to reopen a session
        // on the same host and container.
        result[1].bValue[0] = (byte)session.getHostIndex();
        result[1].bValue[1] = (byte)session.getContainerIndex();
        // Bytes 2 and 3 are set to two fixed values.
        result[1].bValue[2] = 0x56;
        result[1].bValue[3] = 0x31;
        // Bytes 4 to 15 are inverted bit by bit, e.g. 0x3C becomes 0xC3.
        for (int i = 4; i < 16; i++)
        {
            result[1].bValue[i] = (byte)(result[1].bValue[i] ^ 0xFF);
        }
        // Returns lowercase hex of the first output, a colon, then the 16-byte random as 32 hex
        // digits, which is the shape serverAuth splits and checks.
        return Encoding.bin2hex(result[0].bValue, result[0].valueLen).toLowerCase() + ":"
                    + Encoding.bin2hex(result[1].bValue, 16).toLowerCase();
    }

    /**
     * 服务器认证：检验客户端的认证
     *
     * @param clientAuth
     *        客户端认证信息与服务器随机数（十六进制字符串），以冒号分隔
     * @return
     * @throws AuthException
     */
    public static String serverAuth(String clientAuth) throws AuthException
    {
        log.info("ServerAuth()--begin!");
        // Input must contain exactly one colon; "a:b:c" gives three parts, and "abc:" gives one
        // part because split drops trailing empty strings, so both are rejected.
        String[] parts = clientAuth.split(":");
        if (parts.length != 2) // 参数个数必须为2
        {
            throw new IllegalArgumentException();
        }
        clientAuth = parts[0];
        String serverRandom = parts[1];

        // The random part must have at least 32 hex digits, which is what serverHello produces for
        // its 16-byte random.
        if ((clientAuth == null) || (clientAuth.length() == 0) || (serverRandom == null) || (serverRandom.length() < 32))
        {
            throw new IllegalArgumentException();
        }
        log.info("clientAuth: " + clientAuth);
        log.info("serverRandom: " + serverRandom);

        byte[] auth = Encoding.hex2bin(clientAuth);
        byte[] random = Encoding.hex2bin(serverRandom);
        // The first two random bytes are widened with sign extension: 0x05 gives 5, while bytes
        // from 0x80 upward give negative values.
        short hostIndex = random[0];
        short containerIndex = random[1];

        Session session = null;
        // The session belongs to this method. It is closed in finally even when the command
        // throws, and if openSession itself threw, closeSession still runs with session null.
        try
        {
            session = SessionFactory.getInstance().openSession(hostIndex, containerIndex);

            // auth and random are sent exactly as decoded, including the index bytes and inverted
            // bytes that serverHello wrote.
            Template[] templates =
            {
                        new Template(CKA_TYPE_IN_PTR, auth, auth.length),
                        new Template(CKA_TYPE_IN_PTR, random, random.length),
                        new Template(CKA_TYPE_OUT_BUF, buf, buf.length),
                        new Template(CKA_TYPE_OUT_BUF, buf, 16) };
            Template[] result = CryptPro.sendReceive(session, CMD_Crypt_ServerAuth, templates);
            // Only the first output is used, and it is returned as Base64 rather than hex.
            return Encoding.encodBase64(result[0].bValue, result[0].valueLen);
        }
        finally
        {
            SessionFactory.getInstance().closeSession(session);
        }
    }

    /**
     * 构建D9信封
     * 
     * @param session
     * @param data
     * @param recipientInfo
     * @param algorithmE
     * @param algorithmS
     * @param flag
     * @return
     * @throws AuthException
     */
    public static byte[] envelopD9(Session session, byte[] data, String recipientInfo, String algorithmE,
                String algorithmS, int flag) throws AuthException
    {
        if (data.length < 1)
        {
            throw new IllegalArgumentException("数据长度错误[" + data.length + "]");
        }

        byte[] byteReceiverInfo = null;
        // Recipient text is decoded by the same top-byte rule as envelop. Unlike envelop, an empty
        // recipient is not rejected and flag is sent unchanged.
        if ((flag & 0xFF000000) == 0x50000000)
        {
            byteReceiverInfo = CommonMethod.strToByte(recipientInfo);
        }
        else
        {
            if (Base64.isBase64String(recipientInfo))
            {
                byteReceiverInfo = Base64.decode(recipientInfo);
            }
            else
            {
                byteReceiverInfo = Encoding.hex2bin(recipientInfo);
            }
        }
        int encAlgId = algName2AlgId(algorithmE);
        int signAlgId = 0;
        if (!isEmpty(algorithmS))
        {
            signAlgId = algName2AlgId(algorithmS);
        }

        // The output length declared here is buf.length + 20000.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data, data.length),
                    new Template(CKA_TYPE_INT4, null, encAlgId),
                    new Template(CKA_TYPE_IN_PTR, byteReceiverInfo, byteReceiverInfo.length),
                    new Template(CKA_TYPE_INT4, null, signAlgId),
                    new Template(CKA_TYPE_IN_PTR, new byte[8], 8),
                    new Template(CKA_TYPE_INT4, null, flag),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length + 20000) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_EnvelopData, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 构建D9信封，使用GBSMS4_CBC与GBECSM3算法
     * 
     * @param session
     * @param data
     * @param flag
     * @return
     * @throws AuthException
     */
    public static byte[] envelopD9(Session session, byte[] data, int flag) throws AuthException
    {
        // Subtracts a fixed offset before delegating, e.g. 0x76F00001 becomes 0x50000001. The top
        // byte of the result decides how the empty recipient string is decoded.
        flag = flag - 0x26F00000;
        return envelopD9(session, data, "", "GBSMS4_CBC", "GBECSM3", flag);
    }

    /**
     * 解密D9信封
     * 
     * @param session
     * @param envelopedData
     * @param flag
     * @param userInfo
     * @return
     * @throws AuthException
     */
    public static byte[] developD9(Session session, byte[] envelopedData, int flag, byte[] userInfo)
                throws AuthException
    {
        // Only 0 (return the extracted payload) and 1 (return the whole decrypted buffer) are
        // accepted.
        if ((flag != 0) && (flag != 1))
        {
            throw new AuthException(CRYPT_ERR_INVALID_PARAM, "解D9二维码－无效的命令参数(0x58)");
        }
        // Builds a 434-character hex string of 217 "D9" pairs; hex2bin turns it into 217 bytes of
        // 0xD9. This is long enough that develop keeps it as the pid instead of replacing it with
        // an empty array.
        String cert = "";
        for (int i = 1; i <= 217; i++)
        {
            cert += "D9";
        }

        byte[] result = develop(session, envelopedData, Encoding.hex2bin(cert));

        // The layout checks run in sequence, and each one needs the length read by the check
        // before it.
        if (result.length < 10)
        {
            throw new AuthException(CRYPT_ERR_DATA_FORMAT, "解D9二维码－数据格式错误(0xA)");
        }
        // Bytes 8 and 9 hold the payload length, high byte first: 0x01 0x2C gives 300.
        int cbData = ((result[8] & 0xFF) << 8) | (result[9] & 0xFF);
        // There must be room for the payload starting at offset 10 plus one more byte, which holds
        // the next length.
        if (result.length < (10 + cbData + 1))
        {
            throw new AuthException(CRYPT_ERR_DATA_FORMAT, "解D9二维码－数据格式错误(0xA)");
        }
        // The byte right after the payload gives the length of the signer field that follows it.
        int cbId = result[cbData + 10] & 0xFF;

        // Another cbId + 106 bytes must follow, e.g. cbData 300 and cbId 20 need at least 10 + 300
        // + 20 + 1 + 106 = 437 bytes.
        if (result.length < (10 + cbData + cbId + 1 + 106))
        {
            throw new AuthException(CRYPT_ERR_DATA_FORMAT, "解D9二维码－数据格式错误(0xA)");
        }

        if (flag == 1)
        {
            return result;
        }

        byte[] bytecbid =
        { (byte)cbId };
        // The signer field starts right after its length byte. The 6-byte field read next starts
        // 34 bytes after the end of the signer field.
        String cbIdStr = new String(bytecbid, 0, 1);
        String signerInfo = new String(result, cbData + 1 + 10, cbId);
        String validdate = new String(result, cbData + 1 + 10 + cbId + 34, 6);

        byte[] keystate =
        { 0x00, 0x00 };
        String keyStateStr = new String(keystate, 0, 2);

        userInfo = (cbIdStr + signerInfo + validdate + keyStateStr).getBytes();

        // The returned payload is the cbData bytes starting at offset 10, with the 10-byte header
        // and everything after the payload left out.
        byte[] payload = new byte[cbData];
        System.arraycopy(result, 10, payload, 0, cbData);
        return payload;
    }

    /**
     * 功能说明 构建D9
     * 
     * @param session
     * @param data1
     * @param data2
     * @param key2
     * @param data3
     * @param algorithmE
     * @param algorithmS
     * @param flag
     * @return
     * @throws AuthException
     */
    public static byte[] encodeD9(Session session, byte[] data1, byte[] data2, byte[] key2, byte[] data3,
                String algorithmE, String algorithmS, int flag) throws AuthException
    {
        if (data1.length < 1)
        {
            throw new IllegalArgumentException("数据长度错误[" + data1.length + "]");
        }

        // An empty algorithm name sends id 0 instead of raising an error, unlike encrypt and
        // signP1.
        int eAlgId = 0;
        if (!isEmpty(algorithmE))
        {
            eAlgId = algName2AlgId(algorithmE);
        }
        int sAlgId = 0;
        if (!isEmpty(algorithmS))
        {
            sAlgId = algName2AlgId(algorithmS);
        }
        // A local 20000-byte buffer hides the static buf for this call.
        byte[] buf = new byte[20000];
        // The fifth slot passes a one-byte array with a declared length of 0. The third int is the
        // constant 0x00010002, the same value decodeD9 sends.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, data1, data1.length),
                    new Template(CKA_TYPE_IN_PTR, data2, data2.length),
                    new Template(CKA_TYPE_IN_PTR, key2, key2.length),
                    new Template(CKA_TYPE_IN_PTR, data3, data3.length),
                    new Template(CKA_TYPE_IN_PTR, new byte[1], 0),
                    new Template(CKA_TYPE_INT4, null, eAlgId),
                    new Template(CKA_TYPE_INT4, null, sAlgId),
                    new Template(CKA_TYPE_INT4, null, (0x00000000 + 0x00010002)),
                    new Template(CKA_TYPE_INT4, null, flag),
                    new Template(CKA_TYPE_OUT_BUF, buf, buf.length) };

        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_encodeD9, templates);
        return Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
    }

    /**
     * 功能说明 解密D9
     * 
     * @param session
     * @param d9ing
     * @param key2
     * @param algorithmE
     * @return
     * @throws AuthException
     */
    public static List<byte[]> decodeD9(Session session, byte[] d9ing, byte[] key2, String algorithmE)
                throws AuthException
    {
        // Only emptiness of d9ing is checked here; an empty algorithm name sends id 0.
        if (d9ing.length < 1)
        {
            throw new IllegalArgumentException("数据长度错误[" + d9ing.length + "]");
        }
        int eAlgId = 0;
        if (!isEmpty(algorithmE))
        {
            eAlgId = algName2AlgId(algorithmE);
        }

        // Each of the four output templates gets its own buffer: 256 bytes for the first and 2560
        // for the other three. Their results come back as result[0] through result[3] in this
        // order.
        byte[] userInfo = new byte[256];
        byte[] data1 = new byte[2560];
        byte[] data2 = new byte[2560];
        byte[] data3 = new byte[2560];

        // The layout mirrors encodeD9's slot types, with a fixed 0 in the second slot, the
        // zero-length one-byte array and the constant 0x00010002.
        Template[] templates =
        {
                    new Template(CKA_TYPE_IN_PTR, d9ing, d9ing.length),
                    new Template(CKA_TYPE_INT4, null, 0),
                    new Template(CKA_TYPE_IN_PTR, key2, key2.length),
                    new Template(CKA_TYPE_IN_PTR, new byte[1], 0),
                    new Template(CKA_TYPE_INT4, null, eAlgId),
                    new Template(CKA_TYPE_INT4, null, (0x00000000 + 0x00010002)),
                    new Template(CKA_TYPE_OUT_BUF, userInfo, userInfo.length),
                    new Template(CKA_TYPE_OUT_BUF, data1, data2.length),
                    new Template(CKA_TYPE_OUT_BUF, data2, data2.length),
                    new Template(CKA_TYPE_OUT_BUF, data3, data3.length) };
        Template[] result = CryptPro.sendReceive(session, CMD_Crypt_decodeD9, templates);
        userInfo = Encoding.makeByteArray(result[0].bValue, result[0].valueLen);
        data1 = Encoding.makeByteArray(result[1].bValue, result[1].valueLen);
        // If the device leaves the third or fourth output with a null value, an empty array is
        // used instead; the first two outputs are not checked this way.
        data2 = result[2].bValue != null ? Encoding.makeByteArray(result[2].bValue, result[2].valueLen) : new byte[0];
        data3 = result[3].bValue != null ? Encoding.makeByteArray(result[3].bValue, result[3].valueLen) : new byte[0];

        // The list always has three entries, in the order data1, data2, data3.
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(data1);
        list.add(data2);
        list.add(data3);
        return list;
    }

    /**
     * Null and zero length count as empty; a string of spaces does not.
     */
    private static boolean isEmpty(String s)
    {
        return (s == null) || (s.length() < 1);
    }

    /**
     * 转换算法名称为算法类型
     * 
     * @param algName
     * @return
     * @throws AuthException
     */
    private static int algName2AlgId(String algName) throws AuthException
    {
        // Names must match exactly, including case, so "sha1" or "Sha1" fall through to the
        // exception at the end.
        if (algName.equals("MD5"))
        {
            return CRYPT_ALGID_MD5;
        }
        if (algName.equals("SHA1"))
        {
            return CRYPT_ALGID_SHA1;
        }
        if (algName.equals("RSA"))
        {
            return CRYPT_ALGID_RSA_PKCS;
        }
        if (algName.equals("MD5withRSA"))
        {
            return CRYPT_ALGID_MD5_RSA_PKCS;
        }
        if (algName.equals("SHA1withRSA"))
        {
            return CRYPT_ALGID_SHA1_RSA_PKCS;
        }
        if (algName.equals("RC4"))
        {
            return CRYPT_ALGID_RC4;
        }
        if (algName.equals("DES3_CBC"))
        {
            return CRYPT_ALGID_DES3_CBC;
        }
        if (algName.equals("SSF33"))
        {
            return CRYPT_ALGID_SSF33;
        }
        if (algName.equals("GBSSF33"))
        {
            return CRYPT_ALGID_GB_SSF33;
        }
        if (algName.equals("GBSSF33_CBC"))
        {
            return SGD_SSF33_CBC;
        }
        if (algName.equals("GBSM1"))
        {
            return CRYPT_ALGID_GB_SM1;
        }
        if (algName.equals("GBSM1_CBC"))
        {
            return SGD_SM1_CBC;
        }
        if (algName.equals("GBSMS4"))
        {
            return SGD_SMS4_ECB;
        }
        if (algName.equals("GBSMS4_CBC"))
        {
            return SGD_SMS4_CBC;
        }
        if (algName.equals("GBSM3"))
        {
            return CRYPT_ALGID_GB_SM3;
        }
        if (algName.equals("GBECC"))
        {
            return CRYPT_ALGID_GB_ECC;
        }
        if (algName.equals("GBECSM3"))
        {
            return CRYPT_ALGID_GB_ECDSA_SM3;
        }
        if (algName.equals("IDEA_CBC"))
        {
            return CRYPT_ALGID_IDEA_CBC;
        }

        // 其它算法均不能支持，抛出异常
        throw new AuthException(CRYPT_ERR_INVALID_ALGOID, CryptError.getErrorMsg(CRYPT_ERR_INVALID_ALGOID));
    }

    /**
     * 时间格式yyyyMMdd HH:mm:ss转换成网络字节序
     * 
     * @param strTime
     * @return
     */
    public static byte[] timeStrToByte(String strTime)
    {
        // Produces 7 bytes: the year as two bytes high first, then month, day, hour, minute and
        // second as one byte each. The characters at positions 8, 11 and 14 are skipped without
        // being checked.
        byte[] retByte = new byte[7];
        String tmpStr = strTime.substring(0, 4);
        int tmpInt = Integer.parseInt(tmpStr, 10);
        // The year field is parsed as decimal and split, e.g. a value of 4660 (0x1234) gives 0x12
        // then 0x34.
        retByte[0] = (byte)((tmpInt >> 8) & 0xFF);
        retByte[1] = (byte)(tmpInt & 0xFF);

        tmpStr = strTime.substring(4, 6);
        tmpInt = Integer.parseInt(tmpStr, 10);
        retByte[2] = (byte)(tmpInt & 0xFF);

        tmpStr = strTime.substring(6, 8);
        tmpInt = Integer.parseInt(tmpStr, 10);
        retByte[3] = (byte)(tmpInt & 0xFF);

        // Hour, minute and second are read from positions 9-10, 12-13 and 15-16, each parsed as
        // decimal into one byte.
        tmpStr = strTime.substring(9, 11);
        tmpInt = Integer.parseInt(tmpStr, 10);
        retByte[4] = (byte)(tmpInt & 0xFF);

        tmpStr = strTime.substring(12, 14);
        tmpInt = Integer.parseInt(tmpStr, 10);
        retByte[5] = (byte)(tmpInt & 0xFF);

        tmpStr = strTime.substring(15, 17);
        tmpInt = Integer.parseInt(tmpStr, 10);
        retByte[6] = (byte)(tmpInt & 0xFF);

        return retByte;
    }
}
