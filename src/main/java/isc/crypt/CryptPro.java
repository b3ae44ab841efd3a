/*
 * Builds request packets for a remote crypto service, sends them over a Session's streams inside a
 * MAC-checked frame, and parses the reply back into Template values. sendReceive drives the round
 * trip: putTemplateToBuffer serialises the arguments, encodePacket prepends a 4-byte command head
 * from encode_head, and sendDataMac wraps that in a PackHeader whose MAC comes from makeMac.
 * recvDataMac reads and checks the reply frame, and decode_head splits off its command head. The
 * body then goes to GetErrorFromBuffer when the head marks an error, or to
 * CryptGetTemplateFromBuffer otherwise. All methods are static and share no state beyond the
 * Session passed in.
 */
package isc.crypt;

import isc.auth.AuthException;
import isc.pool.Session;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

public class CryptPro implements CryptProHead, CryptErrorHead {

    /**
     * Runs one command with its argument templates and returns the decoded reply templates.
     * Transport failures, non-zero status codes and server-side errors all surface as
     * AuthException with a message from CryptError. The frame is sent with a null MAC key, so
     * makeMac uses only its built-in seeds.
     */
    public static Template[] sendReceive(Session ses, int ulCommand, Template[] pTemplate) throws AuthException {
        // Has room for four templates, so a reply must carry at most four; slots past the decoded
        // count stay null.
        Template[] result = new Template[4];
        RecvData recvData = new RecvData();
        Packet packet;
        int rtn;
        int[] ct = new int[1];
        ct[0] = 3;
        byte[] buf;

        // pTemplate must be non-empty, because encodePacket builds the template buffer only when
        // the count is positive.
        buf = encodePacket(ulCommand, pTemplate, pTemplate.length);
        try {
            rtn = sendRecvMac(ses, buf, buf.length, null, recvData, 30000);
        } catch (IOException e) {
            e.printStackTrace();
            // The stack trace is printed and the IOException is replaced by the network error
            // code, so callers only ever see AuthException.
            throw new AuthException(CRYPT_ERR_NET_ERROR, CryptError.getErrorMsg(CRYPT_ERR_NET_ERROR));
        }
        if (rtn != 0) {
            throw new AuthException(rtn, CryptError.getErrorMsg(rtn));
        }
        // 解析recvData的内容，取出packet head data，然后把报文内容设置到recvData中
        buf = recvData.getRecvData();
        // The reply payload starts with a 4-byte command head in the encode_head layout;
        // decode_head yields its content length and error flag.
        packet = decode_head(buf);
        recvData.setReceiveLen(packet.len);
        // Re-points recvData past the 4-byte head, so later parsing starts at the template count
        // byte or at the error code.
        recvData.setRecvData(buf, 4, packet.len);

        // decode_head makes flags non-zero only when the head's second byte is 0xff, which marks
        // an error reply.
        if (packet.flags != 0) {
            rtn = GetErrorFromBuffer(recvData);
            throw new AuthException(rtn, CryptError.getErrorMsg(rtn));
        } else {
            // ct[0] is overwritten with the decoded template count.
            rtn = CryptGetTemplateFromBuffer(recvData.getRecvData(), recvData.getRecvLen(), result, ct);
            if (rtn != 0) {
                throw new AuthException(rtn, CryptError.getErrorMsg(rtn));
            }
            return result;
        }
    }

    /**
     * Returns the 4-byte head followed by the template buffer. For example, one INT4 template
     * gives an 8-byte template buffer, so the result is 12 bytes and the head's length field is 8.
     */
    private static byte[] encodePacket(int ulCommand, Template[] pTemplate, int ulTemplate_count) {
        byte[] buf = null, buf1;

        int len = 0;

        if (ulTemplate_count > 0) {
            buf = putTemplateToBuffer(pTemplate, ulTemplate_count);
        }
        len = buf.length;
        buf1 = encode_head(ulCommand, 0, len);
        len += 4;
        byte[] dataBuf = new byte[len];
        System.arraycopy(buf1, 0, dataBuf, 0, 4);
        System.arraycopy(buf, 0, dataBuf, 4, len - 4);
        return dataBuf;
    }

