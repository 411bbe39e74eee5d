/*
 * Maps the current locale reported by LocaleManager to one of ten language codes and stores it in
 * the installer variable SYSTEM_LOCALE. The work is wrapped in a TXInstallLogger entry that is
 * closed with a status. Uninstall does nothing.
 */
package com.ibm.txseries;

import com.ibm.lex.lap.lapimport.LocaleManager;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Locale;

public class GetSystemLocale extends CustomCodeAction
{
	public void install(InstallerProxy ip) throws InstallException
	{		
		TXInstallLogger txLogger = new TXInstallLogger(this.getClass().getName(), "Gets the the system's locale");				
		// status is assigned only here, so every run ends its log entry as SUCCESSFUL.
		String status = "SUCCESSFUL";
		Locale  defaultLocale = LocaleManager.getCurrentLocale();
	
		// Each test is a substring match on the whole lowercased locale string, tried in this
		// order, and the first match wins. For example, pt_BR becomes pt_br, matches pt and stores
		// pt_br. A country part can also match, so en_DE becomes en_de and stores de.
		if (defaultLocale.toString().toLowerCase().contains("de"))
		{
			ip.setVariable("SYSTEM_LOCALE", "de");
		}
		else if (defaultLocale.toString().toLowerCase().contains("es"))
		{
			ip.setVariable("SYSTEM_LOCALE", "es");
		}
		else if (defaultLocale.toString().toLowerCase().contains("fr"))
		{
			ip.setVariable("SYSTEM_LOCALE", "fr");
		}
		else if (defaultLocale.toString().toLowerCase().contains("it"))
		{
			ip.setVariable("SYSTEM_LOCALE", "it");
		}
		else if (defaultLocale.toString().toLowerCase().contains("ja"))
		{
			ip.setVariable("SYSTEM_LOCALE", "ja");
		}
		else if (defaultLocale.toString().toLowerCase().contains("ko"))
		{
			ip.setVariable("SYSTEM_LOCALE", "ko");
		}
		else if (defaultLocale.toString().toLowerCase().contains("pt"))
		{
			ip.setVariable("SYSTEM_LOCALE", "pt_br");
		}
		else if (defaultLocale.toString().toLowerCase().contains("zh_tw"))
		{
			// This zh_tw test sits before the plain zh test because zh_tw also contains zh;
			// otherwise zh_TW would be stored as zh.
			ip.setVariable("SYSTEM_LOCALE", "zh_tw");
		}
		else if (defaultLocale.toString().toLowerCase().contains("zh"))
		{
			ip.setVariable("SYSTEM_LOCALE", "zh");
		}
		else 
		{
			// A locale string that contains none of the tested codes falls through to en.
			ip.setVariable("SYSTEM_LOCALE", "en");
		}
	    
		txLogger.endLog(status);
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
