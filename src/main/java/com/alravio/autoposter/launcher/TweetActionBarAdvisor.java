/*
 * Builds the main menu bar: a top-level menu made of named group markers divided by separators,
 * then an "additions" marker, then a help menu. The markers hold no actions themselves. They are
 * anchor points that contributing code targets by ID, and the order listed here is the order in
 * the menu. The help menu reuses the update and about actions inherited from the base advisor.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.ApplicationActionBarAdvisor;
import com.lively.browser.Messages;
import com.lively.browser.action.NewBrowserAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.application.IActionBarConfigurer;

public class TweetActionBarAdvisor extends ApplicationActionBarAdvisor {

	public TweetActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		menuBar.add(createTwitterMenu());
		// Contributions placed at "additions" land between the top-level menu and the help menu.
		menuBar.add(new GroupMarker("additions"));
		menuBar.add(createHelpMenu());
	}
	
	private IMenuManager createTwitterMenu() {
		// The second argument is the menu ID that contributions use to find this menu.
		IMenuManager twitterMenu = new MenuManager("&Twitter", "Twitter");
		// Each marker ID must match the name contributing code uses; renaming one detaches
		// whatever is added to it.
		twitterMenu.add(new GroupMarker("Base"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("Follower"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("AccountCreator"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("FriendAdder"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("AutoPoster"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("HardWorker"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("Monitor"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("Following"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("FriendGather"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("MA"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("Other"));
		twitterMenu.add(new Separator());
		
		twitterMenu.add(new GroupMarker("Preferences"));
		return twitterMenu;
	}
	
	protected IMenuManager createHelpMenu() {
		// The label comes from the shared message bundle, and "help" is the menu ID.
		IMenuManager helpMenu = new MenuManager(Messages
				.getString("ApplicationActionBarAdvisor.33"), "help"); //$NON-NLS-1$ 
		helpMenu.add(update);
		helpMenu.add(new Separator());
		// Opens the home page through the library's browser action, placed between the update and
		// about entries.
		helpMenu.add(new NewBrowserAction("Acme Software Home", "http://www.acmesoftware.example/"));
		helpMenu.add(new Separator());
		helpMenu.add(about);
		return helpMenu;
	}
}
