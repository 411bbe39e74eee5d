/*
 * During uninstall, registers or removes a PreUninstallLoggingOnCancelThread shutdown hook, chosen
 * by $PRE_UNINSTALL_REMOVE_HOOK$; install does nothing. The thread is kept in a static field so a
 * later call in the same JVM can remove the hook an earlier call added.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class PreUninstallCancelLogAction extends CustomCodeAction {

	static Thread pre_uninstall_thread;

	@Override
	public void install(InstallerProxy ip) throws InstallException {

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		System.out.println("## Calling the thread ");
		String final_install_location = up.substitute("$USER_INSTALL_DIR$");
		// A remove before any registration passes null, which Runtime.removeShutdownHook rejects
		// with NullPointerException.
		if (up.substitute("$PRE_UNINSTALL_REMOVE_HOOK$").equals("true")) {
			System.out.println("## Calling .removeShutdownHook ...." + up.substitute("$PRE_UNINSTALL_REMOVE_HOOK$"));
			Runtime.getRuntime().removeShutdownHook(pre_uninstall_thread);
		} else {
			pre_uninstall_thread = new PreUninstallLoggingOnCancelThread();
			System.out.println("## Calling addShutdownHook ...." + up.substitute("$PRE_UNINSTALL_REMOVE_HOOK$"));
			Runtime.getRuntime().addShutdownHook(pre_uninstall_thread);
		}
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
