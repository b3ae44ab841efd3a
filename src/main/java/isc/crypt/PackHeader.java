/*
 * Encodes and decodes a fixed 32-byte big-endian header made of two bytes, five shorts and five
 * ints. Outgoing headers are filled with the setters and written by toByteBuffer. Incoming ones
 * are parsed by the byte-array constructor, which runs one private reader per field at a fixed
 * absolute offset. The readers, toByteBuffer and size must agree on one layout, so a field added
 * or moved in one has to change in all three.
 */
package isc.crypt;

import java.nio.ByteBuffer;

public class PackHeader {

	private short packMark;
	private byte packVer;
	private byte packFlag;
	private short packLen;
	private short dataLen;
	private int packNum;
	private int packMac;
	private int sendTime;
	private int recvTime;
	private int respTime;
	private short packLenH;
	private short dataLenH;
	
	/**
	 * Layout length: 2+1+1+2+2 bytes for the first five fields, five 4-byte ints, then two 2-byte
	 * shorts, giving 8+20+4 = 32.
	 */
	private static final int size = 32;
	
	public PackHeader(){
		packMark = 0;
		packVer = 0;
		packFlag = 0;
		packLen = 0;
		dataLen = 0;
		packNum = 0;
		packMac = 0;
		sendTime = 0;
		recvTime = 0;
		respTime = 0; 
		packLenH = 0;
		dataLenH = 0;
	}
	
	/**
	 * Each reader uses an absolute offset, so the order of these calls does not matter and the
	 * buffer position never moves. Bytes past offset 31 are ignored, and a buffer shorter than 32
	 * bytes leaves every field at 0 instead of throwing.
	 */
	public PackHeader(byte[] buf){
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		
		this.getPackMark(buffer);
		this.getPackVer(buffer);
		this.getPackFlag(buffer);
		this.getPackLen(buffer);
		this.getDataLen(buffer);
		this.getPackNum(buffer);
		this.getPackMac(buffer);
		this.getSendTime(buffer);
		this.getRecvTime(buffer);
		this.getRespTime(buffer);
		this.getPackLenH(buffer);
		this.getDataLenH(buffer);
	}
	
	public static int toSize(){
		return size;
	}
	
	/**
	 * Relative puts in layout order leave the returned buffer at position 32 with nothing
	 * remaining. Callers must flip it before reading relatively, or use array(); absolute gets
	 * work as is. Fields are signed, so (short)40000 is written as 0x9C40 and reads back as -25536
	 * unless masked with 0xFFFF.
	 */
	public ByteBuffer toByteBuffer(){
		ByteBuffer buffer = ByteBuffer.allocate(size);
		buffer.putShort(packMark);
		buffer.put(packVer);
		buffer.put(packFlag);
		buffer.putShort(packLen);
		buffer.putShort(dataLen);
		buffer.putInt(packNum);
		buffer.putInt(packMac);
		buffer.putInt(sendTime);
		buffer.putInt(recvTime);
		buffer.putInt(respTime);
		buffer.putShort(packLenH);
		buffer.putShort(dataLenH);
		return buffer;
	}
	
	public void setPackMark(short packMark) {
		this.packMark = packMark;
	}

	public void setPackVer(byte packVer) {
		this.packVer = packVer;
	}

	public void setPackFlag(byte packFlag) {
		this.packFlag = packFlag;
	}

	public void setPackLen(short packLen) {
		this.packLen = packLen;
	}

	public void setDataLen(short dataLen) {
		this.dataLen = dataLen;
	}

	public void setPackNum(int packNum) {
		this.packNum = packNum;
	}

	public void setPackMac(int packMac) {
		this.packMac = packMac;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	public void setRecvTime(int recvTime) {
		this.recvTime = recvTime;
	}

	public void setRespTime(int respTime) {
		this.respTime = respTime;
	}

	public void setDataLenH(short dataLenH) {
		this.dataLenH = dataLenH;
	}
	
	public void setPackLenH(short packLenH) {
		this.packLenH = packLenH;
	}
	
	/**
	 * Every private reader follows one pattern: when the buffer holds a whole header, read the
	 * field at its offset and store it, then return the stored value. For example, bytes 0x01 0x02
	 * at offsets 4 and 5 give packLen 258, because ByteBuffer defaults to big-endian.
	 */
	private short getPackMark(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packMark = buffer.getShort(0);
		}
		return packMark;
	}
	
	private byte getPackVer(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packVer = buffer.get(2);
		}
		return packVer;
	}

	private byte getPackFlag(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packFlag = buffer.get(3);
		}
		return packFlag;
	}

	private short getPackLen(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packLen = buffer.getShort(4);
		}
		return packLen;
	}

	private short getDataLen(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			dataLen = buffer.getShort(6);
		}
		return dataLen;
	}

	private int getPackNum(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packNum = buffer.getInt(8);
		}
		return packNum;
	}

	private int getPackMac(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packMac = buffer.getInt(12);
		}
		return packMac;
	}

	private int getSendTime(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			sendTime = buffer.getInt(16);
		}
		return sendTime;
	}

	private int getRecvTime(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			recvTime = buffer.getInt(20);
		}
		return recvTime;
	}

	private int getRespTime(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			respTime = buffer.getInt(24);
		}
		return respTime;
	}
	
	private int getPackLenH(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			packLenH = buffer.getShort(28);
		}
		return packLenH;
	}
	
	private int getDataLenH(ByteBuffer buffer) {
		if(buffer != null && buffer.limit() >= size){
			dataLenH = buffer.getShort(30);
		}
		return dataLenH;
	}
	
	public short getPackMark(){
		return packMark;
	}
	
	public byte getPackVer(){
		return packVer;
	}

	public byte getPackFlag(){
		return packFlag;
	}

	public short getPackLen(){
		return packLen;
	}

	public short getDataLen(){
		return dataLen;
	}

	public int getPackNum(){
		return packNum;
	}

	public int getPackMac(){
		return packMac;
	}

	public int getSendTime(){
		return sendTime;
	}

	public int getRecvTime(){
		return recvTime;
	}

	public int getRespTime(){
		return respTime;
	}
	
	public short getPackLenH(){
		return packLenH;
	}
	
	public short getDataLenH(){
		return dataLenH;
	}
	
	/**
	 * Round trip: packMac 1213 is written at offset 12 and read back there, printing 4bd (1213 =
	 * 0x4BD). packVer was never set, so 0 is printed.
	 */
	public static void main(String[] args){
		PackHeader ph = new PackHeader();
		ph.setPackMac(1213);
		
		ByteBuffer buffer = ph.toByteBuffer();
		System.out.println(Integer.toHexString(ph.getPackMac(buffer)));
		System.out.println(ph.getPackVer(buffer));
	}
	

}
