/*
 * JVM-wide Authenticator that answers authentication challenges with the Session.update account.
 * It remembers the last URL it answered. A second challenge from that same URL counts as a refused
 * login, so it asks the user through UpdateUserDialog and saves the answer to the preferences and
 * Session.update. It returns null if the dialog is cancelled.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

public class TweetAuthenticator extends Authenticator {
	private static TweetAuthenticator INSTANCE = new TweetAuthenticator();	
	private URL url = null;
	
	public static TweetAuthenticator getInstance(){
		return INSTANCE;
	}
	
	private TweetAuthenticator(){
	}

	/* (non-Javadoc)
	 * @see java.net.Authenticator#getPasswordAuthentication()
	 */
	
	protected PasswordAuthentication getPasswordAuthentication() {
		// For example, the first challenge from URL U stores U and returns the session account. If
		// U challenges again, that account was refused and the dialog prompts with the server's
		// text.
		if(url != null && url.equals(getRequestingURL())) {
			Authentication auth = UpdateUserDialog.getAuthentication(getRequestingPrompt());
			if(auth != null) {
				Preference.setString("com.alravio.autoposter.launcher", "user", auth.getUser());
				Preference.setString("com.alravio.autoposter.launcher", "password", auth.getPassword());
				Session.update = new Authentication(auth.getUser(), auth.getPassword());
				return new PasswordAuthentication(auth.getUser(), auth.getPassword().toCharArray());
			} else {
				return null;
			}
		} else {	
			// A challenge from any other URL replaces the remembered one, so only repeats from the
			// same URL prompt.
			url = getRequestingURL();
			return new PasswordAuthentication(
					Session.update.getUser(), Session.update.getPassword().toCharArray());
		}
	}
}
