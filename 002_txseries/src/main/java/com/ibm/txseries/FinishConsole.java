/*
 * Console screen that reports a completed install. It offers 1 to finish, which is also the
 * default on Enter, or 2 to go back. Finishing ends the run through abortInstallation, while going
 * back throws PreviousRequestException so the console flow returns to the prior step.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class FinishConsole extends CustomCodeConsoleAction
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
		console.wprintln(consoleProxy.substitute(consoleProxy.getValue("InstallComplete.message")) );		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + "  " + consoleProxy.getValue( "Introconsole.or") 
					+ " \"2\" " + consoleProxy.getValue( "Introconsole.previous") + " [1] ", false);
			
			// Whitespace is trimmed, so " 2 " is read as 2 and a blank reply as the default 1.
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Throwing here skips the abort below and hands control back to the framework for the
			// previous step.
			if (selection.equals("2"))
				throw new PreviousRequestException();

			// Unlike the error screens, this one runs the wrong-input text through substitute
			// before printing it.
			console.wprintln( "\n" + consoleProxy.substitute(consoleProxy.getValue( "Introconsole.wronginput")) ) ;
			console.wprintln( "\n" ) ;
		}

		// Reached only after the user picks 1 or Enter.
		consoleProxy.abortInstallation(0);

	}

	public String getTitle()
	{
		return consoleProxy.getValue("InstallComplete");
	}
}
