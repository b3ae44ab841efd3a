package isc.pool;

import isc.auth.AuthException;
import isc.crypt.CryptError;
import isc.crypt.CryptErrorHead;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The sessions to one host for one container. Keeps its own copy of the configuration, as it was
 * when the pool was made.
 */
public class SessionPool {

	private static final Logger log = Logger.getLogger(SessionPool.class);

	private final SessionConfiguration poolConfiguration;

	private final short hostIndex;

	private final short containerIndex;

	private final LinkedBlockingQueue<Session> idle = new LinkedBlockingQueue<Session>();

	/**
	 * Sessions open, idle and handed out.
	 */
	private final AtomicInteger size = new AtomicInteger();

	/**
	 * Makes initialSize sessions at once, and starts the sweeper when it is enabled.
	 */
	public SessionPool(SessionConfiguration prop, short hostIndex, short containerIndex) throws AuthException {
		this.poolConfiguration = prop.clone();
		this.hostIndex = hostIndex;
		this.containerIndex = containerIndex;

		for (int i = 0; i < poolConfiguration.getInitialSize(); i++) {
			// The session is counted before it is created, as createSession requires. A failing
			// session ends the constructor with its AuthException.
			size.incrementAndGet();
			idle.offer(createSession());
		}

		if (poolConfiguration.isPoolSweeperEnabled()) {
			long interval = poolConfiguration.getTimeBetweenEvictionRunsMillis();
			// This is a daemon thread, so the sweeper does not keep the JVM alive. Its first run
			// comes one interval after construction.
			new Timer("SessionPool-sweeper", true).schedule(new TimerTask() {
				@Override
				public void run() {
					checkIdle();
				}
			}, interval, interval);
		}
	}

	/**
	 * An idle session, else a new one while fewer than maxActive are out, else the first one
	 * returned within maxWait; after that, code 19.
	 */
	public Session getConnection() throws AuthException {
		long deadline = System.currentTimeMillis() + poolConfiguration.getMaxWait();
		while (true) {
			Session sess = idle.poll();
			if (sess == null) {
				// Incrementing and then checking reserves a slot atomically, so concurrent callers
				// never push size past maxActive. A caller over the limit gives its slot back.
				if (size.incrementAndGet() <= poolConfiguration.getMaxActive()) {
					return createSession();
				}
				size.decrementAndGet();

				// The deadline is fixed on entry, so sessions that fail validation and send the
				// loop round again do not extend the wait.
				long wait = deadline - System.currentTimeMillis();
				if (wait <= 0) {
					throw new AuthException(CryptErrorHead.CRYPT_ERR_TIME_OUT, "获取连接超时：" + CryptError.getErrorMsg(CryptErrorHead.CRYPT_ERR_TIME_OUT));
				}
				try {
					sess = idle.poll(wait, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					// The interrupt flag is restored before the code CRYPT_ERR_CANCEL is thrown.
					Thread.currentThread().interrupt();
					throw new AuthException(CryptErrorHead.CRYPT_ERR_CANCEL, CryptError.getErrorMsg(CryptErrorHead.CRYPT_ERR_CANCEL));
				}
				if (sess == null) {
					// On a timed-out poll the loop runs once more, so a slot freed meanwhile can
					// still be taken; otherwise the deadline check throws 19.
					continue;
				}
			}

			if (sess.validate(Session.VALIDATE_BORROW)) {
				sess.setTimestamp(System.currentTimeMillis());
				return sess;
			}
			// Closing the session frees its slot, so the next pass may create a fresh session
			// within the same deadline.
			release(sess);
		}
	}

	/**
	 * Keeps at most maxIdle idle sessions; a session that fails its validation is closed.
	 */
	public void returnConnection(Session sess) {
		// The size is checked first, so a session over maxIdle is closed without being validated.
		if (idle.size() < poolConfiguration.getMaxIdle() && sess.validate(Session.VALIDATE_RETURN)) {
			sess.setTimestamp(System.currentTimeMillis());
			idle.offer(sess);
		} else {
			release(sess);
		}
	}

	/**
	 * The size must already count the new session; a session that fails VALIDATE_INIT (open the
	 * device and log in) is closed, and code 81 thrown.
	 */
	private Session createSession() throws AuthException {
		try {
			Session sess = new Session(this, poolConfiguration, hostIndex, containerIndex);
			if (sess.validate(Session.VALIDATE_INIT)) {
				sess.setTimestamp(System.currentTimeMillis());
				return sess;
			}
			sess.close();
			throw new AuthException(CryptErrorHead.CRYPT_ERR_AUTH_ERROR, "验证连接失败：" + CryptError.getErrorMsg(CryptErrorHead.CRYPT_ERR_AUTH_ERROR));
		} catch (AuthException e) {
			size.decrementAndGet();
			throw e;
		}
	}

	private void release(Session sess) {
		sess.close();
		size.decrementAndGet();
	}

	/**
	 * The sweeper: each idle session is taken out of the pool while it is checked, so it is not
	 * handed out at the same time.
	 */
	private void checkIdle() {
		long now = System.currentTimeMillis();
		// This iterates over a snapshot. remove returns false for a session that getConnection
		// took in the meantime, and that session is skipped.
		for (Session sess : idle.toArray(new Session[0])) {
			if (!idle.remove(sess)) {
				continue;
			}
			if (!sess.validate(Session.VALIDATE_IDLE)) {
				log.warn("close idle session: " + sess);
				release(sess);
			} else if (now - sess.getTimestamp() > sess.getReleaseTime()
					&& idle.size() >= poolConfiguration.getMinIdle()) {
				// idle.size() no longer counts sess, so an expired session is closed only while at
				// least minIdle others stay idle.
				release(sess);
			} else {
				idle.offer(sess);
			}
		}
	}
}
