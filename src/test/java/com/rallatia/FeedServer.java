package com.rallatia;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves feeds and images on 127.0.0.1 and points the JVM's HTTP proxy at itself, so the feeds'
 * own addresses reach it. A path with no body answers 500.
 */
public class FeedServer {

	/**
	 * Concurrent because the server thread reads bodies while the test thread writes them.
	 */
	public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public FeedServer() throws IOException {
		// Port 0 lets the system pick a free port. port() reports the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// The key is the path only. Through the proxy, the same path on different hosts gets
			// the same body, and any query is ignored.
			byte[] body = bodies.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * An RSS 2.0 feed of items given as title, link, description and pubDate in turn.
	 */
	public void feed(String path, String... fields) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>");
		// fields must come in groups of four, or this throws ArrayIndexOutOfBoundsException. Only
		// the description is wrapped in CDATA. The other fields go in unescaped, so they must not
		// contain '<' or '&'.
		for (int i = 0; i < fields.length; i += 4)
			rss.append("<item><title>").append(fields[i]).append("</title><link>").append(fields[i + 1])
					.append("</link><description><![CDATA[").append(fields[i + 2])
					.append("]]></description><pubDate>").append(fields[i + 3]).append("</pubDate></item>");
		bodies.put(path, rss.append("</channel></rss>").toString().getBytes());
	}

	public void stop() {
		server.stop(0);
		// Clears the proxy so later tests connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
