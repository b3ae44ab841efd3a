/*
 * Package-private holder for a cmd byte, flags, a length, an ErrMsg and data bytes.
 */
package isc.crypt;

class Packet {
	byte cmd;
	byte flags;
	int len;
	ErrMsg errMsg;
	byte[] data;
}