    /**
     * 将参数模板编码成字节数组
     *
     * @param pTemplate     指向参数模板数组的指针
     * @param ulTemplate_count  数组元素个数
     * @return  返回字节数组
     */
    private static byte[] putTemplateToBuffer(Template[] pTemplate, int ulTemplate_count) {
        // Layout is one count byte, then for each template a type byte, a field length and the
        // payload. The length is 2 bytes big-endian below 32767, otherwise 4 bytes with the top
        // bit set. For example, an INT4 with value 7 becomes 04 00 04 00 00 00 07 after the count
        // byte.
        byte[] bBuffer;
        // Keeps each template's payload length from the sizing pass for the writing pass; its 20
        // entries bound the template count.
        int[] arr_k = new int[20];
        int i, j, k, n, len;

        // Starts at 1 to make room for the leading count byte.
        len = 1;
        for (i = 0; i < ulTemplate_count; i++) {       // 计算 Template 长度
            if (pTemplate[i].type == CKA_TYPE_INT4) {
                k = 4;
            } else if (pTemplate[i].type == CKA_TYPE_OUT_BUF) {
                // OUT_BUF sends only a flag byte and the requested length: 2 length bytes when
                // valueLen fits in 16 bits, 4 otherwise, so 3 or 5 bytes.
                k = (pTemplate[i].valueLen >> 16 == 0) ? 3 : 5;
            } else if (pTemplate[i].type == CKA_TYPE_OUT_PTR) {
                k = (pTemplate[i].valueLen >> 16 == 0) ? 3 : 5;
                // OUT_PTR also carries its current contents when it has a buffer and a positive
                // length.
                if ((pTemplate[i].bValue != null) && (pTemplate[i].valueLen > 0)) {
                    k += pTemplate[i].valueLen;
                }
            } else if (pTemplate[i].type == CKA_TYPE_IN_PTR) {
                // IN_PTR's payload is valueLen bytes of bValue, or nothing when bValue is null.
                k = pTemplate[i].valueLen;
                if (pTemplate[i].bValue == null) {
                    k = 0;
                }
            } else {
                break;
            }
            arr_k[i] = k;
            // Type byte plus 2-byte length is 3 bytes of overhead; type plus 4-byte length is 5.
            // The 32767 threshold must match the one used in the writing pass, or the buffer size
            // and the bytes written drift apart.
            if (k < 32767) {
                len += 3 + k;
            } else {
                len += 5 + k;
            }
        }

        bBuffer = new byte[len];
        // The count occupies a single byte.
        bBuffer[0] = (byte) ulTemplate_count;
        j = 1;
        for (i = 0; i < ulTemplate_count; i++) {   // 依次将模板写入缓冲区
            bBuffer[j++] = (byte) pTemplate[i].type;
            k = arr_k[i];
            if (k < 32767) {
                bBuffer[j++] = (byte) (k >> 8);
                bBuffer[j++] = (byte) k;
            } else {
                // The long form sets bit 0x80 of the first length byte, which is what
                // CryptGetTemplateFromBuffer tests to choose between 2- and 4-byte lengths.
                bBuffer[j++] = (byte) ((k >> 24) | 0x80);
                bBuffer[j++] = (byte) (k >> 16);
                bBuffer[j++] = (byte) (k >> 8);
                bBuffer[j++] = (byte) k;
            }
            switch (pTemplate[i].type) {
                case CKA_TYPE_INT4:
                    // INT4 carries its integer in valueLen, written big-endian; for example, 258
                    // becomes 00 00 01 02.
                    n = pTemplate[i].valueLen;
                    bBuffer[j++] = (byte) (n >> 24);
                    bBuffer[j++] = (byte) (n >> 16);
                    bBuffer[j++] = (byte) (n >> 8);
                    bBuffer[j++] = (byte) n;
                    k = 4;
                    break;
                case CKA_TYPE_IN_PTR:
                    // Only the low 24 bits of valueLen are used as the copy length.
                    k = pTemplate[i].valueLen & 0x00FFFFFF;
                    if (pTemplate[i].bValue == null) {
                        k = 0;
                    }
                    if (k > 0) {
                        System.arraycopy(pTemplate[i].bValue, 0, bBuffer, j, k);
                    }
                    j += k;
                    break;
                case CKA_TYPE_OUT_BUF:
                    n = pTemplate[i].valueLen;
                    // In the flag byte, bit 0 says whether the caller supplied a buffer and bit 7
                    // that a 4-byte length follows. For example, valueLen 256 with a buffer gives
                    // 01 01 00.
                    if ((n >> 16) == 0) {
                        bBuffer[j++] = (byte) ((pTemplate[i].bValue == null) ? 0 : 1);
                        bBuffer[j++] = (byte) (n >> 8);
                        bBuffer[j++] = (byte) n;
                        k = 3;
                    } else {
                        bBuffer[j++] = (byte) (((pTemplate[i].bValue == null) ? 0 : 1) | 0x80);
                        bBuffer[j++] = (byte) (n >> 24);
                        bBuffer[j++] = (byte) (n >> 16);
                        bBuffer[j++] = (byte) (n >> 8);
                        bBuffer[j++] = (byte) n;
                        k = 5;
                    }
                    break;
                case CKA_TYPE_OUT_PTR:
                    n = pTemplate[i].valueLen;
                    if ((n >> 16) == 0) {
                        bBuffer[j++] = (byte) ((pTemplate[i].bValue == null) ? 0 : 1);
                        bBuffer[j++] = (byte) (n >> 8);
                        bBuffer[j++] = (byte) n;
                        k = 3;
                    } else {
                        bBuffer[j++] = (byte) (((pTemplate[i].bValue == null) ? 0 : 1) | 0x80);
                        bBuffer[j++] = (byte) (n >> 24);
                        bBuffer[j++] = (byte) (n >> 16);
                        bBuffer[j++] = (byte) (n >> 8);
                        bBuffer[j++] = (byte) n;
                        k = 5;
                    }
                    // Unlike OUT_BUF, existing OUT_PTR contents travel with the request, right
                    // after the length.
                    if ((pTemplate[i].bValue != null) && (n > 0)) {
                        System.arraycopy(pTemplate[i].bValue, 0, bBuffer, j, n);
                        j += n;
                        k += n;
                    }
                    break;
            }
        }
        return bBuffer;
    }


