/*
 * Configures the main window and its lifecycle: a menu bar, status line and progress indicator
 * without a cool bar, the custom action bar advisor, an optional perspective reset after opening,
 * a close confirmation, and saving accounts and proxies after close. After opening it writes a
 * greeting to the console that includes the ID when Session.register is set. It then shows notices
 * from a "<lively>"-delimited parameter string, or a support message when fetching that string
 * throws LicenseExpection.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.ApplicationWorkbenchWindowAdvisor;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;
import com.twitter.base.Console;
import com.twitter.base.session.LicenseExpection;
import com.twitter.base.session.TwitterClient;
import com.twitter.base.session.TwitterSession;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * This class represents a window advisor which manages one window.
 */
public class TweetWorkbenchWindowAdvisor extends ApplicationWorkbenchWindowAdvisor {
	
	public TweetWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}
	
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new TweetActionBarAdvisor(configurer);
	}
	
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
	}
	
	public void postWindowOpen() {
		super.postWindowOpen();
		
		// reset the perspective if the preference asks for it
		if(Preference.getBoolean("com.twitter.base", "resetPerspective")) {
			// Switches to the named perspective before resetting, so the reset applies to that
			// perspective rather than to whichever one was active.
			getWindowConfigurer().getWindow().getActivePage().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.twitter.base.perspective.TwitterPerspective"));
			getWindowConfigurer().getWindow().getActivePage().resetPerspective();
		}
		
		String tip = "Dear friend, thank you very much for your trial. ^-^";
		if(Session.register != null)
			tip = "Dear friend, your user id is: " + Session.register.getUser();
		
		Console.getInstance().info(tip);
		
		try{
			String str = TwitterSession.getParameters("com.alravio.autoposter.launcher.TweetWorkbenchWindowAdvisor", 0, false);
			// Field 1 is always shown. Field 2 is for trial users and field 3 for registered
			// users, each shown only when non-empty and only when the split has at least two more
			// fields than its index.
			String[] params = str.split("<lively>");
			Console.getInstance().notice(params[1]);
			if(Session.register == null && params.length > 3 && !params[2].equals(""))
				Console.getInstance().notice(params[2]);
			
			if(Session.register != null && params.length > 4 && !params[3].equals(""))
				Console.getInstance().notice(params[3]);
		}catch(LicenseExpection le){
			
			Console.getInstance().info("Please feel free to contact our 7 * 24 hours customer support:" +
					"\n\nForum: http://acmesoftware.example/forums/" +
					"\nEmail: support@acmesoftware.example" +
					"\nSkype: acmesoftware" +
					"\nYahoo: acmesoftware" +
					"\nAIM: acmesoftware" +
					"\nMSN: support@acmesoftware.example"+
					"\n\nSincerely, \n\nAcme Software Support Team\n");
		}

	}
	
	public boolean preWindowShellClose() {
		// Returning false vetoes the close, so cancelling the confirmation keeps the window open.
		return MessageDialog.openConfirm(
				getWindowConfigurer().getWindow().getShell(),
				"Confirm Close", 
				"Are you sure to close this program entirely? ");
	}
	
	public void postWindowClose() {
		super.postWindowClose();
		// Accounts and proxies are saved only after the window has closed, so only once the
		// confirmation has passed.
		TwitterSession.getInstance().saveAccounts();
		TwitterClient.getInstance().saveProxies();
	}
}
