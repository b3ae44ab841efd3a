/*
 * Collects the numeric constants shared by the crypto client: command codes carried in the first
 * byte of each request head, template type tags, the frame marker checked on every reply,
 * algorithm identifiers and signature option bits. Classes get them by implementing the interface,
 * as CryptPro does, and then use them unqualified.
 */
package isc.crypt;

public interface CryptProHead {

    /* ================ 定义数据 ================ */
    // 远程命令
    int CMD_CLIENTHELLO = 0x01;
    /**
     * Every command code fits in one byte, which is all encode_head keeps of the command.
     */
    int CMD_CLIENTAUTH = 0x02;
    int CMD_GETSRVPARAM = 0x03;
    int CMD_GETSRVINFO = 0x04;
    int CMD_GETOPTMSG = 0x05;
    int CMD_SIGNDATA = 0x06;
    int CMD_VERIFYSIGN = 0x07;
    int CMD_TESTNET = 0x08;
    int CMD_AUTHMGR = 0x09;
    int CMD_GETSRVSTATUS = 0x0A;
    int CMD_SETSCAPARAM = 0x0B;
    int CMD_TESTCARD = 0x0C;
    int CMD_TESTLICENSE = 0x0D;

    /**
     * Crypt command codes start at this base, but they are not contiguous (0x2B-0x2F are skipped)
     * and 0x72/0x73 sit out of numeric order, so look values up by name.
     */
    int CMD_Crypt_Base = 0x20;
    int CMD_Crypt_OpenDevice = 0x21;
    int CMD_Crypt_CloseDevice = 0x22;
    int CMD_Crypt_WriteCert = 0x23;
    int CMD_Crypt_ReadCert = 0x24;
    int CMD_Crypt_GenRandom = 0x25;
    int CMD_Crypt_ReadPublicKey = 0x26;
    int CMD_Crypt_GenKeyPair = 0x27;
    int CMD_Crypt_Hash = 0x28;
    int CMD_Crypt_PublicEncrypt = 0x29;
    int CMD_Crypt_PrivateDecrypt = 0x2A;
    int CMD_Crypt_Sign = 0x30;
    int CMD_Crypt_SignHash = 0x31;
    int CMD_Crypt_VerifySign = 0x32;
    int CMD_Crypt_Encrypt = 0x35;
    int CMD_Crypt_EncryptEx = 0x36;
    int CMD_Crypt_Decrypt = 0x37;
    int CMD_Crypt_DecryptEx = 0x38;
    int CMD_Crypt_GenSecKey = 0x39;
    int CMD_Crypt_ExportSecKey = 0x3A;
    int CMD_Crypt_ImportSecKey = 0x3B;
    int CMD_Crypt_DestroyKey = 0x3C;
    int CMD_Crypt_Login = 0x3D;
    int CMD_Crypt_Logout = 0x3E;
    int CMD_Crypt_ChangePin = 0x3F;
    int CMD_Crypt_DigestData = 0x40;
    int CMD_Crypt_VerifyDigestedData = 0x41;
    int CMD_Crypt_SignData = 0x42;
    int CMD_Crypt_VerifySignedData = 0x43;
    int CMD_Crypt_EnvelopData = 0x44;
    int CMD_Crypt_encodeD9 = 0x72;
    int CMD_Crypt_decodeD9 = 0x73;
    int CMD_Crypt_VerifyEnvelopedData = 0x45;
    int CMD_Crypt_EncryptData = 0x46;
    int CMD_Crypt_DecryptData = 0x47;
    int CMD_Crypt_ClientHello = 0x48;
    int CMD_Crypt_ServerHello = 0x49;
    int CMD_Crypt_ClientAuth = 0x4A;
    int CMD_Crypt_ServerAuth = 0x4B;
    int CMD_Crypt_GetUserPublicKey = 0x4C;
    int CMD_Crypt_GetCertStatus = 0x4F;
    int CMD_Crypt_GenerateKey = 0x6C;
    int CMD_Crypt_ImportKey = 0x6D;

    /* Template find / template modify 相关类定义 */
    int CKA_TYPE_INT4 = 4;
    /**
     * Together with CKA_TYPE_INT4, these are the only template type tags that putTemplateToBuffer
     * and CryptGetTemplateFromBuffer handle, so a new tag needs code in both.
     */
    int CKA_TYPE_IN_PTR = 5;
    int CKA_TYPE_OUT_BUF = 6;
    int CKA_TYPE_OUT_PTR = 7;