    /**
     * Writes the command byte, a flag byte and the content length in the low two bytes. When flags
     * is 0, the second byte holds length bits 16-22, so lengths up to 23 bits fit. For example,
     * 70000 (0x11170) gives cmd, 01, 11, 70.
     */
    private static byte[] encode_head(int cmd, int flags, int content_len) {
        byte[] buf = new byte[4];

        // command name
        buf[0] = (byte) cmd;

        buf[1] = (byte) (flags == 0 ? 0x00 : 0xff);

        // content length, low 16 bits
        buf[2] = (byte) (content_len >> 8 & 0xff);
        buf[3] = (byte) (content_len & 0xff);

        // A zero second byte means no error, so it is reused for the high length bits; the 0x7f
        // mask keeps it from ever reaching 0xff, the error marker.
        if (buf[1] == 0) {
            buf[1] = (byte) (content_len >> 16 & 0x7f);
        }
        return buf;
    }

    /**
     * Inverts encode_head. A second byte of 0xff marks an error head with a 16-bit length; any
     * other value is read as length bits 16-23, and flags is set to 0.
     */
    private static Packet decode_head(byte[] buf) {

        Packet pk_header = new Packet();

        pk_header.cmd = buf[0];

        if ((buf[1] & 0xff) == 0xff) {
            // Stores the signed byte 0xff, that is -1, which is the non-zero value sendReceive
            // tests for.
            pk_header.flags = buf[1];
            // The masks undo the sign extension of Java's signed bytes.
            pk_header.len = (((buf[2] << 8) & 0x0000FF00) | (buf[3] & 0x000000FF));
        } else {
            pk_header.flags = 0;
            pk_header.len =
                    ((buf[2] << 8) & 0x0000FF00) +
                            (buf[3] & 0x000000FF) +
                            ((buf[1] << 16) & 0x00FFFFFF);
        }
        return pk_header;
    }

