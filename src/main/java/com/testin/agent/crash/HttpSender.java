/*
 * Posts a UTF-8 JSON body to the crash server, with the action and protocol version in the query
 * string, and reads the whole answer back as one string.
 */
package com.testin.agent.crash;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts a JSON body to the crash server.
 */
class HttpSender {
	/**
	 * Returns the answer's body on HTTP 200, else ""; a failed connection throws.
	 */
	static String post(String url, String body, String action, int version) throws IOException {
		// The action is URL-encoded, so for action "submit" and version 1 the query reads
		// ?action=submit&v=1.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "?action="
				+ URLEncoder.encode(action, "UTF-8") + "&v=" + version).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// body as a single token.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			// This runs on every path, including the early return for a non-200 answer and a write
			// that throws.
			connection.disconnect();
		}
	}
}
