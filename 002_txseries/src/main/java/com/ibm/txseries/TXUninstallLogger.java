/*
 * Writes a plain-text uninstall log whose path is kept in a static field shared by every instance.
 * The constructor taking a proxy sets that path from $CUSTOM_LOG_FILE$. Unless fromLauncher is
 * true, it also truncates the file, writes a dated header and closes it. The other constructors
 * reopen the same file in append mode and start an ACTION block, optionally preceded by CLASS.
 * addMessage adds labelled lines to that block, and endLog writes STATUS, a separator and closes
 * the writer. If no proxy constructor has run in this JVM, the appending constructors write to the
 * temp-directory default instead.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class TXUninstallLogger {

	/**
	 * Default log path in the JVM temp directory, used until a proxy-based constructor replaces
	 * it.
	 */
	static String fileName = System.getProperty("java.io.tmpdir")+File.separator+ "TXSeries_for_Multiplatforms_V71_UninstallSteps.log";
	FileWriter txUninstallLogFile;
	PrintWriter logPrintWriter;

	TXUninstallLogger(boolean fromLauncher, UninstallerProxy up) {
		// The path is reassigned even when fromLauncher is true, so later appending instances
		// follow the installer variable without the header being rewritten.
		fileName = up.substitute("$CUSTOM_LOG_FILE$");
			
		// Only when fromLauncher is false is the file truncated and the header written.
		if (!fromLauncher){
			try {
				txUninstallLogFile = new FileWriter(fileName);
				// With autoflush true, each println or printf reaches the file at once.
				logPrintWriter = new PrintWriter(txUninstallLogFile, true);
				File f = new File(fileName);
				logPrintWriter.println("   "+f.getName());
				logPrintWriter.println("--------------------------------------------------");
				logPrintWriter.println("Uninstall Log Detail:");
				logPrintWriter.println("--------------------------------------------------");
				logPrintWriter.println("");
				Calendar cal = Calendar.getInstance();
				logPrintWriter.println("DATE: "+cal.getTime().toString());
				logPrintWriter.println("");
				logPrintWriter.println("--------------------------------------------------");
				logPrintWriter.close();
			}
			catch (IOException e) {
				// Failure is only reported on stdout, with no exception thrown to the caller.
				System.out.println(" Error. Failed to create/open log file " + fileName);
			}
		}

	}

	TXUninstallLogger(String action) {
		try {
			// Append mode keeps the header and earlier action blocks intact.
			txUninstallLogFile = new FileWriter(fileName,true);
			logPrintWriter = new PrintWriter(txUninstallLogFile, true);
			logPrintWriter.println("");
			// The label is left-aligned in 15 columns, so "ACTION:" (7 characters) is followed by
			// 8 spaces before the action text.
			logPrintWriter.printf("%-15s%s\n", "ACTION:", action);

		}
		catch (IOException e) {
			System.out.println(" Error. Failed to create/open log file " + fileName);
		}
	}
	
	TXUninstallLogger(String className, String action) {
		try {
			txUninstallLogFile = new FileWriter(fileName,true);
			logPrintWriter = new PrintWriter(txUninstallLogFile, true);
			logPrintWriter.println("");
			logPrintWriter.printf("%-15s%s\n", "CLASS:", className);
			logPrintWriter.printf("%-15s%s\n", "ACTION:", action);
		}
		catch (IOException e) {
			System.out.println(" Error. Failed to create/open log file " + fileName);
		}
	}

	void addMessage(String messageType, String message){
		// logPrintWriter stays null when the file could not be opened, so the message is silently
		// dropped.
		if (logPrintWriter != null){
			// The colon is added here, so messageType "INFO" is printed as "INFO:" padded to 15
			// columns.
			logPrintWriter.printf("%-15s%s\n", messageType+":", message);	
		}
	}

	void endLog(String status){
		if (logPrintWriter != null){
			logPrintWriter.printf("%-15s%s\n", "STATUS:", status);	

			logPrintWriter.println("");
			logPrintWriter.println("--------------------------------------------------");
			// Closing ends this instance's block; a new instance must be created for the next
			// action.
			logPrintWriter.close();
		}

	}
}