    /**
     * Sums the header and the data as big-endian 32-bit words with wrap-around, then mixes the sum
     * with two seeds. When macKey is given, its first two big-endian ints offset the seeds, so it
     * needs at least 8 bytes. nDataLen must be a multiple of 4 within pData. Sender and receiver
     * must both zero the MAC field and use the same padded length for the results to match.
     */
    private static int makeMac(ByteBuffer pHeader, byte[] pData, int nDataLen, byte[] macKey) {
        ByteBuffer tmpBuf;

        int seed0 = 0x28942357;
        int seed1 = 0x47704323;
        if (macKey != null) {
            tmpBuf = ByteBuffer.wrap(macKey);
            seed0 += tmpBuf.getInt(0);
            seed1 += tmpBuf.getInt(4);
        }
        int mac = 0;
        // ByteBuffer defaults to big-endian, so the word values do not depend on the platform.
        for (int i = 0; i < pHeader.limit(); i += 4) {
            mac += pHeader.getInt(i);
        }

        for (int i = 0; i < nDataLen; i += 4) {
            tmpBuf = ByteBuffer.wrap(pData, i, 4);
            mac += tmpBuf.getInt();
        }
        // int overflow wraps the same way on every JVM, so both ends get identical values.
        mac = mac * seed1 + seed0;
        mac ^= seed0;
        return mac;
    }

    /**
     * Sends one frame, then reads the reply on the same Session; a non-zero send status is
     * returned without reading. sendDataMac returns 0, so failures there arrive as IOException.
     */
    private static int sendRecvMac(Session ses, byte[] lpData, int nDataLen, byte[] macKey, RecvData recvData, int dwTimeout) throws IOException {
        int rtn = sendDataMac(ses, lpData, nDataLen, 0, macKey, dwTimeout);
        if (rtn != 0) {
            return rtn;
        }
        return recvDataMac(ses, recvData, macKey);
    }

    /**
     * Frames lpData behind a PackHeader and writes header, data and zero padding as one array.
     */
    private static int sendDataMac(Session ses, byte[] lpData, int nDataLen, int nPackNo, byte[] macKey, int dwTimeout) throws IOException {
        int ret = 0;
        PackHeader pHeader = new PackHeader();
        ByteBuffer pBuf;
        int newLen = nDataLen + PackHeader.toSize();
        // Header plus data is rounded up to a multiple of 8 within 24 bits, so 53 becomes 56.
        // Anything under 48 is raised to 48, and the extra bytes stay zero.
        int packLen = (newLen + 7) & 0x00FFFFF8;
        if (packLen < 48) {
            packLen = 48;
        }

        int mac1;
        byte[] buf1 = new byte[packLen];
        // Send time is stored in whole seconds since the epoch, truncated to int.
        int sendTime = (int) (new Date().getTime() / 1000);
        pHeader.setPackMark(PACKMARK);
        // Version 2 tells the receiver to use the high 16-bit length halves set below; recvDataMac
        // adds them only when the version is above 1.
        pHeader.setPackVer((byte) 2);
        pHeader.setPackFlag((byte) 1);

        // Each length is split into low and high 16-bit halves; for example, a data length of
        // 70000 gives DataLen 0x1170 and DataLenH 1.
        pHeader.setDataLen((short) (nDataLen & 0xffff));
        pHeader.setPackLen((short) (packLen & 0xffff));

        pHeader.setDataLenH((short) (nDataLen >> 16 & 0xffff));
        pHeader.setPackLenH((short) (packLen >> 16 & 0xffff));

        pHeader.setPackNum(nPackNo);
        pHeader.setSendTime(sendTime);
        pHeader.setPackMac(0);  // 先设置0，计算完MAC之后再设置为实际值

        pBuf = pHeader.toByteBuffer();
        // Putting lpData at offset 0 first lets makeMac checksum the data plus zero padding before
        // the header overwrites the front of buf1. Those bytes equal the body that follows the
        // header once it is sent.
        System.arraycopy(lpData, 0, buf1, 0, nDataLen);

        mac1 = makeMac(pBuf, buf1, packLen - PackHeader.toSize(), macKey);

        // Writes the MAC into the header bytes at offset 12, where PackMac lives.
        pBuf.putInt(12, mac1);

        System.arraycopy(pBuf.array(), 0, buf1, 0, PackHeader.toSize());
        System.arraycopy(lpData, 0, buf1, PackHeader.toSize(), nDataLen);
        // The whole frame goes out in a single write, followed by a flush.
        ses.os.write(buf1);
        ses.os.flush();
        return ret;
    }

