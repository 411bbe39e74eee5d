/*
 * Works out which TXSeries V7.1 fix pack is already installed from the registered component
 * version. It publishes the result as two installer variables: the bare fix-pack number and a
 * display name for the installed product.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SupportPackGetExistingSPInstallation extends CustomCodeAction
{
	
	public SupportPackGetExistingSPInstallation ()
	{
	}
	
	public void install (InstallerProxy ip) throws InstallException
	{
		// 999 is kept when the version does not start with 7.1, and below it is treated the same
		// as fix pack 0.
		int fix_pack_number = 999;
		String componentsVersion=ip.substitute("$REG_COMPONENT_VERSIONS$");
		if (componentsVersion.startsWith("7.1"))
		{
			fix_pack_number = Integer.parseInt(componentsVersion.substring(6));
		}

		ip.setVariable("AVAILABLE_SUPPORTPACK_VERSION_MINOR", Integer.toString(fix_pack_number));
		
		
		
		//Set $INSTALLED_PRODUCT_NAME$
		if (fix_pack_number==999 || fix_pack_number==0)
		{
			ip.setVariable("INSTALLED_PRODUCT_NAME", "TXSeries for Multiplatforms V7.1");
		}
		else
		{
			ip.setVariable("INSTALLED_PRODUCT_NAME", 
					"TXSeries for Multiplatforms V7.1 Fix Pack " + Integer.toString(fix_pack_number));
		}
		
		System.out.println("INSTVER"+componentsVersion);
		System.out.println("INSTPROD"+"TXSeries for Multiplatforms V7.1 Fix Pack " + Integer.toString(fix_pack_number));
	}
		
	public void uninstall (UninstallerProxy uip) throws InstallException
	{
		
	}
	
	public String getInstallStatusMessage ()
	{
		return "";
	}

	public String getUninstallStatusMessage ()
	{
		return "";
	}
}
