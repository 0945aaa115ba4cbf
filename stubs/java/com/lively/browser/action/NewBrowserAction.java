// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser.action;

import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a web page through the workbench's browser support.
 */
public class NewBrowserAction extends Action {
	private final String url;

	public NewBrowserAction(String text, String url) {
		super(text);
		this.url = url;
	}

	public void run() {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null).openURL(new URL(url));
		} catch (Exception e) {
			MessageDialog.openError(null, getText(), e.getMessage());
		}
	}
}