    /**
     * Written into every outgoing PackHeader; recvDataMac rejects any reply whose header carries a
     * different mark.
     */
    short PACKMARK = 0x504B;
    /*密码算法标示*/
    int CRYPT_ALGID_NONE = 0x00000000;
    /**
     * Several CRYPT_ALGID_ values share numbers with SGD_ constants below (0x101, 0x110, 0x201,
     * 0x210), so a value's meaning depends on which family the receiving command expects.
     */
    int CRYPT_ALGID_RSA_PKCS = 0x00000001;
    int CRYPT_ALGID_RSA_X_509 = 0x00000003;
    int CRYPT_ALGID_MD5_RSA_PKCS = 0x00000005;
    int CRYPT_ALGID_SHA1_RSA_PKCS = 0x00000006;
    int CRYPT_ALGID_SHA256_RSA_PKCS = 0x00000040;
    int CRYPT_ALGID_SHA512_RSA_PKCS = 0x00000042;
    int CRYPT_ALGID_GB_ECC = 0x00000010;
    int CRYPT_ALGID_GB_ECDSA_SHA1 = 0x00000012;
    int CRYPT_ALGID_GB_ECDSA_SHA256 = 0x00000013;
    int CRYPT_ALGID_GB_ECDSA_SHA512 = 0x00000015;
    int CRYPT_ALGID_GB_ECDSA_SM3 = 0x00000017;

    int CRYPT_ALGID_GB_ECH = 0x00000018;
    int CRYPT_ALGID_GB_SM3 = 0x00000021;
    int CRYPT_ALGID_GB_SHA1 = 0x00000022;
    int CRYPT_ALGID_GB_SHA256 = 0x00000023;
    int CRYPT_ALGID_GB_SHA512 = 0x00000025;

    /**
     * Each SGD_ constant is described by the block comment on the line after it, not before it.
     */
    int SGD_RSA = 0x00010000;
    /*RSA签名算法*/
    int SGD_SM2_1 = 0x00020100;
    /*椭圆曲线签名算法*/
    int SGD_SM2_2 = 0x00020200;
    /*椭圆曲线密钥交换协议*/
    int SGD_SM2_3 = 0x00020400;
    /*椭圆曲线非对称加密算法*/
    int SGD_SM3 = 0x00000001;
    /*SM3杂凑算法*/
    int SGD_SHA1 = 0x00000002;
    /*SHA-1杂凑算法*/
    int SGD_SHA256 = 0x00000004;
    /*SHA-256杂凑算法*/
    int SGD_SHA512 = 0x00000008;
    /*SHA-512杂凑算法*/

    int S_HASH_HARD128 = 0x00000040;
    /**
     * S_HASH_ values use bits 6 and 7, above the SGD_ hash bits 0x01-0x08.
     */
    int S_HASH_MD5 = 0x00000080;

    /**
     * Symmetric SGD_ codes keep the cipher in the second byte (0x01, 0x02, 0x04) and the mode in
     * the low byte (ECB 0x01, CBC 0x02, CFB 0x04, OFB 0x08, MAC 0x10).
     */
    int SGD_SM1_ECB = 0x00000101;
    /*SM1算法ECB加密模式*/
    int SGD_SM1_CBC = 0x00000102;
    /*SM1算法CBC加密模式*/
    int SGD_SM1_CFB = 0x00000104;
    /*SM1算法CFB加密模式*/
    int SGD_SM1_OFB = 0x00000108;
    /*SM1算法OFB加密模式*/
    int SGD_SM1_MAC = 0x00000110;
    /*SM1算法MAC运算*/
    int SGD_SSF33_ECB = 0x00000201;
    /*SSF33算法ECB加密模式*/
    int SGD_SSF33_CBC = 0x00000202;
    /*SSF33算法CBC加密模式*/
    int SGD_SSF33_CFB = 0x00000204;
    /*SSF33算法CFB加密模式*/
    int SGD_SSF33_OFB = 0x00000208;
    /*SSF33算法OFB加密模式*/
    int SGD_SSF33_MAC = 0x00000210;
    /*SSF33算法MAC运算*/

