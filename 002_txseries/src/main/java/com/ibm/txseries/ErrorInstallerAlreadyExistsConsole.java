/*
 * Console screen that reports that an installer instance already exists. It prints the
 * Install_already_exists text without variable substitution and waits for 1 or Enter. It then
 * aborts the installation.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorInstallerAlreadyExistsConsole extends CustomCodeConsoleAction
{
	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils console = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		String PRODUCT_NAME = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
		console.wprintln( consoleProxy.getValue("Install_already_exists") );		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1]", false);

			// The reply is trimmed on both sides, so " 1 " matches 1, and an empty reply selects
			// the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// A reply other than 1 or empty prints the wrong-input text and asks again.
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
