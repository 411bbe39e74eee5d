/*
 * Ends an installation with a logged error. install reads the error text and its source from
 * installer variables and records both through the installer's CustomError service. It then writes
 * the log entry and aborts; uninstall does nothing.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class AbortInstallAction extends CustomCodeAction
{
	public void install(InstallerProxy ip)
			throws InstallException
		{
	        String msg = new String( ip.substitute( "$ERROR_EXIT_MESSAGE$" ) );
	        String source = new String( ip.substitute( "$ERROR_EXIT_SOURCE$" ) );
	        CustomError error = (CustomError) ip.getService(CustomError.class);
	        
	        // The message and its description are both set before log() runs, so the entry is
	        // written with them; the abort comes last.
	        error.appendError(msg, 96);

	        error.setLogDescription(source);
	        
	        error.log();
	        
	        ip.abortInstallation(0);
		}
	
	public void uninstall(UninstallerProxy up) throws InstallException
	{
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
