/*
 * Shows the console summary before installation: the description, the substituted install location
 * and total space, plus a backup notice when the install directory already exists. A menu then
 * repeats until the user continues, goes back, or confirms cancellation; replies are trimmed of
 * surrounding whitespace and all texts are localized installer values.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.Locale;

public class PreInstallSummaryConsole extends CustomCodeConsoleAction {

	/**
	 * Read from $INSTALLER_LOCALE$ through the inherited consoleProxy when the instance is
	 * constructed.
	 */
	Locale locale = new Locale(consoleProxy.substitute("$INSTALLER_LOCALE$"));

	public boolean setup() {
	    return true;
	}

	public void executeConsoleAction() throws PreviousRequestException {

		String product_name = consoleProxy.substitute("$PRODUCT_NAME$");
		ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		cu.wprintln("\t" + consoleProxy.getValue("preinstalldescription") + "\n");
		cu.wprintln("\t" + consoleProxy.substitute(consoleProxy.getValue("preinstall_installloc")));
		cu.wprintln("\t" + consoleProxy.substitute(consoleProxy.getValue("preinstall_totalspace")));

		File installDir = new File(consoleProxy.substitute("$USER_INSTALL_DIR$"));
		// The backup notice appears only when $USER_INSTALL_DIR$ names an existing file or
		// directory.
		if (installDir.exists()) {
			cu.wprintln(consoleProxy.substitute("\n" + consoleProxy.getValue("BACKUP_LOC_MSG")));
		}

		while (true) {
			String selection = cu.promptAndGetValue("\n" + consoleProxy.getValue("Introconsole.press") + " \"1\" "
					+ consoleProxy.getValue("Introconsole.next") + " \"2\" "
					+ consoleProxy.getValue("Introconsole.previous") + "  " + consoleProxy.getValue("Introconsole.or")
					+ " \"9\" " + consoleProxy.getValue("Introconsole.cancel") + " [1] ", false)
					.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
			// 1 or an empty reply (default [1]) continues; 2 throws PreviousRequestException so
			// the installer returns to the previous step.
			if (selection.equals("1") || selection.equals("")) {
				break;
			} else if (selection.equals("2")) {
				throw new PreviousRequestException();
			} else if (selection.equals("9")) {
				cu.wprint("\n\n\t");
				cu.wprintln("1. " + consoleProxy.getValue("Introconsole.Yes") + "\n\t2. "
						+ consoleProxy.getValue("Introconsole.No"));
				// Confirmation loop: 1 calls abortInstallation(0), 2 or an empty reply (default
				// [2]) returns to the menu, and other replies print an error and ask again.
				while (true) {
					String confirmation = cu
							.promptAndGetValue("\n\n" + consoleProxy.getValue("Introconsole.exit") + " [2] ", false)
							.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
					if (confirmation.equals("1")) {
						consoleProxy.abortInstallation(0);
					} else if (confirmation.equals("2") || confirmation.equals("")) {
						break;
					} else {
						cu.wprintln("\n" + consoleProxy.getValue("Introconsole.wronginputfor12"));
					}
				}
			} else {
				cu.wprintln("\n" + consoleProxy.getValue("Introconsole.wronginput"));
			}
		}
	}

	public String getTitle() {
		return consoleProxy.getValue("SummaryPanel.description");
	}
}
