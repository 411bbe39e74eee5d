package com.ibm.txseries;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Calendar;

public class SupportPackWinRegistryUpdateAction extends CustomCodeAction 
{
	private String version;
	public void install(InstallerProxy ip) throws InstallException {
		
		// Must be set before createKey and addValues, which name the key and build their paths
		// from it.
		version = "PatchLevel";
		try
		{	
			
			Win32RegistryService win = (Win32RegistryService)ip.getService(Win32RegistryService.class);
			String pgName= "TXSeries-CICS";
			
			//creates the PatchLevel key under the product key
			win.createKey(4, "SOFTWARE\\IBM\\" + pgName, version);
			// The values are written under the key created just above. The trailing backslash lets
			// the callee append subkey names directly.
			addValues("SOFTWARE\\IBM\\" + pgName + "\\", ip);
		}
		catch(Exception e)
		{
			// Any exception, including a failed parse of the minor version, is only printed, so
			// this step never fails and writes made before the failure stay.
			System.out.println("Exception occured");
		}

	}

	

	public void uninstall (UninstallerProxy uip) throws InstallException
	{
		
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	/*
	 * Add values into registry
	 */
	private void addValues(String prefix, InstallerProxy ip)
	{
		try
		{
			
			Win32RegistryService win = (Win32RegistryService)ip.getService(Win32RegistryService.class);		
			String enableBackup = ip.substitute("$ENABLE_BACKUP$");
			String backupTaken = "No";
			if(enableBackup.equalsIgnoreCase("true"))
			{
				backupTaken = "Yes";
			}
			
			// The old PatchLevel and VersionString are read before CurrentVersion is overwritten
			// below. Reading them later would save the new values as the previous ones.
			String versionString = "VersionString";	
			
			//get the oldPatch Number before update
			int oldPatchNum = win.get32BitValue(4, prefix + "CurrentVersion", "PatchLevel");
			//get the oldVersion
			String oldVersion = win.getStringValue(4, prefix + "CurrentVersion", versionString, true);
			
			String pathName = ip.substitute("$USER_INSTALL_DIR$");
			
			// BackupTaken is always written: "Yes" only when ENABLE_BACKUP is "true" (any case),
			// otherwise "No".
			win.setStringValue(4, prefix + this.version, "BackupTaken", true, backupTaken);

			//Adding new value for PatchLevel
			win.set32BitValue(4, prefix + this.version, "PatchLevel (Current)", getPatchLevel(ip));
			//Adding path name 
			win.setStringValue(4, prefix + this.version, "PathName", true, pathName);
			//Update the install date
			win.setStringValue(4, prefix + this.version, "InstallDate", true, getCurrentDate());
			win.set32BitValue(4, prefix + "CurrentVersion", "PatchLevel", getPatchLevel(ip));
			//update to the new version
			win.setStringValue(4, prefix + "CurrentVersion", versionString, true, getProductVersion(ip));		
			// OldVersion and PatchLevel (Previous) are stored only with backup enabled, and the
			// restore action puts back only what it finds here.
			if(enableBackup.equalsIgnoreCase("true"))
			{
				//add values for old name and PatchLevel
				win.setStringValue(4, prefix + this.version, "OldVersion", true, oldVersion);
				win.set32BitValue(4, prefix + this.version, "PatchLevel (Previous)", oldPatchNum);					
			}
		}
		catch(ServiceException e)
		{
			System.out.println("Exception at add Values");
		}
	}
	
	/*
	 * Replace the entry values to previous
	 */
	private void replaceValues(String prefix, InstallerProxy ip)
	{
		try
		{
			String versionString = "VersionString";
			Win32RegistryService win = (Win32RegistryService)ip.getService(Win32RegistryService.class);	
			// If there is previous patch
			if(win.valueExists(4, prefix + this.version, "PatchLevel (Previous)" ))
			{
				int previousPatchLevel = win.get32BitValue(4, prefix + this.version, "PatchLevel (Previous)");					
				win.set32BitValue(4, prefix + "CurrentVersion", "PatchLevel", previousPatchLevel);
				win.set32BitValue(4, prefix + this.version, "PatchLevel (Current)", previousPatchLevel);					
				win.deleteValue(4, prefix + this.version, "PatchLevel (Previous)", false);					
			}
			//If old version is present.
			if(win.valueExists(4, prefix + this.version, "OldVersion"))
			{
				String oldVersion = win.getStringValue(4, prefix + this.version, "OldVersion", true);
				win.setStringValue(4, prefix + "CurrentVersion", versionString, true, oldVersion);
				win.deleteValue(4, prefix + this.version, "OldVersion", false);				
			}
		}
		catch(ServiceException e)
		{
			System.out.println("Exception at replace Values");
		}
	}
	
	/*
	 * Returns current date and time in the form m-d-yyyy h:m:s
	 */
	private String getCurrentDate()
	{
		final Calendar currentDate = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour field, and nothing is zero-padded: 2:05:09 in the afternoon
		// is written as 14:5:9.
		String hour = Integer.toString(currentDate.get(Calendar.HOUR_OF_DAY));
		String minute = Integer.toString(currentDate.get(Calendar.MINUTE));
		String second = Integer.toString(currentDate.get(Calendar.SECOND));
		String month = Integer.toString(currentDate.get(Calendar.MONTH)+1);
		String day = Integer.toString(currentDate.get(Calendar.DAY_OF_MONTH));
		String year = Integer.toString(currentDate.get(Calendar.YEAR));
		return month + '-' + day + '-' + year + ' ' + hour + ':' + minute + ':' + second;
	}

	
	/*
	 * Gets the patchLevel from $NEW_CICS_MINOR_VERSION$, which is in string form
	 */
	public int getPatchLevel (InstallerProxy ip)
	{
		// Throws NumberFormatException when the variable is empty or not a decimal integer. Inside
		// addValues this escapes the ServiceException catch and reaches install's handler after
		// BackupTaken is already written.
		String buildNum =  ip.substitute("$NEW_CICS_MINOR_VERSION$");
		return Integer.parseInt(buildNum);
	}
	
	/*
	 * Gets the version from $NEW_CICS_VERSION$
	 */
	
	public String getProductVersion(InstallerProxy ip)
	{
		return ip.substitute("$NEW_CICS_VERSION$");		
	}
}