    /**
     * 从sock接收加密机服务器发回的数据
     * @param ses
     * @param recvData    接收数据的结果
     * @param macKey
     * @return  函数执行结果（0：成功，非0：错误代码）
     * @throws IOException
     */
    private static int recvDataMac(Session ses, RecvData recvData, byte[] macKey) throws IOException {
        int readLen = 0;
        int newLen, dataLen, mac, mac0;
        int err = 0;
        byte[] buf, buf0;
        PackHeader pHeader;
        // The fixed-size header is read fully first; its PackLen gives the whole frame size,
        // header included.
        int headLen = PackHeader.toSize();
        buf0 = new byte[headLen];
        new DataInputStream(ses.is).readFully(buf0);
        pHeader = new PackHeader(buf0);
        dataLen = pHeader.getDataLen() & 0xffff;
        newLen = pHeader.getPackLen() & 0xffff;

        // Only versions above 1 carry the high 16 length bits, so frames of 64 KB or more need
        // version 2.
        if (pHeader.getPackVer() > 1) {
            newLen += (pHeader.getPackLenH() << 16);
        }

        // A wrong PackMark is reported as CRYPT_ERR_INVALID_LEN with the frame size left in
        // recvData; no body is read.
        if (pHeader.getPackMark() != PACKMARK) {
            recvData.setReceiveLen(newLen);
            return CRYPT_ERR_INVALID_LEN;
        } else {
            buf = new byte[newLen - headLen];

            mac0 = pHeader.getPackMac();

            // The MAC is recomputed over the header with its MAC field zeroed, matching how
            // sendDataMac produced it.
            pHeader.setPackMac(0);

            // Reads until the body is complete or the stream returns 0 or -1; a -1 on the first
            // read counts as 0 bytes.
            readLen = Math.max(ses.is.read(buf, 0, newLen - headLen), 0);
            while (readLen < newLen - headLen) {
                int readLen1 = ses.is.read(buf, readLen, newLen - headLen - readLen);
                if ((readLen1 == 0) || (readLen1 == -1)) {
                    break;
                }
                readLen += readLen1;
                if (readLen == newLen - headLen) {
                    break;
                }
            }
            // A short body yields CRYPT_ERR_DATA_LENGTH and a MAC mismatch CRYPT_ERR_INVALID_MAC;
            // recvData is filled only when both checks pass.
            if (readLen == newLen - headLen) {
                mac = makeMac(pHeader.toByteBuffer(), buf, newLen - headLen, macKey);
                if (mac == mac0) {
                    if (pHeader.getPackVer() > 1) {
                        dataLen += (pHeader.getDataLenH() << 16);
                    }
                    recvData.setReceiveLen(dataLen);
                    recvData.setPackNo(pHeader.getPackNum());
                    // The full body buffer, which still holds frame padding, is passed with the
                    // payload length dataLen.
                    recvData.setRecvData(buf, dataLen);
                } else {
                    err = CRYPT_ERR_INVALID_MAC;
                }
            } else {
                err = CRYPT_ERR_DATA_LENGTH;
            }
            return err;
        }
    }

