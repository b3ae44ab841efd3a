/*
 * Pairs a device error code with its message text; callers branch on getErrCode.
 */
package isc.auth;

/**
 * 加密设备调用失败：错误码取自CryptError的定义，消息为其说明
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errCode;

	public AuthException(int errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}
}
