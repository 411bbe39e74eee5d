/*
 * Passes a finished command's output and return code from the thread that calls JProcessComplete
 * to a thread that reads them, using one monitor-guarded slot for each value. Getters block until
 * their slot is filled and then empty it; setters block while their slot is still full, and
 * interrupts are ignored so each wait resumes.
 */
package com.ibm.txseries;

public class OurCommandLineListener implements OurJProcessListener {

	public void JProcessComplete(String data, int returnCode) {
		
		setOutput(data);
		
		setReturnCode(returnCode);
	}
	
	public synchronized String getOutput() {

	    while (output == null) {
	      try { wait(); } catch (InterruptedException e) { ; }
	    }

	    String val = output;
	    output = null;

	    notifyAll();

	    return val;
	}
	
	public synchronized int getReturnCode() {
		
		while (returnCode == null) {
		      try { wait(); } catch (InterruptedException e) { ; }
		}
		
		int val = returnCode;
		
		returnCode = null;
		
		notifyAll();
		
		return val;
	}
	
	private synchronized void setOutput(String val) {
		while (output != null) {
		  try { wait(); } catch (InterruptedException e) { ; }
		}

	    output = val;

	    notifyAll();
	}

	
	private synchronized void setReturnCode(int val) {
		while (returnCode != null) {
		      try { wait(); } catch (InterruptedException e) { ; }
		}


		// A boxed Integer is used so that null can mark the slot as empty.
		returnCode = new Integer(val);

		
	    notifyAll();
	}
	
	
	private String output;
    private Integer returnCode;

}