    int SGD_SMS4_ECB = 0x00000401;
    /*SMS4算法ECB加密模式*/
    int SGD_SMS4_CBC = 0x00000402;
    /*SMS4算法CBC加密模式*/
    int SGD_SMS4_CFB = 0x00000404;
    /*SMS4算法CFB加密模式*/
    int SGD_SMS4_OFB = 0x00000408;
    /*SMS4算法OFB加密模式*/
    int SGD_SMS4_MAC = 0x00000410;
    /*SMS4算法MAC运算*/

    int CRYPT_ALGID_GB_SSF33 = 0x00000201;
    /**
     * Numerically equal to SGD_SM1_ECB, as GB_SSF33 is to SGD_SSF33_ECB.
     */
    int CRYPT_ALGID_GB_SM1 = 0x00000101;

    /**
     * Each HMAC variant is its hash value plus one.
     */
    int CRYPT_ALGID_MD5 = 0x00000210;
    int CRYPT_ALGID_MD5_HMAC = 0x00000211;
    int CRYPT_ALGID_SHA1 = 0x00000220;
    int CRYPT_ALGID_SHA1_HMAC = 0x00000221;
    int CRYPT_ALGID_SHA256 = 0x00000250;
    int CRYPT_ALGID_SHA384 = 0x00000260;
    int CRYPT_ALGID_SHA512 = 0x00000270;

    /**
     * The ECC family shares the 0x104x prefix.
     */
    int CRYPT_ALGID_ECC = 0x00001040;
    int CRYPT_ALGID_ECDSA = 0x00001041;
    int CRYPT_ALGID_ECDSA_SHA1 = 0x00001042;
    int CRYPT_ALGID_ECDSA_SHA256 = 0x00001044;
    int CRYPT_ALGID_ECDSA_SHA384 = 0x00001045;
    int CRYPT_ALGID_ECDSA_SHA512 = 0x00001046;

    /**
     * Each key-generation value is followed by the cipher values just above it; for example, DES
     * key generation 0x120 is followed by DES ECB 0x121.
     */
    int CRYPT_ALGID_RC4_KEY_GEN = 0x00000110;
    int CRYPT_ALGID_RC4 = 0x00000111;
    int CRYPT_ALGID_DES_KEY_GEN = 0x00000120;
    int CRYPT_ALGID_DES_ECB = 0x00000121;
    int CRYPT_ALGID_DES_CBC = 0x00000122;
    int CRYPT_ALGID_DES_MAC = 0x00000123;
    int CRYPT_ALGID_DES_MAC_GENERAL = 0x00000124;
    int CRYPT_ALGID_DES_CBC_PAD = 0x00000125;
    int CRYPT_ALGID_DES2_KEY_GEN = 0x00000130;
    int CRYPT_ALGID_DES3_KEY_GEN = 0x00000131;
    int CRYPT_ALGID_DES3_ECB = 0x00000132;
    int CRYPT_ALGID_DES3_CBC = 0x00000133;
    int CRYPT_ALGID_DES3_MAC = 0x00000134;
    int CRYPT_ALGID_DES3_MAC_GENERAL = 0x00000135;
    int CRYPT_ALGID_DES3_CBC_PAD = 0x00000136;
    int CRYPT_ALGID_IDEA_KEY_GEN = 0x00000340;
    int CRYPT_ALGID_IDEA_ECB = 0x00000341;
    int CRYPT_ALGID_IDEA_CBC = 0x00000342;
    int CRYPT_ALGID_IDEA_CBC_PAD = 0x00000345;

    /*UEA算法标识*/
    int CRYPT_ALGID_UEA = 0x80000010;
    /*SSF33算法标识*/
    int CRYPT_ALGID_SSF33 = 0x80001061;
    /*SSF33密钥生成算法标识*/
    int CRYPT_ALGID_SSF33_KEY_GEN = 0x80004113;


    /**
     * Each SIGN_ option is a single bit and NONE is 0, so options can be combined with bitwise OR.
     */
    int SIGN_INCLUDE_NONE = 0x00000000;
    int SIGN_INCLUDE_DATA = 0x00000001;
    int SIGN_INCLUDE_CERT = 0x00000002;
    int SIGN_EXCLUDE_SIGN = 0x00000004;
    int SIGN_HASHED_DATA = 0x00000010;
}
