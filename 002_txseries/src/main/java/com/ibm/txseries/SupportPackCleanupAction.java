/*
 * Registers, or removes, a JVM shutdown hook that deletes support-pack paths if the installer
 * exits early. Five candidate paths are built: the registry XML and the _uninst_supportpack folder
 * under the install dir and at the filesystem root, plus the install dir itself. Only the paths
 * absent at this moment go to RemoveFileThread. When $REMOVE_HOOK$ is true, the earlier hook is
 * removed instead.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SupportPackCleanupAction extends CustomCodeAction
{


	public SupportPackCleanupAction()
	{
	}

	public void uninstall(UninstallerProxy uninstallerProxy)
		throws InstallException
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

  	/**
  	 * Shared across calls in this JVM. removeShutdownHook throws NullPointerException on null, so
  	 * a removing call must follow a registering one.
  	 */
  	static	Thread	cleanupThread;

	public void install(InstallerProxy installerProxy) throws InstallException
	{

		TXInstallLogger logging = new TXInstallLogger(getClass().getName(),"Register/Unregister Cleanup function in case of user cancelation/interrupt");
		
		System.out.println("## Calling MyIAThread");
		String storeInfoHome = installerProxy.substitute("$USER_INSTALL_DIR$");  
		String uninstallerPath = storeInfoHome + File.separator +"_uninst_supportpack";
		String registryPath = uninstallerPath + File.separator + ".com.zerog.registry.xml";

		String uninstaller_path1 = File.separator + "_uninst_supportpack" + File.separator + ".com.zerog.registry.xml";
		String uninstaller_path2 = File.separator + "_uninst_supportpack";
		File rootRegistryFile = new File(uninstaller_path1);
		File rootUninstallerDir = new File(uninstaller_path2);
		File installDir = new File(storeInfoHome);
                File uninstallerDir = new File(uninstallerPath);
                File registryFile = new File(registryPath);
		// Slots run from registry file, uninstaller dir and install dir to root registry file and
		// root uninstaller dir; a slot stays null when its path already exists. RemoveFileThread
		// deletes from index 0 upward, so a file goes before its folder and that folder before the
		// install dir.
		String[] arrNames = new String[5];
                if (!rootRegistryFile.exists()) {  
                   arrNames[3] = new String( uninstaller_path1);
                }
		if (!rootUninstallerDir.exists()) {
                   arrNames[4] = new String( uninstaller_path2);
                }
	
		if (!installDir.exists()) {
   		   arrNames[2] = new String( storeInfoHome);
		}
		if (!uninstallerDir.exists()) {  // uninstallerDir =  "<BASEDIR>/_uninst_supportpack"
   		   arrNames[1] = new String( uninstallerPath);
		}
		if (!registryFile.exists()) { // registryFile = "<BASEDIR>/_uninst_supportpack/.com.zerog.registry.xml"
   		   arrNames[0] = new String( registryPath);
		}
		// Null slots print as "File does not exist:null", which means that path does exist.
		for (int i=0; i<arrNames.length; i++) {
		   System.out.println("File does not exist:" + arrNames[i] );
                }
                // Only the exact substituted text true selects removal.
                if( installerProxy.substitute("$REMOVE_HOOK$").equals("true") )
			{
                       		System.out.println("## Calling .removeShutdownHook ...." + installerProxy.substitute("$REMOVE_HOOK$") );
                       		Runtime.getRuntime().removeShutdownHook(cleanupThread);
                       		logging.addMessage("INFO","Unregistered pre-install cleanup action");
                	}
		else
			{
                       		// A fresh thread each time, because adding the same Thread twice
                       		// throws IllegalArgumentException; one registered by an earlier run
                       		// is removed first, so only the latest hook is left to unregister.
                       		if (cleanupThread != null)
                       		{
                       			Runtime.getRuntime().removeShutdownHook(cleanupThread);
                       		}
                       		cleanupThread	= new RemoveFileThread(arrNames);
                
                       		System.out.println("## Calling addShutdownHook ...." + installerProxy.substitute("$REMOVE_HOOK$") );
                       		Runtime.getRuntime().addShutdownHook(cleanupThread);
				logging.addMessage("INFO","Registered pre-install cleanup action");
			}
		logging.endLog("SUCCESSFUL");
	}
}
