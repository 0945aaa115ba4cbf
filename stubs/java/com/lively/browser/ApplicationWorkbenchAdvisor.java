// Stand-in for the maker's com.lively.browser bundle, which can't be had: only the members the launcher calls.
package com.lively.browser;

import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The base of the application's workbench advisor.
 */
public abstract class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
}
