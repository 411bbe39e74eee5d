package com.ibm.cics.wsdl.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Properties;

import com.ibm.cics.gen.api.IAssistantResponse;

/**
 * Writes the assistants' messages, taken from the Messages.properties catalogue, to the console
 * until a LOGFILE is opened and to the LOGFILE afterwards.
 */
public class Logging {
	private static final Properties MESSAGES = new Properties();
	private static PrintWriter logFile;

	static {
		try (InputStream in = Logging.class.getResourceAsStream("Messages.properties")) {
			if (in != null) {
				MESSAGES.load(in);
			}
		} catch (IOException e) {
			// no catalogue: messages show their id and inserts only
		}
	}

	/**
	 * @param severity 0 information, 4 warning, 8 invalid parameters, 12 error
	 */
	public static void writeMessage(int severity, String id, Object[] inserts) {
		String text = getMessage(id, inserts);
		if (logFile != null) {
			logFile.println(text);
			logFile.flush();
		} else if (severity >= IAssistantResponse.RC_INVALID_PARAMETERS) {
			System.err.println(text);
		} else {
			System.out.println(text);
		}
	}

	/** @return "ID text" with the inserts filled in */
	public static String getMessage(String id, Object[] inserts) {
		String text = MESSAGES.getProperty(id);
		StringBuilder out = new StringBuilder(id);
		if (text != null) {
			Object[] args = new Object[inserts == null ? 0 : inserts.length];
			for (int i = 0; i < args.length; i++) {
				args[i] = String.valueOf(inserts[i]);
			}
			out.append(' ').append(MessageFormat.format(text.replace("'", "''"), args));
		} else if (inserts != null) {
			for (Object insert : inserts) {
				out.append(' ').append(insert);
			}
		}
		return out.toString();
	}

	public static synchronized void openLogFile(String path) throws IOException {
		closeLogFile();
		logFile = new PrintWriter(new FileWriter(path));
	}

	public static synchronized void closeLogFile() {
		if (logFile != null) {
			logFile.close();
			logFile = null;
		}
	}

	/** A trace line, written to the LOGFILE only. */
	public static void log(String line) {
		PrintWriter out = logFile;
		if (out != null) {
			out.println(line);
			out.flush();
		}
	}
}
