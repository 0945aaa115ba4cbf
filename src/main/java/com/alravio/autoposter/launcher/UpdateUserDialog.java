/*
 * Modal login dialog that TweetAuthenticator opens when a stored account is refused. It shows the
 * challenge prompt, prefills the fields from Session.update, and returns the typed username and
 * password only when Login is pressed; otherwise the result is null. getAuthentication runs it on
 * the UI thread, directly or through syncExec, because the authenticator can be called from other
 * threads. Subscribe and Cancel both launch explorer.exe with the subscribe page, and Cancel also
 * closes the dialog.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.session.Session;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Performs user authentication
 * 
 */
public class UpdateUserDialog extends Dialog {
	private static final String BUY = "http://www.acmesoftware.example/products/member/buy";
	
	protected Text usernameField;
	protected Text passwordField;
	/**
	 * The server's prompt text, shown in the wrapping label at the top.
	 */
	protected String message;
	
	/**
	 * Set only in okPressed; null means Cancel was pressed or the window was closed.
	 */
	protected Authentication authentication = null;

	public static Authentication getAuthentication(final String message) {
	    // A local Runnable carries the result out of syncExec, which itself returns nothing.
	    class UIOperation implements Runnable {
	      public Authentication authentication;
	      
	      public void run() {
	    	  authentication = askForAuthentication(message);
	      }
	    }
	    
	    UIOperation uio = new UIOperation();
	    // Off the UI thread, syncExec blocks until the dialog closes, so the result is ready when
	    // read below.
	    if (Display.getCurrent() != null) {
	      uio.run();
	    } else {
	      Display.getDefault().syncExec(uio);
	    }
	    
	    return uio.authentication;
	  }
	
	protected static Authentication askForAuthentication(String message){
		UpdateUserDialog ui = new UpdateUserDialog(null, message);
		ui.open();
		return ui.getAuthentication();
	}

	protected UpdateUserDialog(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
		// Blocking open makes open() return only after the dialog closes.
		setBlockOnOpen(true);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Member Service Login");
	}
	
	@Override
	protected Point getInitialSize() {
		return super.getInitialSize();
	}
	
	@Override
	public void create() {
		super.create();
		// The fields exist only after super.create builds the dialog area.
		usernameField.selectAll();
		usernameField.setFocus();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		// create composite
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(2, false));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label label = new Label(main, SWT.WRAP);
		label.setText(message);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		
		// username
		label = new Label(main, SWT.NONE);
		label.setText("Username:");
		
		usernameField = new Text(main, SWT.BORDER);
		usernameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Session.update is set by Application before the authenticator is installed, so the
		// fields start with the account that was just refused.
		if(Session.update.getUser() != null && !Session.update.getUser().equals(""))
			usernameField.setText(Session.update.getUser());
		
		// password
		label = new Label(main, SWT.NONE);
		label.setText("Passward:");
		
		passwordField = new Text(main, SWT.BORDER | SWT.PASSWORD);
		passwordField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if(Session.update.getPassword() != null && !Session.update.getPassword().equals(""))
			passwordField.setText(Session.update.getPassword());
		
		return main;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				"Login", true);
		
		createButton(parent, IDialogConstants.ABORT_ID,
				"Subscribe", false);
		
		createButton(parent, IDialogConstants.CANCEL_ID,
				"Cancel", false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.ABORT_ID) {
			try {
				Runtime.getRuntime().exec("explorer.exe \"" + BUY + "\"");
			} catch(IOException ioe) {
				
			}
		}
		
		// The base handler acts only on OK and Cancel, so Subscribe leaves the dialog open.
		super.buttonPressed(buttonId);
	}
	
	@Override
	protected void okPressed() {
		// The fields are taken as typed, without the trimming the registration dialog applies.
		authentication = new Authentication(usernameField.getText(), passwordField.getText());
		super.okPressed();
	}
	
	@Override
	protected void cancelPressed() {
		
		try {
			// Cancel also opens the subscribe page before closing, and launch errors are ignored
			// so they never block the close.
			Runtime.getRuntime().exec("explorer.exe \"" + BUY + "\"");
		} catch(IOException ioe) {
			
		}
		
		super.cancelPressed();
	}

	public Authentication getAuthentication() {
		return authentication;
	}
}
