/*
 * The tests run in @Order sequence and share one application thread, display and exit value
 * through static fields, so each relies on what the one before left. Test 1 starts and ends one
 * run, test 2 starts the run that tests 3 to 5 inspect, and test 6 closes it. The program runs on
 * its own thread through EclipseStarter.run while the test thread drives it. ui runs a query on
 * the display thread and waits, press posts a button selection without waiting so a modal dialog
 * cannot stall the test, and shell and await poll until a visible window or value appears.
 */
package com.alravio.autoposter.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Drives the program as a person does: one start with no trials left, then one trial start through to the close.
 */
@ExtendWith(Equinox.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class LauncherTest {
	private static final String ID = Application.PLUGIN_ID;
	/**
	 * Replaced by each start.
	 */
	private static Thread app;
	/**
	 * The run's return value or the exception it threw; null while the run is going.
	 */
	private static Object exit;
	private static Display display;

	@Test
	@Order(1)
	void registerRefusesWhatTheLicenceCheckRefusesAndNoTrialLeftEndsTheStart() throws Exception {
		// With times stored empty, the register dialog is expected to show its Trial button as 0
		// times left and disabled.
		Preference.setString(ID, "times", "");
		start();
		Shell register = shell("US$50 to Register now");
		assertFalse(ui(button(register, "Trial ( 0 times left)")::isEnabled));
		for (String id : new String[] { "12345", "7312345" }) {
			type(register, id, "abcdefgh");
			press(register, "Register");
			press(shell("Invalid ID and SN"), "OK");
		}
		// Buy Now must leave the dialog open; closing it with no trial left then ends the run with
		// EXIT_OK.
		press(register, "Buy Now");
		assertTrue(ui(register::isVisible));
		display.asyncExec(register::close);
		assertEquals(IApplication.EXIT_OK, exit());
		// getString gives "" for missing keys, so the concatenation is "" only when neither id nor
		// sn was stored.
		assertEquals("", Preference.getString(ID, "id") + Preference.getString(ID, "sn"));
	}

	@Test
	@Order(2)
	void trialRunsTheWorkbenchInTheTwitterPerspective() throws Exception {
		// Removing the key, not emptying it, is the state this test expects to offer 3 trials;
		// after taking one, times reads 01.
		InstanceScope.INSTANCE.getNode(ID).remove("times");
		Preference.setString(ID, "user", "alice");
		Preference.setString(ID, "password", "alice-pw");
		InstanceScope.INSTANCE.getNode("com.twitter.base").putBoolean("resetPerspective", true);
		start();
		press(shell("US$50 to Register now"), "Trial ( 3 times left)");
		// Returns null until the workbench runs and has an active window, so await keeps polling.
		IWorkbenchWindow window = await(() -> ui(() -> PlatformUI.isWorkbenchRunning()
				? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null));
		assertEquals("01", Preference.getString(ID, "times"));
		assertEquals("com.twitter.base.perspective.TwitterPerspective",
				ui(() -> window.getActivePage().getPerspective().getId()));
	}

	@Test
	@Order(3)
	void mainWindowHasTheMenusAndTheStatusLine() {
		// getMenuBarManager is on the internal WorkbenchWindow, not on IWorkbenchWindow, hence the
		// cast.
		WorkbenchWindow window = ui(() -> (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
		IMenuManager bar = window.getMenuBarManager();
		IMenuManager twitter = (IMenuManager) bar.find("Twitter");
		for (String group : new String[] { "Base", "Follower", "AccountCreator", "FriendAdder", "AutoPoster",
				"HardWorker", "Monitor", "Following", "FriendGather", "MA", "Other", "Preferences" })
			assertNotNull(twitter.find(group), group);
		assertNotNull(bar.find("additions"));
		IMenuManager help = (IMenuManager) bar.find("help");
		assertEquals("&Help", ((MenuManager) help).getMenuText());
		// An ellipsis and whitespace at the end of a text are dropped, so "&About..." compares as
		// "&About".
		assertEquals(List.of("&Update", "Acme Software Home", "&About"), actions(help).stream()
				.map(IAction::getText).map(text -> text.replaceAll("(\\.\\.\\.)?\\s*$", "")).toList());
		assertTrue(ui(window::getStatusLineVisible));
		assertFalse(ui(window::getCoolBarVisible));
	}

	@Test
	@Order(4)
	void parametersRequestSendsTheStoredLoginThenAsksAndCancelShowsTheSupportText() throws Exception {
		Shell login = shell("Member Service Login");
		assertEquals("Member Service", ui(() -> all(login, Label.class).get(0).getText()));
		assertEquals("alice", ui(() -> all(login, Text.class).get(0).getText()));
		assertTrue(Files.readString(Paths.get(System.getProperty("member.server.log"))).contains("user=alice"));
		press(login, "Subscribe");
		assertTrue(ui(login::isVisible));
		press(login, "Cancel");
		// Polls the first console until the support text appears, then checks how it starts.
		String console = await(() -> ui(() -> {
			String text = ((MessageConsole) ConsolePlugin.getDefault().getConsoleManager().getConsoles()[0])
					.getDocument().get();
			return text.contains("customer support") ? text : null;
		}));
		assertTrue(console.startsWith("Dear friend, thank you very much for your trial."), console);
	}

	@Test
	@Order(5)
	void loginGivenInTheDialogIsSavedAndSentAgain() throws Exception {
		IMenuManager help = (IMenuManager) ui(() -> ((WorkbenchWindow) PlatformUI.getWorkbench()
				.getWorkbenchWindows()[0]).getMenuBarManager().find("help"));
		// Index 0 is Update, as the menu test checked; run is posted because it opens blocking
		// dialogs, and its Session.get("/update") is refused, which brings up the login dialog.
		display.asyncExec(actions(help).get(0)::run);
		Shell login = shell("Member Service Login");
		type(login, "bob", "bob-pw");
		press(login, "Login");
		// After Login the retried request is refused again, so a second dialog shows bob; its
		// Cancel makes Update fail with the 401 shown in the Update message.
		await(() -> ui(login::isDisposed));
		Shell again = shell("Member Service Login");
		assertEquals("bob", ui(() -> all(again, Text.class).get(0).getText()));
		assertEquals("bob:bob-pw", Preference.getString(ID, "user") + ":" + Preference.getString(ID, "password"));
		assertEquals("bob", Session.update.getUser());
		press(again, "Cancel");
		Shell update = shell("Update");
		assertTrue(ui(() -> all(update, Label.class).stream().anyMatch(l -> l.getText().contains("401"))));
		press(update, "OK");
	}

	@Test
	@Order(6)
	void closeIsConfirmedAndSavesAccountsAndProxies() throws Exception {
		// Posted, not run with ui, because Confirm Close blocks the display thread until answered.
		display.asyncExec(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().close());
		press(shell("Confirm Close"), "OK");
		assertEquals(IApplication.EXIT_OK, exit());
		String data = Platform.getInstanceLocation().getURL().getPath();
		// TwitterSession.save and TwitterClient.saveProxies write these files even when their
		// lists are empty.
		assertTrue(Files.exists(Paths.get(data, "accounts.txt")) && Files.exists(Paths.get(data, "proxies.txt")));
	}

	private static void start() {
		app = new Thread(() -> {
			try {
				exit = EclipseStarter.run(null);
			} catch (Exception e) {
				exit = e;
			}
		});
		// A daemon thread, so a run left open cannot keep the JVM alive.
		app.setDaemon(true);
		app.start();
		// Waits until the app thread owns a display; an exception stored in exit fails at once
		// instead of waiting out the timeout.
		display = await(() -> {
			if (exit instanceof Exception)
				throw new AssertionError((Exception) exit);
			return Display.findDisplay(app);
		});
	}

	private static Object exit() throws InterruptedException {
		// Waits at most 30 s; if the run has not ended, exit is still null and the caller's
		// equality check fails.
		app.join(30000);
		return exit;
	}

	/**
	 * Calls the condition every 100 ms for up to 30 s and returns the first value that is neither
	 * null nor Boolean.FALSE; on timeout the last runtime exception becomes the failure's cause.
	 */
	private static <T> T await(Supplier<T> condition) {
		RuntimeException last = null;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			try {
				T value = condition.get();
				// Boolean.FALSE counts as not yet, so checks such as isDisposed can be awaited
				// directly.
				if (value != null && !Boolean.FALSE.equals(value))
					return value;
				Thread.sleep(100);
			} catch (RuntimeException e) { // a display still being created
				last = e;
			} catch (InterruptedException e) {
				break;
			}
		}
		// fail always throws; its generic return only satisfies the compiler.
		return fail("timed out", last);
	}

	@SuppressWarnings("unchecked")
	private static <T> T ui(Supplier<T> supplier) {
		Object[] result = new Object[1];
		// syncExec blocks until the supplier has run on the display thread, where SWT widgets must
		// be touched; the array carries the result out.
		display.syncExec(() -> result[0] = supplier.get());
		return (T) result[0];
	}

	private static Shell shell(String title) {
		// Only visible top-level shells with exactly this title match.
		return await(() -> ui(() -> Stream.of(display.getShells())
				.filter(s -> s.isVisible() && title.equals(s.getText())).findFirst().orElse(null)));
	}

	/**
	 * Depth-first in child order, so index 0 is the first such control in the tree, which type and
	 * the label and text checks rely on.
	 */
	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}

	private static Button button(Shell shell, String text) {
		// get throws when no button has exactly that text.
		return ui(() -> all(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get());
	}

	private static void press(Shell shell, String text) {
		Button button = button(shell, text);
		// A button that opens a modal dialog would block syncExec until it closed; a bare Event
		// fires the Selection listeners without a real click.
		display.asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	private static void type(Shell shell, String... values) {
		ui(() -> {
			List<Text> fields = all(shell, Text.class);
			// Fills the first fields in tree order, such as user then password; more values than
			// fields throws.
			for (int i = 0; i < values.length; i++)
				fields.get(i).setText(values[i]);
			return null;
		});
	}

	private static List<IAction> actions(IMenuManager menu) {
		List<IAction> actions = new ArrayList<>();
		// Only action items are kept, skipping separators and group markers, so indices count
		// actions alone.
		for (IContributionItem item : menu.getItems())
			if (item instanceof ActionContributionItem)
				actions.add(((ActionContributionItem) item).getAction());
		return actions;
	}
}
