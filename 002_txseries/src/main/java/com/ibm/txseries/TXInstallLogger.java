package com.ibm.txseries;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/*
  Appends CLASS / ACTION / message / STATUS entries to the install steps log.

  Sample entry:
 CLASS:         <class name>
 ACTION:        <action>
 INFO:          <message>
 STATUS:        SUCCESSFUL
 */
public class TXInstallLogger {
    /**
     * Shared by all instances. The launcher constructor replaces it with $CUSTOM_LOG_FILE$, and
     * every logger created afterwards in the JVM appends to that file.
     */
    static String fileName = System.getProperty("java.io.tmpdir") +
	File.separator + "TXSeries_for_Multiplatforms_V71_InstallSteps.log";

    /** The log file writer. */
    FileWriter txInstallLogFile;

    /** The print writer over the log file. */
    PrintWriter logPrintWriter;

    /**
     * Instantiates a new tX install logger.
     * 
     * @param fromLauncher
     *            the from launcher
     * @param ip
     *            the installer proxy
     */
    TXInstallLogger(boolean fromLauncher, InstallerProxy ip) {
	// Assigned before the fromLauncher check, so even a launcher call redirects later loggers
	// without writing anything.
	fileName = ip.substitute("$CUSTOM_LOG_FILE$");
	
	if(fromLauncher == true)
	    return;
	try {
	    
	    // Not in append mode: this truncates any existing log, starts it with a header, then
	    // closes the writer.
	    txInstallLogFile = new FileWriter(fileName);
	    logPrintWriter = new PrintWriter(txInstallLogFile, true);
	    File fileNameF = new File(fileName);
	    logPrintWriter.println("   " + fileNameF.getName());
	    logPrintWriter.println("--------------------------------------------------");
	    logPrintWriter.println("Install Log Details:");
	    logPrintWriter.println("--------------------------------------------------");
	    logPrintWriter.println("");
	    Calendar calendar = Calendar.getInstance();
	    logPrintWriter.println("DATE: " + calendar.getTime().toString());
	    logPrintWriter.println("");
	    logPrintWriter.println("--------------------------------------------------");
		logPrintWriter.close();
	} catch (IOException e) {
	    // On an open failure the writer stays null, and addMessage and endLog then do nothing.
	    System.out.println("Exception while opening creating/log file "
		    + fileName);
	}

    }

    /**
     * Instantiates a new tX install logger.
     * 
     * @param action
     *            the action
     */
    TXInstallLogger(String action) {
	try {
	    // Append mode lets entries from successive actions accumulate after the header.
	    txInstallLogFile = new FileWriter(fileName, true);
	    // Auto-flush writes each println and printf through at once, so entries already logged
	    // survive an interrupted install.
	    logPrintWriter = new PrintWriter(txInstallLogFile, true);
	    logPrintWriter.println("");
	    // Labels are left-aligned in 15 columns, e.g. "ACTION:" plus 8 spaces, so the messages
	    // line up.
	    logPrintWriter.printf("%-15s%s\n", "ACTION:", action);
	} catch (IOException e) {
	    System.out.println("Exception while opening creating/log file "
		    + fileName);
	}

    }

    /**
     * Instantiates a new tX install logger.
     * 
     * @param className
     *            the class name
     * @param action
     *            the action
     */
    TXInstallLogger(String className, String action) {
	try {
	    txInstallLogFile = new FileWriter(fileName, true);
	    logPrintWriter = new PrintWriter(txInstallLogFile, true);
	    logPrintWriter.println("");
	    logPrintWriter.printf("%-15s%s\n", "CLASS:", className);
	    logPrintWriter.printf("%-15s%s\n", "ACTION:", action);

	} catch (IOException e) {
	    System.out.println("Exception while opening creating/log file "
		    + fileName);
	}

    }

    /**
     * Adds the message.
     * 
     * @param level
     *            the level
     * @param message
     *            the message
     */
    void addMessage(String level, String message) {

	if (logPrintWriter != null)
	    logPrintWriter.printf("%-15s%s\n", (level + ":"), message);

    }

    /**
     * End log.
     * 
     * @param status
     *            the status
     */
    void endLog(String status) {

	if (logPrintWriter != null) {
	    logPrintWriter.printf("%-15s%s\n", "STATUS:", status);
	    logPrintWriter.println("");
		logPrintWriter.println("--------------------------------------------------");
		// Closing ends this entry, so each logger instance writes a single entry.
		logPrintWriter.close();
	}
    }

}
