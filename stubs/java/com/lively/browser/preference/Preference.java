// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser.preference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Reads Eclipse's preferences (instance scope, then defaults) and stores them in the instance scope.
 */
public class Preference {

	public static String getString(String qualifier, String key) {
		return Platform.getPreferencesService().getString(qualifier, key, "", null);
	}

	public static boolean getBoolean(String qualifier, String key) {
		return Platform.getPreferencesService().getBoolean(qualifier, key, false, null);
	}

	public static void setString(String qualifier, String key, String value) {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(qualifier);
		node.put(key, value);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The licence check. The maker's algorithm and key are not in these files:
	 * this stand-in refuses every ID and SN.
	 */
	public static boolean verify(String id, String sn) {
		return false;
	}
}
