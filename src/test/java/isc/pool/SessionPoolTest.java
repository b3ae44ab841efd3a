package isc.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import isc.auth.AuthException;
import isc.stub.CryptDevice;
import isc.stub.TestDevice;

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
		assertSame(sess, pool.getConnection());
	}

	@Test
	public void getConnectionWaitsThenFails() throws Exception {
		SessionConfiguration conf = conf(TestDevice.port(), TestDevice.setting("password"));
		conf.setMaxActive(1);
		conf.setMaxWait(300);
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
		int port = TestDevice.port() + 1;
		CryptDevice device = new CryptDevice(port, "pin");
		SessionConfiguration conf = conf(port, "pin");
		conf.setTimeBetweenEvictionRunsMillis(50);
		conf.setValidationInterval(0);
		SessionPool pool = new SessionPool(conf, (short) 0, (short) 0);
		Session sess = pool.getConnection();
		pool.returnConnection(sess);

		Thread.sleep(300);
		assertFalse(sess.isReleased());

		device.close();
		for (int i = 0; i < 100 && !sess.isReleased(); i++) {
			Thread.sleep(50);
		}
		assertTrue(sess.isReleased());
	}
}
