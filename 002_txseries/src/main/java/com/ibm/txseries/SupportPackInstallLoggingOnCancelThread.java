package com.ibm.txseries;

import java.io.File;

/**
 * The Class SupportPackInstallLoggingOnCancelThread.
 */
public class SupportPackInstallLoggingOnCancelThread extends Thread {

    /** The install_loc. */
    File install_loc;

    /**
     * Instantiates a new support pack install logging on cancel thread.
     * 
     * @param in_loc
     *            the install location
     */
    SupportPackInstallLoggingOnCancelThread(File in_loc) {
	this.install_loc = in_loc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    public void run() {
	// Runs only as a shutdown hook. It always appends an ERROR entry and a FAILED status to the
	// install steps log named by TXInstallLogger's current static file name.
	System.out.println("Testing  Install Cancel logging :");
	TXInstallLogger log = new TXInstallLogger(this.getClass().getName(),
		"Cancels Installation on user interrupt");
	System.getProperty("os.name");
	log.addMessage("ERROR",
		"Install was interruped. Could not cleanup. The product may be in inconsistent state");
	log.endLog("FAILED");

    }

}
