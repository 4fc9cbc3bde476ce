package cn.nordeza.server;

import cn.nordeza.xutils.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the app's backend (its API servers and its image server at :8098/Images/): a small
 * HTTP server on the JDK's com.sun.net.httpserver, state in memory (Data), seeded from seed.json.
 * It routes on path + ac whatever the host, so the JVM proxy setting http.proxyHost/http.proxyPort
 * pointed at it serves every URL the app uses. Its https side is a second port for
 * https.proxyHost/https.proxyPort: it takes the proxy's CONNECT, ends TLS with a certificate made
 * at start, and passes the plain requests on to the http side. The API answers only requests that
 * came through TLS; images are served on either side. Rules of the endpoints: Api.
 */
public class Server {
	/** The folder of this file: seed.json and the seed images (images/). */
	private static final File DIR = new File("stubs/server/cn/nordeza/server");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static final char[] PASSWORD = "backend".toCharArray();

	private final HttpServer http;
	private final ServerSocket tunnels;
	/** Local ports of the tunnels' connections to the http side. */
	private final Set<Integer> tunnelled = ConcurrentHashMap.newKeySet();
	/** Its key and self-signed certificate, made by the JDK's keytool; a client trusts this one certificate. */
	public final KeyStore keys;
	/** The state; replaced by reset(). */
	public Data data;
	private Api api;

	/** Starts on a free port of 127.0.0.1 with the seed state. */
	public Server() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		keys = makeKeys();
		final SSLContext tls;
		try {
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, PASSWORD);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = tunnels.accept();
					Thread tunnel = new Thread(() -> tunnel(client, tls));
					tunnel.setDaemon(true);
					tunnel.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** The http side: http.proxyPort. */
	public int port() {
		return http.getAddress().getPort();
	}

	/** The https side: https.proxyPort. */
	public int tlsPort() {
		return tunnels.getLocalPort();
	}

	/** Back to the seed state: seed records only, no new logins, SMS codes or uploads. */
	public synchronized void reset() {
		try {
			data = Data.load(new File(DIR, "seed.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		api = new Api(data);
	}

	/** The SMS code last issued for this mobile and smsType (0 register, 1 find password), or null. */
	public synchronized String lastSmsCode(String mobile, int smsType) {
		return api.lastSmsCode(mobile, smsType);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = read(exchange.getRequestBody());
			if (path.startsWith("/nordeza/")) {
				path = path.substring("/nordeza".length());
			}
			if (path.startsWith("/Images/")) {
				image(exchange, path.substring("/Images/".length()));
				return;
			}
			if (!tunnelled.contains(exchange.getRemoteAddress().getPort())) {
				send(exchange, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			form(exchange.getRequestURI().getRawQuery(), p);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] file = null;
			if (type != null && type.startsWith("multipart/")) {
				file = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Object answer;
			synchronized (this) {
				try {
					answer = api.answer(path.substring(1) + "?ac=" + p.get("ac"), p, file);
				} catch (Api.Fail fail) {
					answer = fail.reply;
				}
			}
			if (answer instanceof String) {
				send(exchange, 200, "text/html;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A key pair with a certificate for two days, in a new PKCS12 file. */
	private static KeyStore makeKeys() throws IOException {
		File file = File.createTempFile("backend", ".p12");
		file.delete();
		file.deleteOnExit();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keyalg", "RSA", "-alias", "backend", "-dname", "CN=backend replacement", "-validity", "2",
					"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
					.redirectErrorStream(true).start();
			String output = new String(read(keytool.getInputStream()), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + output);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, PASSWORD);
			}
			return keys;
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * One client connection to the https side: reads the CONNECT request up to its empty line, answers
	 * 200, then ends TLS and copies the plain bytes to and from a connection to the http side.
	 */
	private void tunnel(Socket client, SSLContext tls) {
		try (Socket plain = new Socket("127.0.0.1", port()); Socket connect = client) {
			tunnelled.add(plain.getLocalPort());
			try {
				InputStream head = client.getInputStream();
				for (int c, ends = 0; ends < 4 && (c = head.read()) >= 0; ) {
					ends = c == '\r' || c == '\n' ? ends + 1 : 0;
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
				secure.setUseClientMode(false);
				Thread requests = new Thread(() -> {
					try {
						RequestParams.copy(secure.getInputStream(), plain.getOutputStream());
						plain.shutdownOutput();
					} catch (IOException e) {
						// the client went away: the answers' copy below ends as well
					}
				});
				requests.setDaemon(true);
				requests.start();
				RequestParams.copy(plain.getInputStream(), secure.getOutputStream());
				secure.close();
			} finally {
				tunnelled.remove(plain.getLocalPort());
			}
		} catch (IOException e) {
			// the client or the http side closed the connection
		}
	}

	/** An upload, else a seed image. */
	private void image(HttpExchange exchange, String name) throws IOException {
		byte[] bytes;
		synchronized (this) {
			bytes = data.uploads.get(name);
		}
		File file = new File(DIR, "images/" + name);
		if (bytes == null && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RequestParams.copy(in, out);
		return out.toByteArray();
	}

	/** a=1&b=2 into p; a bare key (a null value) is left out. */
	private static void form(String query, Map<String, String> p) throws UnsupportedEncodingException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** The text parts into p, a file part's file name under its part name; returns the file's bytes. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split), content = part.substring(split + 4, part.lastIndexOf("\r\n"));
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				p.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}
}
