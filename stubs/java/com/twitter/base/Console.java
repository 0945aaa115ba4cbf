// Stand-in for the maker's com.twitter.base bundle, which can't be had: only the members the launcher calls.
package com.twitter.base;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The program's console: info lines in the default colour, notices in blue.
 */
public class Console {
	private static Console INSTANCE;
	private final MessageConsoleStream info;
	private final MessageConsoleStream notice;

	private Console() {
		MessageConsole console = new MessageConsole("Console", null);
		info = console.newMessageStream();
		notice = console.newMessageStream();
		notice.setColor(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
	}

	public static synchronized Console getInstance() {
		if (INSTANCE == null)
			INSTANCE = new Console();
		return INSTANCE;
	}

	public void info(String text) {
		info.println(text);
	}

	public void notice(String text) {
		notice.println(text);
	}
}
