/*
 * Console screen that prints a general localized error message and waits for the user to confirm
 * with 1 or Enter. It then aborts the installation; setup returns true unconditionally.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorConsole extends CustomCodeConsoleAction
{
	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils console = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);
		
       	console.wprintln( consoleProxy.substitute(consoleProxy.getValue("Console.errorMessage1")) );       		
		
		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1] ", false);
			
			// Leading and trailing whitespace is stripped, so "  1" is accepted as 1, and an empty
			// reply counts as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// An unrecognized reply prints the wrong-input text and shows the prompt again.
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
