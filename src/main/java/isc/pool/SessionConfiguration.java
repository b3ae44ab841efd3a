package isc.pool;

import org.apache.log4j.Logger;

/**
 * Settings of the pools: the hosts, ports and containers from auth.ini, the host, port and
 * container of one pool, the pool sizes and when sessions are validated. SessionFactory fills one
 * object for all pools; each SessionPool keeps its own copy.
 */
public class SessionConfiguration implements Cloneable {

	private static final Logger log = Logger.getLogger(SessionConfiguration.class);

	private String[] hosts;

	private short[] ports;

	private String[] containers;

	private String host;

	/**
	 * A short holds at most 32767, so a higher port cast to short is stored as a negative number.
	 */
	private short port;

	private String container;

	/**
	 * SessionPool opens this many sessions in its constructor, and the constructor fails with the
	 * first session that fails.
	 */
	private int initialSize = 1;

	private int minIdle = 1;

	private int maxIdle = 8;

	private int maxActive = 8;

	/**
	 * How long getConnection waits for a session when maxActive are out, in milliseconds.
	 */
	private long maxWait = 30000;

	private String provider = "";

	private int provType = 0;

	private String password = "";

	/**
	 * A class that does not implement Validator fails the cast in getValidator; that is caught
	 * like a missing class, so getValidator returns null.
	 */
	private String validatorClassName = "isc.auth.SessionValidator";

	private Validator validator;

	private boolean testOnBorrow = false;

	private boolean testOnReturn = false;

	private boolean testWhileIdle = true;

	private boolean testOnConnect = true;

	/**
	 * A session validated successfully within this many milliseconds is not checked again.
	 */
	private long validationInterval = 3000;

	private boolean logValidationErrors = true;

	private long minEvictableIdleTimeMillis = 60000;

	/**
	 * In seconds.
	 */
	private int removeAbandonedTimeout = 60;

	/**
	 * How often the sweeper checks the idle sessions, in milliseconds; 0 or less stops it.
	 */
	private long timeBetweenEvictionRunsMillis = 5000;

	private boolean useLock = false;

	/**
	 * The arrays are shared with the copy; the validator is not, each copy makes its own.
	 */
	@Override
	public SessionConfiguration clone() {
		try {
			// super.clone is shallow, so writing into an element of hosts, ports or containers
			// changes it for every pool made from this object.
			SessionConfiguration copy = (SessionConfiguration) super.clone();
			copy.validator = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An instance of validatorClassName, made on first use; null when the class cannot be made.
	 */
	public synchronized Validator getValidator() {
		// Being synchronized, concurrent first calls still make only one instance per object.
		if (validator == null) {
			try {
				// The class needs a public no-argument constructor. A failure leaves validator
				// null, so every later call tries again and logs again.
				validator = (Validator) Class.forName(validatorClassName).newInstance();
			} catch (Exception e) {
				log.error("不能创建验证连接类：" + validatorClassName, e);
			}
		}
		return validator;
	}

	public boolean isPoolSweeperEnabled() {
		return timeBetweenEvictionRunsMillis > 0;
	}

	public String[] getHosts() {
		return hosts;
	}

	public void setHosts(String[] hosts) {
		this.hosts = hosts;
	}

	public short[] getPorts() {
		return ports;
	}

	public void setPorts(short[] ports) {
		this.ports = ports;
	}

	public String[] getContainers() {
		return containers;
	}

	public void setContainers(String[] containers) {
		this.containers = containers;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public short getPort() {
		return port;
	}

	public void setPort(short port) {
		this.port = port;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(int initialSize) {
		this.initialSize = initialSize;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public long getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(long maxWait) {
		this.maxWait = maxWait;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getProvType() {
		return provType;
	}

	public void setProvType(int provType) {
		this.provType = provType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidatorClassName() {
		return validatorClassName;
	}

	public synchronized void setValidatorClassName(String validatorClassName) {
		this.validatorClassName = validatorClassName;
		// Dropping the cached instance makes the next getValidator build the new class.
		this.validator = null;
	}

	public boolean isTestOnBorrow() {
		return testOnBorrow;
	}

	public boolean isTestOnReturn() {
		return testOnReturn;
	}

	public boolean isTestWhileIdle() {
		return testWhileIdle;
	}

	public boolean isTestOnConnect() {
		return testOnConnect;
	}

	public long getValidationInterval() {
		return validationInterval;
	}

	public void setValidationInterval(long validationInterval) {
		this.validationInterval = validationInterval;
	}

	public boolean getLogValidationErrors() {
		return logValidationErrors;
	}

	public long getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	public int getRemoveAbandonedTimeout() {
		return removeAbandonedTimeout;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public boolean getUseLock() {
		return useLock;
	}
}
