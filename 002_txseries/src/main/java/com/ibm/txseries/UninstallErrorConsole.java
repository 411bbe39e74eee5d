/*
 * Console-mode screen shown when an uninstall did not complete. It prints the localized
 * "UninstallIncomplete" text and prompts until the user enters "1" or just presses Enter. It then
 * ends the session through abortInstallation(0).
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class UninstallErrorConsole extends CustomCodeConsoleAction {
	/**
	 * Runs at construction time, so consoleProxy must already be usable then; the locale string is
	 * used as a language code.
	 */
	Locale userLocale = new Locale(consoleProxy.substitute("$INSTALLER_LOCALE$"));
	
        public boolean setup() {
                return true;
        }
        public void executeConsoleAction() throws PreviousRequestException {
                String choice;
                String defaultChoice;
                ConsoleUtils utils = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);
                defaultChoice = "1";
                String productName = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
                consoleProxy.substitute("$USER_INSTALL_DIR$");


		// getValue fetches the localized text, and substitute then resolves any $VARIABLE$
		// references inside it.
		utils.wprintln(consoleProxy.substitute(consoleProxy.getValue("UninstallIncomplete")));
		
		// Keep prompting until the user accepts the default or enters "1"
		 while (true) {
                         choice=utils.promptAndGetValue("\n"+
                         consoleProxy.getValue("Introconsole.press") + " \"1\" " + consoleProxy.getValue("Console.finish") + " ["+defaultChoice+"] ", false).replaceAll("^\\s+", "").replaceAll("\\s+$", "");
                         if (choice.equals("1") || choice.equals("")) {
                                 break;
                         }
                         // Any other input, such as "2", prints the wrong-input message and the
                         // loop prompts again.
                         utils.wprintln("\n"+consoleProxy.getValue("Introconsole.wronginput"));
                         utils.wprintln("\n");
                         }


                // Reached only after the user has acknowledged the prompt.
                consoleProxy.abortInstallation(0);
        }
        public String getTitle() {
                return   consoleProxy.getValue("UninstallComplete");
        }
}
