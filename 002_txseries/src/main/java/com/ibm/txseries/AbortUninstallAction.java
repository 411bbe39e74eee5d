/*
 * Stops an uninstall run: install does nothing, and uninstall ends the whole Java process with a
 * fixed exit status.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AbortUninstallAction extends CustomCodeAction{

	@Override
	public void install(InstallerProxy ip) throws InstallException {

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		// System.exit does not return, so nothing after this call in the uninstaller runs.
		System.exit(2008);
		

	}
	public String getInstallStatusMessage()
	{
		return "";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

}
