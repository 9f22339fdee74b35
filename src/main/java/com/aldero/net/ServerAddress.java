package com.aldero.net;

import java.net.URI;

/**
 * The one setting that points the app at another backend: the JVM system property
 * {@code aldero.server} (e.g. {@code http://127.0.0.1:18080}). When it is set, a request to any
 * host the code names is sent to that server instead, path and query kept. Loopback addresses
 * (the shop box found from the phone's own Wi-Fi address in a run) are left as they are.
 * Unset, every URL passes through unchanged.
 */
public class ServerAddress {

	public static final String PROPERTY = "aldero.server";

	public static String rewrite(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		try {
			URI uri = new URI(url.trim().replace(" ", "%20"));
			String host = uri.getHost();
			if (host == null || !"http".equalsIgnoreCase(uri.getScheme())
					|| host.startsWith("127.") || host.equals("localhost")) {
				return url;
			}
			String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
			if (uri.getRawQuery() != null) {
				rest += "?" + uri.getRawQuery();
			}
			return server.replaceAll("/+$", "") + rest;
		} catch (Exception e) {
			return url;
		}
	}
}
