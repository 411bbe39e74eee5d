/*
 * Runs one external command on a background thread started by the constructor, collecting its exit
 * code and either its standard output or, on a non-zero code, its standard error. Results sit in
 * static fields, so every instance shares the last command's rc, pRC, text and thread reference,
 * and the static getters read whatever run last wrote. When waiting is true the finished text and
 * code are handed to the listener; the listener is also called whenever run fails, whether or not
 * waiting was requested.
 */
package com.ibm.txseries;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

/**
 * Handle JProcess Command to run under a thread in the background
 * notify the creating class via call back when done with returnCode
 * 
 *
 */


public class OurJProcessCommand implements Runnable {
	
	
	public OurJProcessCommand(OurJProcessListener listenerIn,String[] argsIn, String[] envp, boolean waitBoolean) throws IllegalArgumentException{
		// At least one argument and a listener are required; envp may be null, in which case
		// Runtime.exec gives the child this process's environment.
		if ( argsIn != null && argsIn.length != 0 && listenerIn != null ) {
			listener = listenerIn;
			args = argsIn;
			envParams = envp;
			waiting = waitBoolean;
			
			runner = new Thread(this);
			runner.start();
			
		} else {
			 throw new IllegalArgumentException();
		}
		
	}
	
	public static String getData() {
		return dataString;
	}
	
	
	public static boolean isAlive() {
		Thread thread = runner;
		return thread != null && thread.isAlive();
	}
	
	/**
	 * Only clears the static reference; the thread itself keeps running, and isAlive then reports
	 * false.
	 */
	public static void killThread() {
		if ( isAlive() ) {
			runner = null;
		}
	}
	
	public static int processReturnCode() {
		return pRC;
	}
	
	public static int returnCode() {
		return rc;
	}
	
	
	public void run() {
		
		try {
			
			if ( System.getProperty("is.debug.linux.jprocesscommand") != null ) {
				for (int k=0; k < args.length; k++) {
					System.out.println("args" + k + " = " + args[k]);
				}
			}
			
			rc   = 0;
			pRC  = 0;
			
			Process      proc;
			
			// A single element goes to exec(String), which splits it on whitespace, so "ls -l
			// /tmp" runs ls with two arguments.
			if (args.length == 1) {
			    proc = Runtime.getRuntime().exec(args[0], envParams);
			} else {
			    proc = Runtime.getRuntime().exec(args, envParams);
			}
			
			InputStream errorStream = proc.getErrorStream();
			InputStream inputStream = proc.getInputStream();
			
			// When waiting, both pipes are read while the command runs, so output larger than a
			// pipe holds cannot block it. Without waiting, exitValue is read at once. If the
			// process has not exited, it throws IllegalThreadStateException, and the outer catch
			// turns that into rc 20.
			if ( waiting ) {
				FutureTask<byte[]> errorBytes = new FutureTask<byte[]>(errorStream::readAllBytes);
				new Thread(errorBytes).start();
				inputStream = new ByteArrayInputStream(inputStream.readAllBytes());
				rc = proc.waitFor();
				errorStream = new ByteArrayInputStream(errorBytes.get());
			} else {
				rc = proc.exitValue();
			}
			
			
			
			StringBuffer    buf = new StringBuffer();
			BufferedReader  br  = null;
			
			String text;
			
			 
			if ( rc != 0 ) {
				br = new BufferedReader(new InputStreamReader((errorStream)));
			} else {
				br = new BufferedReader(new InputStreamReader((inputStream)));
			}
			
			try {
					while ((text = br.readLine()) != null) {
						// Lines are rejoined with line.separator, so non-empty text always ends
						// with one separator.
						buf.append(text + System.getProperty("line.separator"));
					}
						
					dataString = buf.toString();
					
					if ( System.getProperty("is.debug.linux.jprocesscommand") != null ) {
					
						StringBuffer    bufNew = new StringBuffer();
						BufferedReader  brNew  = null;
						
						// Reads what remains of standard output, which is nothing when br has
						// already consumed it for a zero exit code.
						brNew = new BufferedReader(new InputStreamReader((inputStream)));
						
						while ((text = brNew.readLine()) != null) {
							bufNew.append(text + System.getProperty("line.separator"));
						}
						
						System.out.println( "Debug RC = " + rc + " Output = " + bufNew.toString());
					}
					
				} catch (Exception e ) {
					
					// A read failure keeps rc and reports it as text, for example "Process
					// Returned RC 3".
					dataString = "Process Returned RC " + rc;
					
					if ( System.getProperty("is.debug.linux.jprocesscommand") != null ) {
						System.out.println( "In inner nulldata process RC = " + dataString);
					}
					
				}
			
			proc.getOutputStream().close();
			proc.getInputStream().close();
			proc.getErrorStream().close();
			
			//Needed only if told to wait. Otherwise just keep program running
			if ( waiting ) {
				listener.JProcessComplete(this.getData(), this.returnCode());
			}
		} catch ( Exception e) {
			
			// Any failure, including an interrupted wait or a failed standard-error read, is
			// reported as code 20 with the exception text as data.
			rc   = 20;
		    pRC  = 20;
		    
			dataString = e.toString();
			
			listener.JProcessComplete(this.getData(), this.returnCode());
			
			if ( System.getProperty("is.debug.linux.jprocesscommand") != null ) {
				
				System.out.println( "In outer nulldata process RC = " + dataString);
				
			}
			
		}
		

		
		// Clears the shared reference so isAlive reports false once this run ends.
		if ( runner != null ) {
		    runner = null;
		}
		
		return;		
	}
	


	public static void yieldThread() {
		if ( isAlive() ) {
			Thread.yield();
		}
	}
	
	
	//local data
	private OurJProcessListener listener;
	private String[]            args;
	private String[]            envParams;
	
	static  private             int rc;
	static  private             int pRC;
	
	static  private Thread      runner;
	
	private boolean             waiting;
	
	static private String       dataString;
	
}
