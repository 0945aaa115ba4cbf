// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser.session;

import com.lively.browser.Authentication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The registration and member login of this run, and the member server they are sent to.
 */
public class Session {
	/** The member server; the system property lively.server points it elsewhere. */
	public static final String SERVER = System.getProperty("lively.server", "http://localhost:8765");

	public static Authentication register;
	public static Authentication update;

	/**
	 * Returns the text the member server answers at the path; the default Authenticator answers its login requests.
	 */
	public static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
