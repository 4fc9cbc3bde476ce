package cn.nordeza;

import cn.nordeza.prot.id1001.data.LoginData;
import cn.nordeza.server.Server;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test helper: starts the backend replacement (cn.nordeza.server.Server) once, points every
 * http:// and https:// URL of the app at it through the JVM proxy setting, and before each test puts it back to
 * its seed state and clears the app's static state that Robolectric keeps between tests.
 */
public class Backend {
	private static Server server;
	/** TLS that trusts the server's certificate alone. */
	private static SSLSocketFactory trustingServer;

	/**
	 * The server, started once, with the proxy setting pointed at it; tests look at its state
	 * (server().data) and SMS codes (server().lastSmsCode). Each host of the app's https:// URLs
	 * stands for this one server: its certificate is the only one trusted, under every host name.
	 */
	public static synchronized Server server() throws IOException {
		if (server == null) {
			server = new Server();
			try {
				TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trust.init(server.keys);
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(null, trust.getTrustManagers(), null);
				trustingServer = tls.getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		// Set on every call: a test class in another Robolectric sandbox has its own server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.clearProperty("http.nonProxyHosts");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(trustingServer);
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		return server;
	}

	/** Call before each test: seed state on the server, initial values in the app's statics. */
	public static void reset() throws Exception {
		server().reset();
		Constant.USER_ID = -1;
		Constant.TOKEN = "";
		Constant.validCode = null;
		Constant.loginData = new LoginData();
		Constant.lastLeftTime = 0;
		Constant.SCREEN_WIDTH = 0;
		Constant.SCREEN_HEIGHT = 0;
		clearInstance("cn.nordeza.storage.SPStorage");
		clearInstance("cn.nordeza.utils.DatabaseUtils");
		clearInstance("cn.nordeza.db.DatabaseHelper");
		clearInstance("cn.nordeza.utils.AppManager");
		// The image loader keeps the first test's configuration: set it up again for this test's application.
		ImageLoader.getInstance().destroy();
		NordezaApp.initImageLoader(RuntimeEnvironment.getApplication());
	}

	/** Drops a singleton that holds the Context or the screens of an earlier test. */
	private static void clearInstance(String className) throws Exception {
		Field instance = Class.forName(className).getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
