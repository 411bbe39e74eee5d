/*
 * Console screen shown when a process check fails during uninstall. It prints the substituted
 * process-found text for uninstall, then the log-file pointer on the next line. After the user
 * answers 1 or Enter, it aborts; setup returns true unconditionally.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorUninstallProcessCheckConsole extends CustomCodeConsoleAction
{
	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils console = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		String PRODUCT_NAME = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
		String USER_INSTALL_DIR = consoleProxy.substitute("$USER_INSTALL_DIR$");
       	console.wprintln( consoleProxy.substitute(consoleProxy.getValue("processFoundUninstall")) 
       			+ "\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("seeLogFile")) );
       		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1] ", false);
			
			// Surrounding whitespace is removed, so " 1" counts as 1, and an empty reply counts as
			// the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Other replies print the wrong-input text and prompt again.
			console.wprintln( "\n" + consoleProxy.getValue( "Introconsole.wronginput") ) ;
			console.wprintln( "\n" ) ;
		}

		consoleProxy.abortInstallation(0);

	}

	/**
	 * This screen takes the localized UninstallAbort text as its title.
	 */
	public String getTitle()
	{
		return consoleProxy.getValue("UninstallAbort");
	}
}
