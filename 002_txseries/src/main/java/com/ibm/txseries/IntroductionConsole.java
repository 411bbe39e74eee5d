package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class IntroductionConsole extends CustomCodeConsoleAction {

	/**
	 * Evaluated when the instance is constructed, reading $INSTALLER_LOCALE$ through the inherited
	 * consoleProxy.
	 */
	Locale locale = new Locale(consoleProxy.substitute("$INSTALLER_LOCALE$"));

	public boolean setup() {
	    return true;
	}

	public void executeConsoleAction() throws PreviousRequestException {

		ConsoleUtils cu = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);
		cu.wprintln(consoleProxy.substitute(consoleProxy.getValue("Introconsole.intro")));
		cu.wprintln(consoleProxy.substitute(consoleProxy.getValue("Introconsole.copyright")));
	
		while(true) {
			String selection= cu.promptAndGetValue("\n"+consoleProxy.getValue("Introconsole.press")+" \"1\" "+consoleProxy.getValue("Introconsole.next")+" "+consoleProxy.getValue("Introconsole.or")+" \"9\" "+consoleProxy.getValue("Introconsole.cancel")+" [1] ", false).replaceAll("^\\s+","").replaceAll("\\s+$",""); 
			// Option 1 or an empty reply (the shown default [1]) leaves the loop and the installer
			// moves on.
			if( selection.equals("1") || selection.equals("")){  
		        break;
		    } else if (selection.equals("9")) {
		    	cu.wprint("\n\n\t");
				cu.wprintln("1. "+consoleProxy.getValue("Introconsole.Yes")+"\n\t2. "+consoleProxy.getValue("Introconsole.No"));
		    	// Cancel confirmation: 1 calls abortInstallation(0), 2 or an empty reply (default
		    	// [2]) returns to the main menu, and anything else repeats this prompt.
		    	while(true) {
		    		String confirmation = cu.promptAndGetValue("\n\n"+consoleProxy.getValue("Introconsole.exit")+" [2] ", false).replaceAll("^\\s+","").replaceAll("\\s+$","");
		    		if( confirmation.equals("1") ) {
		    			consoleProxy.abortInstallation(0);
		    		} else if (confirmation.equals("2") || confirmation.equals("")) {        
		            	break;
		    		} else {
		    			cu.wprintln("\n"+consoleProxy.getValue("Introconsole.wronginputfor12"));
		    		}
		    	}
		    } else {
		    	cu.wprintln("\n"+consoleProxy.getValue("Introconsole.wronginput"));
		    }
		}
	}

	public String getTitle() {
	        return consoleProxy.getValue("Introconsole.title");
	}
}
