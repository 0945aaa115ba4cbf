// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.lively.browser.messages"); //$NON-NLS-1$

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
