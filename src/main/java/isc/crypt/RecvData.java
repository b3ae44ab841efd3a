/*
 * Holds the result of a receive: two data arrays, each with a separately stored length, plus a
 * pack number and an error code. Every setRecvData and setRecvData1 overload copies the caller's
 * bytes, so later writes to the source array do not change what is held. The getters, however,
 * hand out the held arrays themselves.
 */
package isc.crypt;

public class RecvData {
	private int packNo = 0;
	private int recvLen = 0;
	private int recvLen1 = 0;
	private byte[] recvData = null;
	private byte[] recvData1 = null;
	private int errCode = 0;

	public void setRecvData(byte[] recvData) {
		this.recvData = recvData.clone();
	}

	/**
	 * Copies dataLen bytes starting at srcPos. arraycopy throws IndexOutOfBoundsException when
	 * srcPos + dataLen passes the source length, for example srcPos 10 with dataLen 8 on a 16-byte
	 * array.
	 */
	public void setRecvData(byte[] recvData, int srcPos, int dataLen) {
		this.recvData = new byte[dataLen];
		System.arraycopy(recvData, srcPos, this.recvData, 0, dataLen);
	}

	public void setRecvData(byte[] recvData, int dataLen) {
		this.recvData = new byte[dataLen];
		System.arraycopy(recvData, 0, this.recvData, 0, dataLen);
	}

	public void setRecvData1(byte[] recvData) {
		this.recvData1 = recvData.clone();
	}

	public void setRecvData1(byte[] recvData, int srcPos, int dataLen) {
		this.recvData1 = new byte[dataLen];
		System.arraycopy(recvData, srcPos, this.recvData1, 0, dataLen);
	}

	public void setRecvData1(byte[] recvData, int dataLen) {
		this.recvData1 = new byte[dataLen];
		System.arraycopy(recvData, 0, this.recvData1, 0, dataLen);
	}

	/**
	 * Lengths are stored apart from the arrays, and nothing keeps recvLen equal to
	 * getRecvData().length.
	 */
	public void setReceiveLen(int recvLen) {
		this.recvLen = recvLen;
	}

	public void setReceiveLen1(int recvLen1) {
		this.recvLen1 = recvLen1;
	}

	public void setPackNo(int packNo) {
		this.packNo = packNo;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getPackNo() {
		return this.packNo;
	}

	public int getRecvLen1() {
		return this.recvLen1;
	}

	public int getRecvLen() {
		return this.recvLen;
	}

	public byte[] getRecvData() {
		return this.recvData;
	}

	public byte[] getRecvData1() {
		return this.recvData1;
	}

	public int getErrCode() {
		return this.errCode;
	}

	/**
	 * Returns every field to its initial value so the instance can be reused for another receive.
	 */
	public void clean() {
		this.packNo = 0;
		this.recvLen = 0;
		this.recvLen1 = 0;
		this.recvData = null;
		this.recvData1 = null;
		this.errCode = 0;
	}

	public static void main(String[] args) {
	}
}
