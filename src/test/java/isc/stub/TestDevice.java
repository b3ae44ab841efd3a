package isc.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the stand-in device once per test JVM, on the port and with the password that auth.ini
 * gives.
 */
public class TestDevice {

	private static CryptDevice device;

	public static synchronized void start() throws IOException {
		if (device == null) {
			// The device is never closed; its daemon threads end with the JVM.
			device = new CryptDevice(port(), setting("password"));
		}
	}

	public static int port() throws IOException {
		// Only the first of the comma-separated ports is used.
		return Integer.parseInt(setting("ports").split(",")[0]);
	}

	public static String setting(String key) throws IOException {
		// auth.ini is read from the classpath root on every call. When it is absent the stream is
		// null and this fails with NullPointerException.
		InputStream is = TestDevice.class.getResourceAsStream("/auth.ini");
		try {
			Properties p = new Properties();
			p.load(is);
			return p.getProperty(key);
		} finally {
			is.close();
		}
	}
}
