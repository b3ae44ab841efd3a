/*
 * Wraps one TCP socket to a configured host and port, tagged with a container name picked by index
 * from the configuration's list. The constructor connects at once. validate checks the
 * configuration's test flag for the action and the validation interval before asking a pluggable
 * Validator. timestamp, suspect and the stored stack trace are plain fields for whoever manages
 * idle and abandoned sessions. close releases the streams and socket and sets released, which
 * nothing shown resets. lock and unlock act only when the configuration enables locking or a
 * sweeper.
 */
package isc.pool;

import isc.auth.AuthException;
import isc.crypt.CryptError;
import isc.crypt.CryptErrorHead;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class Session {

	private static final Logger log = Logger.getLogger(Session.class);


	private volatile Socket socket;

	public OutputStream os;

	public InputStream is;
	
	public String host;
	
	private short port;
	
	public String container;
	private short hostIndex;
	private short containerIndex;
	
	/**
	 * Action codes for validate; each one maps to one configuration test flag in doValidate.
	 */
	public static final int VALIDATE_BORROW = 1; 
	public static final int VALIDATE_RETURN = 2;
	public static final int VALIDATE_IDLE = 3; 
	public static final int VALIDATE_INIT = 4; 

	private SessionPool pool;

	protected SessionConfiguration poolConfiguration;

	private String abandonTrace = null; 

	private volatile long timestamp; 
	
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);

	/**
	 * The time the constructor began connecting, or -1 once closed.
	 */
	private volatile long lastConnected = -1L;

	/**
	 * Starts at construction time, so a borrow that falls within the validation interval of
	 * creation passes without calling the validator.
	 */
	private volatile long lastValidated = System.currentTimeMillis();

	private AtomicBoolean released = new AtomicBoolean(false);

	private volatile boolean suspect = false;

	/**
	 * Host and port are read from the configuration when the session is built. The container comes
	 * from containers[containerIndex], so an index past the list throws
	 * ArrayIndexOutOfBoundsException before any connect. Connecting waits at most 30 s, and each
	 * later read blocks at most 30 s before a SocketTimeoutException. Any IOException becomes an
	 * AuthException carrying the network error code.
	 */
	public Session(SessionPool pool, SessionConfiguration prop, short hostIndex, short containerIndex) throws AuthException {
		
		this.pool = pool;
		this.poolConfiguration = prop;
		
		this.host = poolConfiguration.getHost();
		this.port = poolConfiguration.getPort();
		this.hostIndex = hostIndex;
		this.containerIndex = containerIndex;
		
		String containers[] = poolConfiguration.getContainers();
		this.container = containers[this.containerIndex];
		
		lastConnected = System.currentTimeMillis();
		
        this.socket = new Socket();
        try{        	
        	log.info("create connection:" + host +" - " + port +" - " + this.containerIndex);
        	socket.connect(new InetSocketAddress(host, port), 30000);
        	socket.setSoTimeout(30000);
        	
        	is = socket.getInputStream();
        	os = socket.getOutputStream();
        }catch(IOException e){
        	e.printStackTrace();
        	throw new AuthException(CryptErrorHead.CRYPT_ERR_NET_ERROR, "创建连接失败：" + CryptError.getErrorMsg(CryptErrorHead.CRYPT_ERR_NET_ERROR));
        }

	}

	public boolean isConnected() {

		return socket.isConnected();
	}

	/**
	 * A second call returns at once because socket is already null. Exceptions while closing are
	 * only logged at debug level, and the fields are reset either way.
	 */
	public void close() {

		if (socket == null) {
			return;
		}
		
		try {
			is.close();
			os.close();
			socket.close();
		} catch (Exception ignore) {
			if(log.isDebugEnabled()) {
				log.debug("Unable to close underlying socket", ignore);
			}
		}
		
        socket = null;
        lastConnected = -1;
        released.compareAndSet(false, true);
	}

	/**
	 * The configured value is in seconds, so 60 gives 60000 ms. Zero or a negative value gives
	 * Long.MAX_VALUE, a limit no elapsed time reaches.
	 */
	public long getAbandonTimeout() {
		if (poolConfiguration.getRemoveAbandonedTimeout() <= 0) {
			return Long.MAX_VALUE;
		} else {
			return poolConfiguration.getRemoveAbandonedTimeout()*1000;
		}
	}

	/**
	 * An unknown action code returns false, so validate then accepts the session without checking
	 * it.
	 */
	private boolean doValidate(int action) {
		if (action==VALIDATE_BORROW && poolConfiguration.isTestOnBorrow()) {
			return true;
		} else if (action==VALIDATE_RETURN && poolConfiguration.isTestOnReturn()) {
			return true;
		} else if (action==VALIDATE_IDLE && poolConfiguration.isTestWhileIdle()) {
			return true;
		} else if (action==VALIDATE_INIT&& poolConfiguration.isTestOnConnect()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean validate(int validateAction) {
		return validate(validateAction, null);
	}
	
	/**
	 * Order of checks: accept when the action's flag is off. Then accept when the last successful
	 * check is newer than validationInterval; VALIDATE_INIT skips this step. Otherwise ask the
	 * Validator. Example: interval 30000, last success at 100000, borrow at 120000; 20000 < 30000,
	 * so this returns true unchecked. Only a passing check moves lastValidated, and with no
	 * Validator configured an enabled check fails.
	 */
	private boolean validate(int validateAction,String checkdata) {

		if (!doValidate(validateAction)) {
			return true;
		}

		long now = System.currentTimeMillis();
		
		if (validateAction!=VALIDATE_INIT && poolConfiguration.getValidationInterval() > 0
				&& (now - lastValidated) < poolConfiguration.getValidationInterval()) {
			return true;
		}

		if(poolConfiguration.getValidator() != null) {
			boolean ret = poolConfiguration.getValidator().validate(this,validateAction);
			if (ret) {
				lastValidated = now;
			} else {
				if(getPoolConfiguration().getLogValidationErrors()) {
					log.error("Custom validation through "
							+ poolConfiguration.getValidator()
							+ " failed.");
				}
			}
			return ret;
		} else {
			return false;
		}
	}

	public long getReleaseTime() {
		return this.poolConfiguration.getMinEvictableIdleTimeMillis();
	}

	public void setStackTrace(String trace) {
		this.abandonTrace = trace;
	}

	public String getStackTrace() {
		return this.abandonTrace;
	}

	/**
	 * Setting a timestamp also clears the suspect flag.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		setSuspect(false);
	}
	
	public boolean isSuspect() {
		return this.suspect;
	}

	public void setSuspect(boolean suspect) {
		this.suspect = suspect;
	}

	public void setLastValidated(long lastValidated) {
		this.lastValidated = lastValidated;
	}


	public void setPoolConfiguration(SessionConfiguration poolProperties) {
		this.poolConfiguration = poolProperties;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}

	public long getLastValidated() {
		return this.lastValidated;
	}
	

	public SessionConfiguration getPoolConfiguration() {
		return this.poolConfiguration;
	}

	/**
	 * lock and unlock test the same two flags, so the configuration must not change between a lock
	 * and its unlock. Otherwise unlock could run on a write lock this thread does not hold and
	 * throw IllegalMonitorStateException.
	 */
	public void lock() {
		if (this.poolConfiguration.getUseLock()||this.poolConfiguration.isPoolSweeperEnabled()){
			lock.writeLock().lock();
		}
	}
	
	public void unlock() {
		if (this.poolConfiguration.getUseLock()||this.poolConfiguration.isPoolSweeperEnabled()){
		 lock.writeLock().unlock();
		}
	}

	public long getLastConnected() {
		return this.lastConnected;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("PooledConnection[")
				.append(socket!=null?socket.toString():"null").append("]").toString();
	}
	
	/**
	 * True only after close has run.
	 */
	public boolean isReleased() {
		return this.released.get();
	}
	
	public OutputStream getOs() {
		return os;
	}

	public void setOs(OutputStream os) {
		this.os = os;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public short getHostIndex() {
		return hostIndex;
	}

	public void setHostIndex(short hostIndex) {
		this.hostIndex = hostIndex;
	}

	public short getContainerIndex() {
		return containerIndex;
	}

	public void setContainerIndex(short containerIndex) {
		this.containerIndex = containerIndex;
	}

	public SessionPool getPool() {
		return pool;
	}

	public void setPool(SessionPool pool) {
		this.pool = pool;
	}
}
