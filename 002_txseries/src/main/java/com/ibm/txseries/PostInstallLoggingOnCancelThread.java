/*
 * Shutdown-hook body registered by PostInstallCancelLogAction: prints a line and writes a
 * cancellation record marked SUCCESSFUL.
 */
package com.ibm.txseries;

public class PostInstallLoggingOnCancelThread extends Thread {
	PostInstallLoggingOnCancelThread() {
	}

	public void run() {
		System.out.println("Testing  Cancel logging :");
		TXInstallLogger mylogger = new TXInstallLogger(getClass().getName(),
				"Cancel post-installation steps on user request/ interrupt signal");
		mylogger.endLog("SUCCESSFUL");
	}
}
