/*
 * Thread body that prints a console marker and opens a TXUninstallLogger for the cancel event,
 * ending it as SUCCESSFUL.
 */
package com.ibm.txseries;

public class PreUninstallLoggingOnCancelThread extends Thread
{


	
	PreUninstallLoggingOnCancelThread()
	{
		
	}

	public void run()
	{
		System.out.println("Testing  Cancel logging :");
		TXUninstallLogger logging = new TXUninstallLogger(getClass().getName(),"Cancel uninstallation on user request / interrupt signal received");
		logging.endLog("SUCCESSFUL");
	}
}
