/*
 * Supplies the default "times" preference, whose length of three is read elsewhere as the number
 * of trial starts left.
 */
package com.alravio.autoposter.launcher;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

    public void initializeDefaultPreferences() {
        IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
        prefs.setDefault("times", "012");
    }
}
