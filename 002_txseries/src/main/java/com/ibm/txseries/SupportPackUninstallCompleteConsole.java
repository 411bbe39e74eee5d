/*
 * Shows the uninstaller's final console screen. On success it prints the finish message and
 * returns. Otherwise it prints the incomplete message and lists what is left in the install
 * directory through the recursive process method. It then waits for the user to confirm and ends
 * the session with exit code 0.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.Locale;

/**
 * The Class SupportPackUninstallCompleteConsole.
 */
public class SupportPackUninstallCompleteConsole extends
		CustomCodeConsoleAction {

	/** The locale. */
	Locale locale = new Locale(consoleProxy.substitute("$INSTALLER_LOCALE$"));

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeConsoleAction#setup()
	 */
	public boolean setup() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zerog.ia.api.pub.CustomCodeConsoleAction#executeConsoleAction()
	 */
	public void executeConsoleAction() throws PreviousRequestException {

		ConsoleUtils cUtils = (ConsoleUtils) consoleProxy
				.getService(ConsoleUtils.class);

		String prod_name = (String) consoleProxy.getVariable("$PRODUCT_NAME$");
		String msg;
		String input_string;
		String unInstallDir;
		unInstallDir = consoleProxy.substitute("$USER_INSTALL_DIR$");
		// Only the exact value SUCCESS counts as success, and this branch returns without
		// prompting or aborting.
		if ("SUCCESS".equals(consoleProxy.substitute("$UNINSTALL_SUCCESS$"))) {
			msg = consoleProxy.getValue("UninstallFinish");
			cUtils.wprintln(msg);
			return;
		} else {
			msg = consoleProxy.getValue("UninstallInComplete");

		}

		cUtils.wprintln(msg);
		File uninstallDirFile = new File(unInstallDir + File.separator);
		// An empty install directory is not listed, since the path built above would then be just
		// the separator.
		if (!unInstallDir.equals("")) {
			process(uninstallDirFile);
		}

		while (true) {
			input_string = "\n"
					+ consoleProxy.getValue("Introconsole.press") + " \"1\" "

					+ consoleProxy.getValue("Console.finish") + " "
					+ "[1] ";
			// Leading and trailing whitespace are stripped, so an answer of " 1 " or a bare Enter
			// both end the loop.
			input_string = cUtils.promptAndGetValue(input_string, false)
					.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
			if ((input_string.equals("1")) || (input_string.equals("")))
				break;
			else {
				cUtils.wprintln("\n"
						+ consoleProxy.getValue("Introconsole.wronginput"));
				cUtils.wprintln("\n");
			}
		}
		consoleProxy.abortInstallation(0);
		return;
	}

	/**
	 * Lists the files and folders left in the uninstall directory.
	 * 
	 * @param uninstallDirFile
	 *            the uninstall dir file
	 */
	public static void process(File uninstallDirFile) {
		ConsoleUtils cUtils = (ConsoleUtils) consoleProxy
				.getService(ConsoleUtils.class);
		File[] uninstallDirFileList;
		uninstallDirFileList = uninstallDirFile.listFiles();
		// listFiles returns null when the path is not a readable directory, and in that case the
		// finish message is printed instead.
		if (uninstallDirFileList != null) {
			for (int i = 0; i < uninstallDirFileList.length; i++) {
				if (uninstallDirFileList[i].isDirectory()) {
					// Installer-owned folders are skipped, and folders whose names start with bin
					// are searched recursively instead of being reported. Every other folder is
					// reported without looking inside. For example, the leftovers bin/a.dll and
					// notes.txt produce two UnableFile lines.
					if ((uninstallDirFileList[i].getName().startsWith("_jvm"))
							|| (uninstallDirFileList[i].getName()
									.startsWith("_uninst"))
							|| (uninstallDirFileList[i].getName()
									.startsWith("ia_jre_extraction_dir"))) {
						// installer's own folders are not reported
					} else if (uninstallDirFileList[i].getName().startsWith(
							"bin")) {
						process(uninstallDirFileList[i]);
					} else {
						cUtils.wprintln(consoleProxy
								.getValue("UninstallMgr.UnableFolder")
								+ " :" + uninstallDirFileList[i].getPath());
					}
				} else {
					cUtils.wprintln(consoleProxy
							.getValue("UninstallMgr.UnableFile")
							+ " :" + uninstallDirFileList[i].getPath());
				}
			}
		} else {
			cUtils.wprintln(consoleProxy.getValue("UninstallFinish"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeConsoleAction#getTitle()
	 */
	public String getTitle() {
		return consoleProxy.getValue("UninstallComplete");
	}

}
