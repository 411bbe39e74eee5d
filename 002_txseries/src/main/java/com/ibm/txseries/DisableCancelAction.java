/*
 * During install, turns off the installer GUI's exit button through the static StoreGuiPanel.gui
 * object; uninstall does nothing.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DisableCancelAction extends CustomCodeAction
{
	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	public void install(InstallerProxy ip) throws InstallException {
		// Any exception here is printed and swallowed, so this step finishes normally instead of
		// throwing InstallException.
		try
	     {
			StoreGuiPanel.gui.setExitButtonEnabled(false);
	     }
	     catch ( Exception e )
	     {
	    	 e.printStackTrace();
	    	 System.out.println(" here in except");
	     }
	     
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
