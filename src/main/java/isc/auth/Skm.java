package isc.auth;

import isc.pool.Session;
import isc.pool.SessionFactory;

/**
 * Key-management facade. It uses the same per-call open and close session pattern as Auth.
 */
public class Skm {
	/**
	 * 生成RootKey
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * @param idPid
	 *            卡Pid
	 * @return Blob类型的RootKey
	 * @throws AuthException
	 */
	public static byte[] generateRootKey(String container, byte[] idPid) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// idPid is the card Pid. The returned RootKey is an opaque blob to keep for
			// recoveryRootKey.
			return Client.generateRootKey(session, idPid);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}

	}

	/**
	 * 生成RootKey
	 * 
	 * @param idPid
	 *            卡Pid
	 * @return Blob类型的RootKey
	 * @throws AuthException
	 */
	public static byte[] generateRootKey(byte[] idPid) throws AuthException {
		return generateRootKey(null, idPid);
	}

	/**
	 * 还原RootKey
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * @param key
	 *            备份的RootKey
	 * @return 成功时为0，失败时抛出AuthException
	 * @throws AuthException
	 */
	public static int recoveryRootKey(String container, byte[] key) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// The result of Client.recoveryRootKey is not used. Success is signalled only by
			// returning without an exception.
			Client.recoveryRootKey(session, key);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
		// This is reached only when no exception escaped, so 0 always means success. Failures
		// propagate as AuthException after the session is closed.
		return 0;

	}

	/**
	 * 还原RootKey
	 * 
	 * @param key
	 *            备份的RootKey
	 * @return 成功时为0，失败时抛出AuthException
	 * @throws AuthException
	 */
	public static int recoveryRootKey(byte[] key) throws AuthException {
		return recoveryRootKey(null, key);
	}

	/**
	 * 生成普通密钥
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * @param oper_pid
	 *            应用卡Pid
	 * @param skm_pid
	 *            受控卡Pid
	 * @param date
	 *            控制时间
	 * @return Blob密钥
	 * @throws AuthException
	 */
	public static byte[] generateKey(String container, byte[] oper_pid, byte[] skm_pid, int date) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// date is passed to Client unchanged as an int. Its encoding is defined by Client.
			return Client.generateKey(session, oper_pid, skm_pid, date);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}

	}

	/**
	 * 生成普通密钥
	 * 
	 * @param oper_pid
	 *            应用卡Pid
	 * @param skm_pid
	 *            受控卡Pid
	 * @param date
	 *            控制时间
	 * @return Blob密钥
	 * @throws AuthException
	 */
	public static byte[] generateKey(byte[] oper_pid, byte[] skm_pid, int date) throws AuthException {
		return generateKey(null, oper_pid, skm_pid, date);
	}

	/**
	 * 导出密钥
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * @param enKey
	 *            被导出的密钥
	 * @return RootKey加密的密钥
	 * @throws AuthException
	 */
	public static byte[] exportKey(String container, byte[] enKey) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// Output is encrypted under the RootKey. It is meant as input to importKey on a device
			// holding the same RootKey.
			return Client.exportKey(session, enKey);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}

	}

	/**
	 * 导出密钥
	 * 
	 * @param enKey
	 *            被导出的密钥
	 * @return RootKey加密的密钥
	 * @throws AuthException
	 */
	public static byte[] exportKey(byte[] enKey) throws AuthException {
		return exportKey(null, enKey);
	}

	/**
	 * 导入密钥
	 * 
	 * @param container
	 *            容器名，传null表示使用默认的container
	 * @param enKey
	 *            RootKey加密的密钥
	 * @param index
	 *            密钥索引
	 * @return 导入成功时为0，失败时抛出AuthException
	 * @throws AuthException
	 */
	public static int importKey(String container, byte[] enKey, int index) throws AuthException {
		Session session = null;
		try {
			session = SessionFactory.getInstance().openSession(container);
			// index selects the key slot. Range checks happen inside Client, not here.
			Client.importKey(session, enKey, index);
		} finally {
			SessionFactory.getInstance().closeSession(session);
		}
		// Like recoveryRootKey, the constant 0 is returned only after Client.importKey completed
		// without throwing.
		return 0;

	}

	/**
	 * 导入密钥
	 * 
	 * @param enKey
	 *            RootKey加密的密钥
	 * @param index
	 *            密钥索引
	 * @return 导入成功时为0，失败时抛出AuthException
	 * @throws AuthException
	 */
	public static int importKey(byte[] enKey, int index) throws AuthException {
		return importKey(null, enKey, index);
	}

}
