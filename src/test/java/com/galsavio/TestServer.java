/*
 * Runs an in-process HTTP server for Robolectric tests and redirects the app's Url addresses to
 * it. Tests register answers keyed by path or path?query, drive the app, then read back what each
 * request sent through requests(path). await spins the main looper, so the asynchronous HTTP
 * callbacks get delivered while a test waits.
 */
package com.galsavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsavio.tool.Url;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' server on 127.0.0.1: answers a path (or "path?query") with the body put in answers, 404
 * otherwise, and keeps each request's path and parameters (query or form). Url points at it.
 */
public class TestServer {
	/**
	 * Keys are a path, or a path plus "?" and the raw query; public so a test can put raw bytes,
	 * as for a download.
	 */
	public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	/**
	 * Each entry is {path, query or body}; copy-on-write because the server thread adds while the
	 * test thread reads.
	 */
	private final List<String[]> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public TestServer() throws IOException {
		// Port 0 lets the system pick a free port, so runs don't clash over a fixed one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A request with a query string keeps the query; one without keeps its body as form
			// text, which is empty for a bodyless GET.
			requests.add(new String[] {path, query != null ? query : form});
			// The exact path?query answer wins; a request without a query builds a key ending in
			// "?null", so the plain path answer is used.
			byte[] body = answers.get(path + "?" + query);
			if (body == null) {
				body = answers.get(path);
			}
			// A length of -1 sends a 404 with no body; otherwise the exact byte count is declared.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// genxinBaseUrl and downApk embed the old base, so they are rewritten before BaseUrlIP
		// changes; in the other order the replace would find nothing and they would keep the
		// configured server.
		Url.genxinBaseUrl = Url.genxinBaseUrl.replace(Url.BaseUrlIP, base);
		Url.downApk = Url.downApk.replace(Url.BaseUrlIP, base);
		Url.BaseUrlIP = base;
	}

	public void json(String path, String json) {
		answers.put(path, json.getBytes(StandardCharsets.UTF_8));
	}

	/** The parameters of each request to the path, oldest first. */
	public List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String[] request : requests) {
			if (request[0].equals(path)) {
				Map<String, String> params = new HashMap<>();
				// Splits on "&", then on the first "=", decoding both sides; an empty record
				// yields a single entry mapping "" to "".
				for (String pair : request[1].split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
				found.add(params);
			}
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds; the HTTP callbacks come through it. */
	public static void await(BooleanSupplier condition) {
		// Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds before timing out.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more after the last round, so a condition met on the final idle isn't
		// reported as a timeout.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

}
