/*
 * Registers or removes a JVM shutdown hook during uninstall, depending on the installer variable
 * $UNINSTALL_REMOVE_HOOK$. The hook thread is kept in a static field, so a later call in the same
 * JVM can remove the exact object that was added. The install step does nothing.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UninstallCancelLogAction extends CustomCodeAction {
	
	/**
	 * Runtime.removeShutdownHook matches by identity, so the registered Thread must be kept across
	 * calls.
	 */
	static Thread uninstall_thread;
	
    public void install(InstallerProxy ip) throws InstallException {
    }
    
	public void uninstall(UninstallerProxy up) throws InstallException {
        	System.out.println("## Calling the thread ");
		// Any value other than exactly "true", including an empty one, takes the branch that
		// registers a new hook.
		if (up.substitute("$UNINSTALL_REMOVE_HOOK$").equals("true") == true ) {
                System.out.println("## Calling .removeShutdownHook ...." + up.substitute("$UNINSTALL_REMOVE_HOOK$"));
		Runtime.getRuntime().removeShutdownHook(UninstallCancelLogAction.uninstall_thread);
		}
		else {
		// Each registration overwrites the static field, so only the most recently added hook can
		// be removed later.
		UninstallCancelLogAction.uninstall_thread = new PreUninstallLoggingOnCancelThread();
                System.out.println("## Calling addShutdownHook ...." + up.substitute("$UNINSTALL_REMOVE_HOOK$"));
                Runtime.getRuntime().addShutdownHook(UninstallCancelLogAction.uninstall_thread);

	}
     }
    
    public String getInstallStatusMessage() {
        return "";
    }
    
    public String getUninstallStatusMessage() {
        return "";
    }
}
