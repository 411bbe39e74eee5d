/*
 * Console screen that prints the localized already-installed text followed by the uninstall hint.
 * It waits until the user confirms with 1 or a bare Enter, then aborts the installation; setup
 * returns true unconditionally.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorAlreadyExistsConsole extends CustomCodeConsoleAction
{
	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils console = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		String PRODUCT_NAME = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
		console.wprintln( consoleProxy.substitute(consoleProxy.getValue("ALREADY_INSTALLED")) + consoleProxy.getValue("COMM_UNINSTALL"));		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1]", false);

			// The two replaceAll calls trim leading and trailing whitespace, so " 1 " becomes "1"
			// and a blank reply becomes "", which is taken as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Any other reply, such as "2", prints the wrong-input text and loops back to the
			// prompt.
			console.wprintln( "\n" + consoleProxy.getValue( "Introconsole.wronginput") ) ;
			console.wprintln( "\n" ) ;
		}

		consoleProxy.abortInstallation(0);

	}

	public String getTitle()
	{
		return consoleProxy.getValue("InstallAbort");
	}
}
