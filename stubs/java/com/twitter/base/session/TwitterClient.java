// Stand-in for the maker's com.twitter.base bundle, which can't be had: only the members the launcher calls.
package com.twitter.base.session;

import java.util.List;

/**
 * The client's proxies, kept in a file beside the accounts.
 */
public class TwitterClient {
	private static TwitterClient INSTANCE;
	private final List<String> proxies = TwitterSession.load("proxies.txt");

	public static synchronized TwitterClient getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TwitterClient();
		return INSTANCE;
	}

	public void saveProxies() {
		TwitterSession.save("proxies.txt", proxies);
	}
}
