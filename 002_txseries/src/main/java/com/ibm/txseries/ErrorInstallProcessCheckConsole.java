/*
 * Console screen shown when a process check fails during install. It prints the substituted
 * process-found text and a pointer to the log file on the next line. Once the user answers 1 or
 * Enter, it aborts the installation; setup returns true unconditionally.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorInstallProcessCheckConsole extends CustomCodeConsoleAction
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
       	console.wprintln( consoleProxy.substitute(consoleProxy.getValue("processFound")) 
       			+ "\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("seeLogFile")) );
       		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1] ", false);
			
			// Surrounding whitespace is removed, so " 1" counts as 1, and a blank reply counts as
			// the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Other input, such as "y", prints the wrong-input text and prompts again.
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
