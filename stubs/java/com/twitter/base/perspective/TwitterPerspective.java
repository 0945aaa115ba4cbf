// Stand-in for the maker's com.twitter.base bundle, which can't be had: only the members the launcher calls.
package com.twitter.base.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * The Twitter perspective: the Console view.
 */
public class TwitterPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(IConsoleConstants.ID_CONSOLE_VIEW, IPageLayout.BOTTOM, 0.5f, layout.getEditorArea());
	}
}
