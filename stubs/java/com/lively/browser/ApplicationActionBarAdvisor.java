// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser;

import com.lively.browser.session.Session;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Creates the actions of the Help menu: About, and Update from the member update service.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	protected IAction about;
	protected IAction update;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(final IWorkbenchWindow window) {
		about = ActionFactory.ABOUT.create(window);
		register(about);

		update = new Action("&Update") {
			public void run() {
				String text;
				try {
					text = Session.get("/update");
				} catch (IOException e) {
					text = "Update failed: " + e.getMessage();
				}
				MessageDialog.openInformation(window.getShell(), "Update", text);
			}
		};
		update.setId("com.lively.browser.update");
		register(update);
	}
}
