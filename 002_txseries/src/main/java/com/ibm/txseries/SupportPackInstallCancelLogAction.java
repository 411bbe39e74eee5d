/*
 * Registers or removes a JVM shutdown hook that writes a failed-install entry to the install steps
 * log, depending on the INSTALL_REMOVE_HOOK installer variable. A run with the variable not true
 * creates and registers the hook, and a later run with it true removes that same hook. The static
 * field carries the hook between the two runs within one JVM.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/*
 Uses the install remove hook variable to add / remove a shutdown hook.
 On interrupt the hook (SupportPackInstallLoggingOnCancelThread) logs the failure.
 
 */
/**
 * The Class SupportPackInstallCancelLogAction.
 */
public class SupportPackInstallCancelLogAction extends CustomCodeAction {

    /** The install_thread. */
    static Thread install_thread;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy
     * )
     */
    public void install(InstallerProxy ip) throws InstallException {
	
	// Appends a CLASS/ACTION block to the steps log, which endLog closes at the end of this
	// method.
	TXInstallLogger install_log = new TXInstallLogger(this.getClass()
		.getName(), "Register/Unregister for cleanup in case of interrupts");

	System.out.println("## Calling the install thread ");
	String install_loc = ip.substitute("$USER_INSTALL_DIR$");
	if (ip.substitute("$INSTALL_REMOVE_HOOK$").equals("true")) {
	    System.out.println("## Calling .removeShutdownHook ...."
		    + ip.substitute("$INSTALL_REMOVE_HOOK$"));
	    // Relies on an earlier run having stored the hook; if install_thread is still null,
	    // removeShutdownHook throws NullPointerException.
	    Runtime.getRuntime().removeShutdownHook(install_thread);
	    install_log.addMessage("INFO",
		    "Unregistered cleanup for install interrupts");

	} else {
	    // The hook thread is given the install directory. If the JVM exits before the hook is
	    // removed, it logs the interruption with status FAILED.
	    install_thread = new SupportPackInstallLoggingOnCancelThread(new File(install_loc));
	    System.out.println("## Calling addShutdownHook ...."
		    + ip.substitute("$INSTALL_REMOVE_HOOK$"));
	    Runtime.getRuntime().addShutdownHook(install_thread);
	    install_log.addMessage("INFO",
		    "Registered cleanup for install interrupts");
	}
	install_log.endLog("SUCCESSFUL");	

    } // install

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.
     * UninstallerProxy)
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
	return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
	return "";
    }

}
