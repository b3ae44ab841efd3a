/*
 * Pairs an integer error code with its description held as raw bytes.
 */
package isc.crypt;

class ErrMsg {
    int errCode;
    byte[] bErrDesc;
}
