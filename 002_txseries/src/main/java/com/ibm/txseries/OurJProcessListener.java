package com.ibm.txseries;

/**
 *  Callback for when the process has completed 
 */


public interface OurJProcessListener {
	
	/**
	 * Called on the command's thread with the collected output and exit code. A code of 20 marks a
	 * failure to run.
	 */
	void JProcessComplete(String jprocessCMDdata, int returnCode);

}
