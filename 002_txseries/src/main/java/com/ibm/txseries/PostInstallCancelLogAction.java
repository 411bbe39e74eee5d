/*
 * Registers or removes a JVM shutdown hook that logs cancellation of post-installation steps,
 * chosen by $POST_INSTALL_REMOVE_HOOK$. The hook thread is kept in a static field so a later call
 * in the same JVM can remove the one an earlier call added; either way an INFO entry is logged and
 * the record ends as SUCCESSFUL.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class PostInstallCancelLogAction extends CustomCodeAction {

	static Thread post_install_thread;

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		TXInstallLogger mylogger = new TXInstallLogger(getClass().getName(),
				"Register/Unregister cancellation of post-installation steps in case user initiated cancel or on interrupt signal");
		System.out.println("## Calling the thread ");
		String final_install_location = ip.substitute("$USER_INSTALL_DIR$");

		// Removing before any registration passes a null field, which Runtime.removeShutdownHook
		// rejects with NullPointerException.
		if (ip.substitute("$POST_INSTALL_REMOVE_HOOK$").equals("true")) {
			System.out.println("## Calling .removeShutdownHook ...." + ip.substitute("$POST_INSTALL_REMOVE_HOOK$"));
			Runtime.getRuntime().removeShutdownHook(post_install_thread);
			mylogger.addMessage("INFO", "Unregistered post-install cancel for user cancel or interrupt");
		} else {
			// A new registration overwrites the field without removing a hook added by an earlier
			// call.
			post_install_thread = new PostInstallLoggingOnCancelThread();
			System.out.println("## Calling addShutdownHook ...." + ip.substitute("$POST_INSTALL_REMOVE_HOOK$"));
			Runtime.getRuntime().addShutdownHook(post_install_thread);
			mylogger.addMessage("INFO", "Registered post-install cancel for user cancel or interrupt");
		}
		mylogger.endLog("SUCCESSFUL");
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	@Override
	public String getInstallStatusMessage() {

		return "";
	}

	@Override
	public String getUninstallStatusMessage() {

		return "";
	}

}
