/*
 * Registers ENABLE_BACKUP with the installer's replay variable service, under the description
 * Backup Enabled, so the chosen backup option can be recorded and replayed. Uninstall does
 * nothing, and both status messages are empty.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * The Class SupportPackRecordOptionAction.
 */
public class SupportPackRecordOptionAction extends CustomCodeAction {


    
    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy ip) throws InstallException {
	
	// getService returns the service as a plain object, so it is cast to the replay service type
	// before use.
	ReplayVariableService replay_serv = (ReplayVariableService)ip.getService(
													ReplayVariableService.class);

	System.getProperty("os.name");
	//register ENABLE_BACKUP as a replay variable
		replay_serv.register("ENABLE_BACKUP", "Backup Enabled");
	
	}
	
	/* (non-Javadoc)
 	* @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
 	*/
 	public String getInstallStatusMessage ()
 	{
 		// An empty string leaves no status text for this action.
 		return "";
 	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage ()
	{
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall (UninstallerProxy up) throws InstallException
	{
		
	}
}
