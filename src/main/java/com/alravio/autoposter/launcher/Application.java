/*
 * Starts the desktop application. It reads the stored ID, SN, user and password preferences and
 * checks the ID and SN, opening the registration dialog when the check fails. A passed check or a
 * successful registration sets Session.register, while a dismissed dialog spends one trial start
 * by shortening the stored "times" string, and the run ends when that string is empty or longer
 * than five characters. Next it picks the account for Session.update and installs the singleton
 * authenticator as the JVM default. Then the workbench runs until it exits or asks for a restart.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.net.Authenticator;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

public static final String PLUGIN_ID = "com.alravio.autoposter.launcher"; //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */

	public Object start(IApplicationContext context) throws Exception {
		// The display is created before any dialog so the registration dialog has a UI thread. The
		// finally block disposes it on every exit path, including the early trial return.
		Display display = PlatformUI.createDisplay();
		try {
			
			String id = Preference.getString(PLUGIN_ID, "id");
			String sn = Preference.getString(PLUGIN_ID, "sn");
			String user = Preference.getString(PLUGIN_ID, "user");
			String password = Preference.getString(PLUGIN_ID, "password");
			
			// Only an ID that starts with one of the two prefixes reaches Preference.verify; any
			// other ID goes straight to registration.
			if (!(id.startsWith("73") || id.startsWith("75")) || !Preference.verify(id, sn)) {
				Authentication auth = RegisterUserDialog.getRegisterAuthentication();
				if (auth != null) {
					id = auth.getUser();
					sn = auth.getPassword();
					Session.register = new Authentication(id, sn);
					if (user == null || user.equals("")) {
						user = id;
						// When no user is stored, the registered ID becomes the user and the first
						// eight characters of the SN become the password.
						password = sn.substring(0, 8);
					}
				} else {
					String times = Preference.getString(PLUGIN_ID, "times");
					if(times.length() == 0 || times.length() > 5)
						return IApplication.EXIT_OK;
					
					// The trial count is the length of the string, and each start drops one
					// character. With the default "012", a dismissed dialog leaves "01", then "0",
					// then "", and the next start exits at once.
					times = times.substring(0, times.length() - 1);
					Preference.setString(PLUGIN_ID, "times", times);
				}
			} else {
				Session.register = new Authentication(id, sn);
				
				if (user == null || user.equals("")) {
					user = id;
					password = sn.substring(0, 8);
				}
			}
 
			Session.update = new Authentication(user, password);
			
			// Set the custom authenticator
			Authenticator.setDefault(TweetAuthenticator.getInstance());
			
			int returnCode = PlatformUI.createAndRunWorkbench(display, new TweetWorkbenchAdvisor());
			// RETURN_RESTART from the workbench maps to EXIT_RESTART so the platform relaunches;
			// any other code ends the run normally.
			if (returnCode == PlatformUI.RETURN_RESTART) {
	            return IApplication.EXIT_RESTART;
	        }
	        return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */

	public void stop() {
	}
}
