package cn.nordeza.server;

import cn.nordeza.xutils.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend (its API servers and its image server at :8098/Images/): a small
 * HTTP server on the JDK's com.sun.net.httpserver, state in memory (Data), seeded from seed.json.
 * It routes on path + ac whatever the host, so the JVM proxy setting http.proxyHost/http.proxyPort
 * pointed at it serves every URL the app uses. Rules of the endpoints: Api.
 */
public class Server {
	/** The folder of this file: seed.json and the seed images (images/). */
	private static final File DIR = new File("stubs/server/cn/nordeza/server");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	/** The state; replaced by reset(). */
	public Data data;
	private Api api;

	/** Starts on a free port of 127.0.0.1 with the seed state. */
	public Server() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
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
