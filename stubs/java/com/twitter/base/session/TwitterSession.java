// Stand-in for the maker's com.twitter.base bundle, which can't be had: only the members the launcher calls.
package com.twitter.base.session;

import com.lively.browser.session.Session;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * The Twitter accounts, kept in a file of the program's data location, and the parameters from the member server.
 */
public class TwitterSession {
	private static TwitterSession INSTANCE;
	private final List<String> accounts = load("accounts.txt");

	public static synchronized TwitterSession getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TwitterSession();
		return INSTANCE;
	}

	public void saveAccounts() {
		save("accounts.txt", accounts);
	}

	/**
	 * Asks the member server for the parameters of name: its answer's text.
	 */
	public static String getParameters(String name, int index, boolean flag) throws LicenseExpection {
		try {
			return Session.get("/parameters?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
					+ "&index=" + index + "&flag=" + flag);
		} catch (IOException e) {
			throw new LicenseExpection(e.getMessage());
		}
	}

	static List<String> load(String name) {
		try {
			Path file = file(name);
			return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<String>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void save(String name, List<String> lines) {
		try {
			Files.write(file(name), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Path file(String name) {
		return Paths.get(Platform.getInstanceLocation().getURL().getPath(), name);
	}
}
