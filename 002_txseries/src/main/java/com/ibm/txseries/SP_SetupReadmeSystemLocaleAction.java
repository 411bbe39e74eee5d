/*
 * Chooses the localized README path for the system locale and stores it in the installer variable
 * SYSTEM_README_LOCALE_FILE.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Hashtable;

public class SP_SetupReadmeSystemLocaleAction extends CustomCodeAction
{


	public SP_SetupReadmeSystemLocaleAction()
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

	public void install(InstallerProxy installerProxy) throws InstallException
	{

		
		// $SYSTEM_LOCALE$ is looked up as an exact key, so pt_br or zh_tw match, while a value
		// such as fr_FR finds no entry and falls back to English.
		String systemLocale = new String(installerProxy.substitute("$SYSTEM_LOCALE$"));
		
		// Keys are language codes, plus the pt_br and zh_tw language_region entries; values are
		// file names inside the install docs folder.
		Hashtable<String, String> readmeTable = new Hashtable<String,String>(10);

		readmeTable.put("en",new String("README_en_US.htm"));
		readmeTable.put("fr",new String("README_fr_FR.htm"));
		readmeTable.put("es",new String("README_es_ES.htm"));
		readmeTable.put("de",new String("README_de_DE.htm"));
		readmeTable.put("it",new String("README_it_IT.htm"));
		readmeTable.put("ja",new String("README_Ja_JP.htm"));
		readmeTable.put("ko",new String("README_ko_KR.htm"));
		readmeTable.put("pt_br",new String("README_pt_BR.htm"));
		readmeTable.put("zh",new String("README_zh_CN.htm"));
		readmeTable.put("zh_tw",new String("README_zh_TW.htm"));
		
		String readmeFileName = new String();

		String installDir = installerProxy.substitute("$USER_INSTALL_DIR$");

		// Locale en gives <install>/docs/README_en_US.htm; a locale with no entry takes the
		// English README.
		String systemReadmeFile = installDir + File.separator + "docs" + File.separator +readmeTable.getOrDefault(systemLocale, readmeTable.get("en"));
		// Only the path is built here; nothing checks that the file exists.
		installerProxy.setVariable("SYSTEM_README_LOCALE_FILE",systemReadmeFile);
		
	}




}
