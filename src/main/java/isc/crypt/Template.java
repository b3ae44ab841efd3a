/*
 * Mutable type, value and length triple. The no-argument form preallocates a 2048-byte value with
 * length 0.
 */
package isc.crypt;

public class Template {	
		public int type;
		public byte[] bValue;
		public int valueLen;
		public Template(int ttype, byte[] tbValue, int tvalueLen)		{
			this.type = ttype;
			this.bValue =  tbValue ;
			this.valueLen = tvalueLen;
		}
		public Template()
		{
			this.type = 0;
			this.bValue =  new byte[2048];
			this.valueLen = 0;	
		}

	}
