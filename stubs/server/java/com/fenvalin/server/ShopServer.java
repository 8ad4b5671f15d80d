/*
 * Stand-in for the shop server that the app talks to, written for this project (the real server
 * can't be had). A JDK HttpServer on loopback: it reads the app's multipart/form-data (and
 * url-encoded) POSTs into a Map of form fields, hands them to the endpoint registered under the
 * request path, and answers with that endpoint's JSON. It does not check "sign". Any /img/ path
 * answers one plain placeholder PNG, any /h5/ path a plain page, any /download/ path a plain
 * text file (no package: the app's update check refuses it). A request for the shop's own fixed
 * addresses, which reaches it as their HTTP proxy (the settings http.proxyHost/http.proxyPort of
 * the start and the tests), answers the placeholder PNG for a picture (an img/ part or a .jpg or
 * .png name) and a plain page for any other path. Unknown paths answer
 * {"status":"failure","error":"unknown"}.
 */
package com.fenvalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

	/** One endpoint: the request's form fields in, the JSON reply out. */
	public interface Endpoint {
		JsonObject answer(Map<String, String> form);
	}

	private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILE_TYPE = Pattern.compile("filename=\"[^\"]*\"[\\s\\S]*Content-Type:([^\r\n]*)");
	private static final String[] OWN_URL_PREFIXES = { "img/", "h5/", "download/" };

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(5);
	private final ShopState state = new ShopState();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	private final byte[] placeholderPng = placeholderPng();

	/** Starts serving on 127.0.0.1 at port (0 takes a free port). */
	public ShopServer(int port) throws IOException {
		StartEndpoints.register(this, state);
		GroupEndpoints.register(this, state);
		CatalogEndpoints.register(this, state);
		UserEndpoints.register(this, state);
		BalanceEndpoints.register(this, state);
		OrderEndpoints.register(this, state);
		HistoryEndpoints.register(this, state);
		CoreEndpoints.register(this, state);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		ShopServer shop = new ShopServer(Integer.getInteger("fenvalin.server.port", 8080));
		System.out.println("Shop server stand-in at " + shop.baseUrl());
		Thread.currentThread().join();
	}

	/** "http://127.0.0.1:PORT/": the app's Constants.SERVER setting ("fenvalin.server"). */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The live state (as seeded from shop-data.json and changed by requests), for tests. */
	public JsonObject data() {
		return state.data;
	}

	/** A new account, as an SMS login makes one (for tests that start logged in). */
	public JsonObject newUser(String phone) {
		synchronized (state) {
			return state.newUser(phone);
		}
	}

	/** The SMS code last sent to phone and not used yet, or null (the server's log shows it too). */
	public String smsCode(String phone) {
		synchronized (state) {
			JsonElement code = state.data.getAsJsonObject("smsCodes").get(phone);
			return code == null ? null : code.getAsString();
		}
	}

	/** The form fields of the last request to path (e.g. "newQueryFruits"), or null. */
	public Map<String, String> lastRequest(String path) {
		synchronized (state) {
			return lastRequests.get(path);
		}
	}

	/** Registers an endpoint under its path, the part of the URL after the base URL. */
	void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	static JsonObject success(JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "success");
		reply.add("data", data);
		return reply;
	}

	static JsonObject failure(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "failure");
		reply.addProperty("data", message);
		return reply;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			// a request for the shop's own fixed addresses, sent here by the JVM's HTTP proxy setting
			boolean proxied = exchange.getRequestURI().isAbsolute();
			if (path.startsWith("img/") || proxied && (("/" + path).contains("/img/") || path.endsWith(".jpg") || path.endsWith(".png"))) {
				send(exchange, "image/png", placeholderPng);
				return;
			}
			if (path.startsWith("h5/") || proxied) {
				String page = "<html><head><meta charset=\"utf-8\"></head><body><p>" + (proxied ? path : path.substring(3)) + "</p></body></html>";
				send(exchange, "text/html; charset=UTF-8", page.getBytes(UTF_8));
				return;
			}
			if (path.startsWith("download/")) {
				send(exchange, "application/octet-stream", ("stand-in for " + path + "\n").getBytes(UTF_8));
				return;
			}
			Map<String, String> form = form(exchange);
			JsonElement reply;
			synchronized (state) {
				lastRequests.put(path, form);
				Endpoint endpoint = endpoints.get(path);
				if (endpoint == null) {
					System.err.println("[shop server] unknown path: " + path);
					JsonObject unknown = new JsonObject();
					unknown.addProperty("status", "failure");
					unknown.addProperty("error", "unknown");
					reply = unknown;
				} else {
					reply = withOwnUrls(endpoint.answer(form));
				}
			}
			send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query string and the body's fields (multipart/form-data or url-encoded). */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			urlEncoded(query, form);
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			return form;
		}
		if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			// ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back
			// into their UTF-8 bytes.
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
				if (!name.find()) {
					continue;
				}
				String value = part.substring(headerEnd + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				form.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
				// a file part also gives its Content-Type and its size in bytes as "<name>.type" and "<name>.size"
				Matcher fileType = FILE_TYPE.matcher(part.substring(0, headerEnd));
				if (fileType.find()) {
					form.put(name.group(1) + ".type", fileType.group(1).trim());
					form.put(name.group(1) + ".size", String.valueOf(value.length()));
				}
			}
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			urlEncoded(new String(body, ISO_8859_1), form);
		}
		return form;
	}

	private static void urlEncoded(String text, Map<String, String> form) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
		}
	}

	/** A copy of the reply in which each own address (img/..., h5/...) starts with the base URL. */
	private JsonElement withOwnUrls(JsonElement element) {
		if (element.isJsonObject()) {
			JsonObject copy = new JsonObject();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				copy.add(entry.getKey(), withOwnUrls(entry.getValue()));
			}
			return copy;
		}
		if (element.isJsonArray()) {
			JsonArray copy = new JsonArray();
			for (JsonElement item : element.getAsJsonArray()) {
				copy.add(withOwnUrls(item));
			}
			return copy;
		}
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
			for (String prefix : OWN_URL_PREFIXES) {
				if (element.getAsString().startsWith(prefix)) {
					return new JsonPrimitive(baseUrl() + element.getAsString());
				}
			}
		}
		return element;
	}

	private static byte[] placeholderPng() {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xA5D6A7));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
