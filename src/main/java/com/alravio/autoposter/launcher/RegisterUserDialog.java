/*
 * Modal dialog that asks for an ID and SN and checks them with Preference.verify; on success it
 * stores them and sets Session.register. getRegisterAuthentication runs it on the UI thread,
 * directly when already there and through syncExec otherwise, and returns null unless Register
 * succeeded. Register checks the input, Buy Now launches explorer.exe with the buy page, and the
 * trial button cancels. The trial button is disabled once the stored "times" string is empty.
 */
package com.alravio.autoposter.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegisterUserDialog extends Dialog {
	
	private static final String BUY = "http://www.acmesoftware.example/products/autoposter/buy";
	
	protected Text usernameField;
	protected Text passwordField;
	/**
	 * Stays null unless okPressed accepts the input, which is how the caller tells a registration
	 * apart from a trial or a closed window.
	 */
	protected Authentication authentication = null;
	
	public static Authentication getRegisterAuthentication() {
	    // A local Runnable carries the result out of syncExec, which itself returns nothing.
	    class UIOperation implements Runnable {
	      public Authentication authentication;
	      
	      public void run() {
	    	  authentication = askForAuthentication();
	      }
	    }
	    
	    UIOperation uio = new UIOperation();
	    // Off the UI thread the dialog must go through syncExec, which blocks until the dialog
	    // closes, so the result is set before it is read below.
	    if (Display.getCurrent() != null) {
	      uio.run();
	    } else {
	      Display.getDefault().syncExec(uio);
	    }
	    
	    return uio.authentication;
	  }
	
	protected static Authentication askForAuthentication(){
		// No parent shell is passed, so the dialog opens as its own top-level window.
		RegisterUserDialog ui = new RegisterUserDialog(null);
		ui.open();
		return ui.getAuthentication();
	}

	protected RegisterUserDialog(Shell parentShell) {
		super(parentShell);
		// Blocking open makes open() return only after the dialog closes, so getAuthentication
		// then sees the final result.
		setBlockOnOpen(true);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("US$50 to Register now");
	}
	
	@Override
	protected Point getInitialSize() {
		return super.getInitialSize();
	}
	
	@Override
	public void create() {
		super.create();
		// The text fields exist only after super.create builds the dialog area, so selecting and
		// focusing must come after it.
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
		label.setText("Input your ID and SN to register:");
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		
		// username
		label = new Label(main, SWT.NONE);
		label.setText("ID:");
		
		usernameField = new Text(main, SWT.BORDER);
		usernameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Prefills the previously stored ID and SN, so a pair that failed the check can be
		// corrected rather than retyped.
		String id = Preference.getString("com.alravio.autoposter.launcher", "id");
		if(id != null && !id.equals(""))
			usernameField.setText(id);
		
		// password
		label = new Label(main, SWT.NONE);
		label.setText("SN:");
		
		passwordField = new Text(main, SWT.BORDER | SWT.PASSWORD);
		passwordField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		String sn = Preference.getString("com.alravio.autoposter.launcher", "sn");
		if(sn != null && !sn.equals(""))
			passwordField.setText(sn);
		
		return main;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
		createButton(parent, IDialogConstants.OK_ID,
				"Register", true);
		
		createButton(parent, IDialogConstants.ABORT_ID,
				"Buy Now", false);
		
		String times = Preference.getString("com.alravio.autoposter.launcher", "times");
		// The trial count shown is the string length, for example "Trial ( 3 times left)" with the
		// default value.
		String text = "Trial ( " + times.length() + " times left)";
		Button button = createButton(parent, IDialogConstants.CANCEL_ID,
				text, false);
		button.setEnabled(times.length() > 0);
	}

	@Override
	protected void okPressed() {
		
		String id = usernameField.getText().trim();
		String sn = passwordField.getText().trim();
		// Spaces and line breaks are stripped from the SN and a missing trailing "==" is appended,
		// so a pasted SN that wrapped or lacks that suffix still passes.
		sn = sn.replaceAll(" ", "");
		sn = sn.replaceAll("\n", "");
		sn = sn.replaceAll("\r", "");
		if(!sn.endsWith("=="))
			sn += "==";
		
		// Same prefix and verify check as at startup, applied to the cleaned values.
		if(!(id.startsWith("73") || id.startsWith("75")) || !Preference.verify(id, sn)) {
			MessageDialog.openError(this.getShell(), "Invalid ID and SN", 
					"Sorry, the ID and SN you input is invalid.");
		} else {
			
			 Session.register = new Authentication(id, sn);
			 Preference.setString("com.alravio.autoposter.launcher", "id", id);
			 Preference.setString("com.alravio.autoposter.launcher", "sn", sn);
			 // The returned Authentication holds the raw field text, while the preferences and
			 // Session.register hold the trimmed and cleaned values.
			 this.authentication = new Authentication(usernameField.getText(), passwordField.getText());
			 MessageDialog.openInformation(this.getShell(), "Thank you, ^-^", 
					"Welcome to become our registered user, thank you!");
			// Only a valid pair closes the dialog; after the error message it stays open for
			// another try.
			super.okPressed();
		}
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.ABORT_ID) {
			try {
				// Buy Now launches explorer.exe with the buy page, and launch errors are ignored.
				// The base handler acts only on OK and Cancel, so this button leaves the dialog
				// open.
				Runtime.getRuntime().exec("explorer.exe \"" + BUY + "\"");
			} catch(IOException ioe) {
				
			}
		}
		
		super.buttonPressed(buttonId);
	}
	
	public Authentication getAuthentication() {
		return authentication;
	}
}