    /**
     * Parses a reply in the layout putTemplateToBuffer writes. It creates a fresh Template for
     * each entry in pTemplate and stores the count in pTemplate_count[0].
     */
    private static int CryptGetTemplateFromBuffer(byte[] bBuffer, int bLen, Template[] pTemplate, int[] pTemplate_count) {
        int i, j, k, n, x, err;
        byte b;
        int template_count;

        // The count byte is read signed, so it is taken as written only up to 127.
        template_count = bBuffer[0];
        pTemplate_count[0] = template_count;

        for (x = 0; x < template_count; x++) {
            pTemplate[x] = new Template();
        }
        err = 0;

        j = 1;
        for (i = 0; i < template_count; i++) {   // 取得返回结果
            pTemplate[i].type = bBuffer[j++] & 0xff;
            pTemplate[i].bValue = null;
            pTemplate[i].valueLen = 0;
            // The top bit of the first length byte selects a 2-byte or a 4-byte field length; the
            // 4-byte form masks that bit off. For example, 80 00 80 00 gives 32768.
            if ((bBuffer[j] & 0x80) == 0) {   // 取得模板字段长度
                k = (((bBuffer[j] << 8) & 0x0000FFFF) + (bBuffer[j + 1] & 0x000000FF));
                j += 2;
            } else {
                k = (((bBuffer[j] & 0x7F) << 24) + ((bBuffer[j + 1] << 16) & 0x00FFFFFF)
                        + ((bBuffer[j + 2] << 8) & 0x0000FFFF) + (bBuffer[j + 3] & 0x000000FF));
                j += 4;
            }
            switch (pTemplate[i].type) {
                case CKA_TYPE_INT4:
                    // INT4 returns its value in valueLen, read big-endian.
                    n = (bBuffer[j++] << 24) & 0xFF000000;      // n 为返回的 int 值
                    n += (bBuffer[j++] << 16) & 0x00FF0000;
                    n += (bBuffer[j++] << 8) & 0x0000FFFF;
                    n += bBuffer[j++] & 0x000000FF;
                    pTemplate[i].bValue = null;
                    pTemplate[i].valueLen = n;     // 将值返回给用户
                    break;
                case CKA_TYPE_IN_PTR:
                    // Only IN_PTR uses the field length k, copying k bytes of returned data.
                    pTemplate[i].valueLen = k;
                    if (k > 0) {
                        pTemplate[i].bValue = new byte[k];
                        if (pTemplate[i].bValue == null) {
                            err = CRYPT_ERR_MEMORY_ERROR;
                            break;
                        }
                        System.arraycopy(bBuffer, j, pTemplate[i].bValue, 0, k);
                        j += k;
                    } else {
                        pTemplate[i].bValue = null;
                    }
                    break;
                case CKA_TYPE_OUT_BUF:
                case CKA_TYPE_OUT_PTR:
                    // Output entries repeat the request's flag byte and length layout: bit 7
                    // selects a 4-byte length, and bit 0 says whether a buffer or data is present.
                    b = bBuffer[j++];
                    if ((b & 0x80) == 0) {
                        n = (bBuffer[j++] << 8) & 0x0000FFFF;   // n 为返回的字段长度
                        n += bBuffer[j++] & 0x000000FF;
                    } else {
                        n = (bBuffer[j++] << 24) & 0xFF000000;      // n 为返回的字段长度
                        n += (bBuffer[j++] << 16) & 0x00FF0000;
                        n += (bBuffer[j++] << 8) & 0x0000FFFF;
                        n += bBuffer[j++] & 0x000000FF;
                    }

                    // OUT_BUF gets an empty n-byte array when bit 0 is set, since no bytes follow;
                    // OUT_PTR copies the n bytes that follow.
                    if (pTemplate[i].type == CKA_TYPE_OUT_BUF) {
                        if ((b & 0x01) == 0) {
                            pTemplate[i].bValue = null;
                        } else {
                            pTemplate[i].bValue = new byte[n];
                            if (pTemplate[i].bValue == null) {
                                err = CRYPT_ERR_MEMORY_ERROR;
                                break;
                            }
                        }
                        pTemplate[i].valueLen = n;          // 将 out 的长度返回给用户
                    } else {
                        if ((b & 0x01) == 0) {
                            pTemplate[i].bValue = null;
                        } else if (n > 0) {
                            pTemplate[i].bValue = new byte[n];
                            if (pTemplate[i].bValue == null) {
                                err = CRYPT_ERR_MEMORY_ERROR;
                                break;
                            }
                            System.arraycopy(bBuffer, j, pTemplate[i].bValue, 0, n);
                            j += n;
                        }
                        // valueLen carries n even when bValue stays null.
                        pTemplate[i].valueLen = n;
                    }
                    break;
            }
            if (err != 0) {
                break;
            }
        }
        return err;
    }

    /**
     * RecvData对象中包含了错误码相关信息，从RecvData对象中获取错误码<br>
     * @param recvData  服务器端发回的RecvData对象
     * @return 从服务器返回的RecvData对象中获取到的错误码
     */
    private static int GetErrorFromBuffer(RecvData recvData) {
        int err, n;

        byte[] buf = recvData.getRecvData();
        // The error code is the first 4 bytes, big-endian; for example, 00 00 01 02 gives 258.
        err = ((buf[0] & 0xff) << 24) + ((buf[1] & 0xff) << 16) + ((buf[2] & 0xff) << 8) + (buf[3] & 0xff);
        n = recvData.getRecvLen();
        // The first 8 bytes are dropped, leaving recvData at what follows them, with its length
        // reduced by 8.
        n -= 8;

        recvData.setRecvData(buf, 8, n);
        recvData.setReceiveLen(n);
        recvData.setErrCode(err);
        return err;
    }
}
