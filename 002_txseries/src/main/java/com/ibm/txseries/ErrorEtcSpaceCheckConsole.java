/*
 * Console screen for a failed space check under /etc. It prints the unavailable-space notice, a
 * blank line, then the required and available sizes, with each text run through substitute so its
 * installer variables are filled in. It waits for 1 or Enter and then aborts the installation.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ErrorEtcSpaceCheckConsole extends CustomCodeConsoleAction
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
       	console.wprintln( consoleProxy.substitute(consoleProxy.getValue("Etc_Space_Unavail")) 
       			+ "\n\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("Etc_Space_Required"))
       			+ "\n"
       			+ consoleProxy.substitute(consoleProxy.getValue("Etc_Space_Available")) );
       		

		while (true)
		{
			String selection = console.promptAndGetValue("\n" + consoleProxy.getValue( "Introconsole.press" ) 
					+ " \"1\" " + consoleProxy.getValue( "Console.finish") + " [1] ", false);
			
			// Whitespace around the reply is trimmed, so "1 " or an empty line both end the loop,
			// the empty one as the default [1].
			selection = selection.replaceAll("^\\s+", "");
			selection = selection.replaceAll("\\s+$", "");

			if (selection.equals("1") || selection.equals(""))
				break;

			// Any other reply shows the wrong-input text and repeats the prompt.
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
