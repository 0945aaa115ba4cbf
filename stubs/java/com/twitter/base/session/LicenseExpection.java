// Stand-in for the maker's com.twitter.base bundle, which can't be had: only the members the launcher calls.
package com.twitter.base.session;

/**
 * Thrown when the member server does not grant what was asked.
 */
public class LicenseExpection extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseExpection(String message) {
		super(message);
	}
}
