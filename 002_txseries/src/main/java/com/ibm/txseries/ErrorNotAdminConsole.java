/*
 * Console screen shown when the installer is not run as root. It prints the substituted Not_root
 * text, waits for 1 or Enter, then aborts the installation; setup returns true unconditionally.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class ErrorNotAdminConsole extends CustomCodeConsoleAction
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
		console.wprintln(consoleProxy.substitute(consoleProxy.getValue("Not_root")));		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1]", false);

			// Whitespace before and after the reply is stripped, so "1 " is taken as 1 and an
			// empty reply as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Any other reply prints the wrong-input text and repeats the prompt.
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
