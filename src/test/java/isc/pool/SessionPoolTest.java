/*
 * Each test fills a configuration by hand with one host and container1 at indices 0 and 0, so its
 * pool and sessions are its own. The last test instead loads SessionFactory in a fresh class
 * loader, which reads a temporary auth.ini.
 */
package isc.pool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import isc.auth.Auth;
import isc.auth.AuthException;
import isc.auth.Client;
import isc.stub.CryptDevice;
import isc.stub.TestDevice;

import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pools of the tests' own, as SessionFactory makes them: connect, open the device and log in,
 * reuse, and the idle check.
 */
public class SessionPoolTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		TestDevice.start();
	}

	private static SessionConfiguration conf(int port, String password) {
		SessionConfiguration conf = new SessionConfiguration();
		conf.setHost("127.0.0.1");
		conf.setPort((short) port);
		conf.setContainers(new String[] { "container1" });
		conf.setContainer("container1");
		conf.setPassword(password);
		return conf;
	}

	@Test
	public void wrongPasswordFailsValidation() throws Exception {
		try {
			// initialSize is 1, so the constructor opens a session at once; its login fails
			// VALIDATE_INIT, and the constructor throws 81.
			new SessionPool(conf(TestDevice.port(), "wrong"), (short) 0, (short) 0);
			fail();
		} catch (AuthException e) {
			assertEquals(81, e.getErrCode());
		}
	}

	@Test
	public void returnedSessionIsHandedOutAgain() throws Exception {
		SessionPool pool = new SessionPool(conf(TestDevice.port(), TestDevice.setting("password")), (short) 0,
				(short) 0);
		Session sess = pool.getConnection();
		pool.returnConnection(sess);
		// The returned session goes to the idle queue and is polled first.
		assertSame(sess, pool.getConnection());
	}

	@Test
	public void getConnectionWaitsThenFails() throws Exception {
		SessionConfiguration conf = conf(TestDevice.port(), TestDevice.setting("password"));
		conf.setMaxActive(1);
		conf.setMaxWait(300);
		// The constructor already made the one allowed session. The first getConnection takes it
		// from idle; the second finds idle empty and size at maxActive, so it waits the full 300
		// ms and then throws 19.
		SessionPool pool = new SessionPool(conf, (short) 0, (short) 0);
		pool.getConnection();
		long start = System.currentTimeMillis();
		try {
			pool.getConnection();
			fail();
		} catch (AuthException e) {
			assertEquals(19, e.getErrCode());
			assertTrue(System.currentTimeMillis() - start >= 300);
		}
	}

	@Test
	public void idleCheckClosesSessionsOnceTheDeviceStops() throws Exception {
		// A second device on its own port, so that closing it leaves the shared one running.
		int port = TestDevice.port() + 1;
		CryptDevice device = new CryptDevice(port, "pin");
		SessionConfiguration conf = conf(port, "pin");
		conf.setTimeBetweenEvictionRunsMillis(50);
		// The sweeper runs every 50 ms, and an interval of 0 makes each sweep really validate.
		conf.setValidationInterval(0);
		SessionPool pool = new SessionPool(conf, (short) 0, (short) 0);
		Session sess = pool.getConnection();
		pool.returnConnection(sess);

		Thread.sleep(300);
		// About six sweeps pass without closing the session: checkIdle has taken it out of idle,
		// so the idle count of 0 is below minIdle 1 and the age rule cannot apply.
		assertFalse(sess.isReleased());

		device.close();
		// Polls for up to 5 seconds (100 × 50 ms) until the failed idle validation closes the
		// session.
		for (int i = 0; i < 100 && !sess.isReleased(); i++) {
			Thread.sleep(50);
		}
		assertTrue(sess.isReleased());
	}

	/**
	 * A reply that arrives a byte at a time, its header too.
	 */
	@Test
	public void replyReadInPiecesIsParsed() throws Exception {
		SessionPool pool = new SessionPool(conf(TestDevice.port(), TestDevice.setting("password")), (short) 0,
				(short) 0);
		Session sess = pool.getConnection();
		// Replaces the session's input stream so that each read returns at most one byte; the
		// reply header and body then each need many reads.
		sess.is = new FilterInputStream(sess.is) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertArrayEquals(Auth.readPid("container1", 1), Client.readPid(sess, 1));
	}

	/**
	 * SessionFactory loaded anew, with an auth.ini whose first host has no device: the second host
	 * keeps its index.
	 */
	@Test
	public void hostThatFailsKeepsTheOthersIndices() throws Exception {
		Path dir = Files.createTempDirectory("auth");
		// The first host's port has no device; only the second host, index 1, can connect.
		String ini = "hosts=127.0.0.1,127.0.0.1\nports=" + (TestDevice.port() + 2) + "," + TestDevice.port()
				+ "\ncontainers=container1\npassword=" + TestDevice.setting("password") + "\n";
		Files.write(dir.resolve("auth.ini"), ini.getBytes("ISO-8859-1"));
		// A null parent keeps this SessionFactory and its statics apart from the one the other
		// tests loaded, and puts the temporary auth.ini first on the path.
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL(), location(SessionFactory.class),
				location(Logger.class) }, null);
		Class<?> factoryClass = loader.loadClass(SessionFactory.class.getName());
		Object factory = factoryClass.getMethod("getInstance").invoke(null);
		Method open = factoryClass.getMethod("openSession", int.class, String.class);
		Object sess = open.invoke(factory, 1, "container1");
		factoryClass.getMethod("closeSession", loader.loadClass(Session.class.getName())).invoke(factory, sess);
		// The closed session comes back from host 1's pool, so index 1 still reaches the second
		// host.
		assertSame(sess, open.invoke(factory, 1, "container1"));
	}

	private static URL location(Class<?> type) {
		return type.getProtectionDomain().getCodeSource().getLocation();
	}
}
