/*
 * Shows the uninstaller's console introduction and asks the user to continue or cancel. The outer
 * loop repeats until the user enters 1 or presses Enter. Choosing 9 opens a confirmation loop
 * whose default is 2, which returns to the first prompt, while entering 1 there ends the JVM.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

/**
 * The Class SupportPackUninstallerIntroductionConsole.
 */
public class SupportPackUninstallerIntroductionConsole extends 
																CustomCodeConsoleAction
{

	/** The locale. */
	Locale locale = new Locale (consoleProxy.substitute("$INSTALLER_LOCALE$"));
	public SupportPackUninstallerIntroductionConsole()
	{
	}

	public boolean setup()
	{
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException
	{
		ConsoleUtils cUtils = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);
		String product_name = (String)consoleProxy.getVariable("$PRODUCT_NAME$");
		String input_string;
		
		String msg;
		//Display the contents of the string
		msg = consoleProxy.substitute(consoleProxy.getValue("SP_UNINSTALL_INTRO"));
		cUtils.wprintln(msg);
		
		while(true){
			input_string = "\n" + consoleProxy.getValue("Introconsole.press") + " \"1\" " + 
			consoleProxy.getValue("Introconsole.next")    + " \"9\" " + 
			consoleProxy.getValue("Introconsole.cancel") + " [1] ";
			// Whitespace is trimmed at both ends before comparing, and an empty answer counts as
			// the default 1.
			input_string = cUtils.promptAndGetValue(input_string, false).replaceAll("^\\s+", "").replaceAll("\\s+$", "");
			if ((input_string.equals("1"))|| (input_string.equals("")))
				break;
			else if (input_string.equals("9"))
			{
				//Confirm cancel
				cUtils.wprint("\n\n\t");               
				cUtils.wprintln( "1. " + consoleProxy.getValue("Introconsole.Yes") + "\n\t" +
						"2. " + consoleProxy.getValue("Introconsole.No"));
				while(true){
					input_string = "\n\n" + consoleProxy.getValue("Introconsole.exit") + " " + 
					"[2] ";
					input_string = cUtils.promptAndGetValue(input_string, false).replaceAll("^\\s+", "").replaceAll("\\s+$", "");
					// System.exit ends the whole JVM at once with status 0, so no later uninstall
					// step runs.
					if (input_string.equals("1"))
						System.exit(0);
					else if ((input_string.equals("2"))|| (input_string.equals("")))
						break;
					else{
						cUtils.wprintln("\n" + consoleProxy.getValue("Introconsole.wronginputfor12"));
						continue;
					}
				}
			}
			else {
				// Any other answer prints the warning and asks again.
				cUtils.wprintln("\n" + consoleProxy.getValue("Introconsole.wronginput"));
				continue;
			}
			
		}
		return;
	}
	public String getTitle()
	{
		return consoleProxy.getValue("Introconsole.title");
	}
}
