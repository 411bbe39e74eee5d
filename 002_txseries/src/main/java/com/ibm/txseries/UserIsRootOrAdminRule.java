/*
 * Installer rule that returns true only when the current user has administrator or root rights. On
 * Windows it asks the installer SecurityService. Elsewhere it runs an id pipeline through sh -c,
 * parses the uid and accepts only 0. Each outcome adds one message and ends the block of the
 * TXInstallLogger created at the start. Every exception yields false.
 */
package com.ibm.txseries;

import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.regex.Pattern;

public class UserIsRootOrAdminRule extends CustomCodeRule {
	
	public boolean evaluateRule(){
		TXInstallLogger logger = new TXInstallLogger(this.getClass().getName(), "Check if user is logged in as root or Administrator");
		boolean success = false;
		System.out.println("start evaluate");
		// Any os.name beginning with "Windows" takes the SecurityService path.
		if ((Pattern.matches("Windows.*",System.getProperty("os.name")))) {
		try {
			SecurityService ss = (SecurityService)CustomCodeRule.ruleProxy.getService(SecurityService.class);	
			success = ss.isCurrentUserAdmin();
			if (success){
				logger.addMessage("INFO", "User is logged in as an Administrator or root");
				logger.endLog("SUCCESSFUL");
			}
			else {
				logger.addMessage("ERROR", "User is not logged in as an Administrator or root ");
				logger.endLog("FAILED");
			}
			
		}
		catch (Exception e) {
			logger.addMessage("ERROR", "User is not logged in as an Administrator or root ");
			logger.endLog("FAILED");
			success = false;	
		}
		return success;
	}
	else {
		try{
				// Extracts the numeric uid of the current user
				String uidCmd = new String (
        "id | tr ' ' '\n' | grep '^uid' | sed 's/(.*)//' " +
        "| awk 'BEGIN {FS=\"=\"} { print $2 }'"
				);	
			OurCommandLineListener commandListener = new OurCommandLineListener();
			// For id output such as "uid=0(root) gid=0(root)", tr splits on spaces, grep keeps
			// "uid=0(root)", sed drops "(root)" and awk prints "0". The pipeline runs after
			// LIBPATH is set in the shell.
			String[] cmd = getCommandArray("LIBPATH=/usr/lib:/lib ; "+ uidCmd);
			new OurJProcessCommand(commandListener, cmd, null, true);
					
			// The command's output is taken from the listener, not from the discarded
			// OurJProcessCommand object.
			String uidOutput = commandListener.getOutput();
			System.out.println("STRING is"+uidOutput);
			// trim removes the trailing newline; empty or non-numeric output throws
			// NumberFormatException and ends in the false branch below.
			int value = Integer.parseInt(uidOutput.trim());
			System.out.println("VALUE IS"+value+"STRING is"+uidOutput);
			if (value == 0){
				logger.addMessage("INFO", "User is logged in as an Administrator or root");
				logger.endLog("SUCCESSFUL");
				return true;
			}
			logger.addMessage("ERROR", "User is not logged in as an Administrator or root ");
			logger.endLog("FAILED");
			return false;
		}
			catch (Exception e2) {
				System.out.println("unix exception");
			logger.addMessage("ERROR", "User is not logged in as an Administrator or root ");
			logger.endLog("FAILED");
			return false;
		}
	
	}
	}
	
	/**
	 * Wraps the command as sh -c so the shell interprets the pipes and the semicolon.
	 */
	protected static String[] getCommandArray(String command){
		String[] commandArray = new String[3];
		
		commandArray[0] = sh;
		commandArray[1] = c;
		commandArray[2] = command;
		return commandArray;
	}
	
	protected static String sh = "sh";
	protected static String c = "-c";

	
}
