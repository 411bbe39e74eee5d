/*
 * Console screen shown when the uninstaller is not run as root. It prints the substituted
 * Not_root_uninstall text, waits for 1 or Enter, then calls abortInstallation.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class ErrorNotAdminUninstallConsole extends CustomCodeConsoleAction
{
	/**
	 * Built from the installer's locale variable as each instance is constructed.
	 */
	Locale locale = new Locale(consoleProxy.substitute("$INSTALLER_LOCALE$"));

	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils console = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		console.wprintln(consoleProxy.substitute(consoleProxy.getValue("Not_root_uninstall")));		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1]", false);

			// Trimming both ends lets "  1  " count as 1, and a blank reply as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Any other reply shows the wrong-input text and loops back to the prompt.
			console.wprintln( "\n" + consoleProxy.getValue( "Introconsole.wronginput") ) ;
			console.wprintln( "\n" ) ;
		}

		consoleProxy.abortInstallation(0);

	}

	/**
	 * The title is the localized InstallAbort text.
	 */
	public String getTitle()
	{
		return consoleProxy.getValue("InstallAbort");
	}
}
