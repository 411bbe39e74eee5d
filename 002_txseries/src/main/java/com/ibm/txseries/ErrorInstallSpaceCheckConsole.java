/*
 * Console screen for too little space in the install location. It prints the unavailable notice, a
 * blank line, then the required and available sizes, with each text passed through substitute. It
 * waits for 1 or Enter, then aborts the installation.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorInstallSpaceCheckConsole extends CustomCodeConsoleAction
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
       	console.wprintln( consoleProxy.substitute(consoleProxy.getValue("Install_Space_Unavail")) 
       			+ "\n\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("Install_Space_Required"))
       			+ "\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("Install_Space_Available")) );
       		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1] ", false);
			
			// Both regexes trim whitespace, so "1\t" becomes "1" and an all-space reply becomes
			// "", which is accepted as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Any other reply prints the wrong-input text and loops back to the prompt.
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
