/*
 * Rolls back the product's registry entries on uninstall, using values kept under the PatchLevel
 * subkey of SOFTWARE\IBM\TXSeries-CICS. replaceValues copies the stored previous patch level and
 * version back onto CurrentVersion. Uninstall then deletes the PatchLevel subkey once its current
 * level has become 0. addValues is the counterpart that writes those backup values, and install
 * does nothing.
 */
package com.ibm.txseries;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Calendar;

public class SupportPackWinRegistryRestoreAction extends CustomCodeAction 
{
	/**
	 * Name of the subkey holding the patch record. Every key path in replaceValues and addValues
	 * is built from it, so it must be set before either method runs.
	 */
	private String version;
	
	public void install(InstallerProxy ip) throws InstallException {

	}

	public void uninstall (UninstallerProxy uip) throws InstallException
	{
		version = "PatchLevel";
		try
		{
			Win32RegistryService win = (Win32RegistryService)uip.getService(Win32RegistryService.class);
			String pgName= "TXSeries-CICS";			
			// Runs before the check below because it may rewrite PatchLevel (Current). With
			// Current 3 and Previous 0 stored, Current becomes 0 and the subkey is deleted; with
			// Previous 2, Current becomes 2 and the subkey stays.
			replaceValues( "SOFTWARE\\IBM\\" + pgName + "\\", uip);			
			if(win.get32BitValue(4, "SOFTWARE\\IBM\\" + pgName + "\\" + version, "PatchLevel (Current)") == 0)
			{
				win.deleteKey(4, "SOFTWARE\\IBM\\" + pgName, version, false);
			}
		}
		catch(Exception e)
		{
			// Any exception from the registry service ends the rollback with only a printed line,
			// and the uninstall itself does not fail.
			System.out.println("Exception occured");
		}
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
	private void addValues(String prefix, UninstallerProxy uip)
	{
		try
		{
			
			Win32RegistryService win = (Win32RegistryService)uip.getService(Win32RegistryService.class);		
			String enableBackup = uip.substitute("$ENABLE_BACKUP$");
			String backupTaken = "No";
			if(enableBackup.equalsIgnoreCase("true"))
			{
				backupTaken = "Yes";
			}
			
			String versionString = "VersionString";	
			
			//get the oldPatch Number before update
			int oldPatchNum = win.get32BitValue(4, prefix + "CurrentVersion", "PatchLevel");
			//get the oldVersion
			String oldVersion = win.getStringValue(4, prefix + "CurrentVersion", versionString, true);
			
			String pathName = uip.substitute("$USER_INSTALL_DIR$");
			
			win.setStringValue(4, prefix + this.version, "BackupTaken", true, backupTaken);

			//Adding new value for PatchLevel
			win.set32BitValue(4, prefix + this.version, "PatchLevel (Current)", getPatchLevel(uip));
			//Adding path name 
			win.setStringValue(4, prefix + this.version, "PathName", true, pathName);
			//Update the install date
			win.setStringValue(4, prefix + this.version, "InstallDate", true, getCurrentDate());
			win.set32BitValue(4, prefix + "CurrentVersion", "PatchLevel", getPatchLevel(uip));
			//update to the new version
			win.setStringValue(4, prefix + "CurrentVersion", versionString, true, getProductVersion(uip));		
			// OldVersion and PatchLevel (Previous) are stored only when backup is enabled. Without
			// them, replaceValues finds nothing and leaves CurrentVersion as it is.
			if(enableBackup.equalsIgnoreCase("true"))
			{
				//add values for old name and PatchLevel
				win.setStringValue(4, prefix + this.version, "OldVersion", true, oldVersion);
				win.set32BitValue(4, prefix + this.version, "PatchLevel (Previous)", oldPatchNum);					
			}
		}
		catch(ServiceException e)
		{
			// Only ServiceException is caught here, so a NumberFormatException from getPatchLevel
			// passes out of this method.
			System.out.println("Exception at add Values");
		}
	}
	
	/*
	 * Replace the entry values to previous
	 */
	private void replaceValues(String prefix, UninstallerProxy uip)
	{
		try
		{
			String versionString = "VersionString";
			Win32RegistryService win = (Win32RegistryService)uip.getService(Win32RegistryService.class);	
			// If there is previous patch
			if(win.valueExists(4, prefix + this.version, "PatchLevel (Previous)" ))
			{
				int previousPatchLevel = win.get32BitValue(4, prefix + this.version, "PatchLevel (Previous)");					
				win.set32BitValue(4, prefix + "CurrentVersion", "PatchLevel", previousPatchLevel);
				win.set32BitValue(4, prefix + this.version, "PatchLevel (Current)", previousPatchLevel);					
				// Each stored backup value is deleted after it is copied back, so running the
				// restore again changes nothing.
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
		String hour = Integer.toString(currentDate.get(Calendar.HOUR_OF_DAY));
		String minute = Integer.toString(currentDate.get(Calendar.MINUTE));
		String second = Integer.toString(currentDate.get(Calendar.SECOND));
		// Calendar months start at 0, hence the +1. No field is zero-padded, so 9:05 in the
		// morning prints as 9:5:0.
		String month = Integer.toString(currentDate.get(Calendar.MONTH)+1);
		String day = Integer.toString(currentDate.get(Calendar.DAY_OF_MONTH));
		String year = Integer.toString(currentDate.get(Calendar.YEAR));
		return month + '-' + day + '-' + year + ' ' + hour + ':' + minute + ':' + second;
	}

	
	/*
	 * Gets the patchLevel from $NEW_CICS_MINOR_VERSION$, which is in string form
	 */
	public int getPatchLevel (UninstallerProxy uip)
	{
		String buildNum =  uip.substitute("$NEW_CICS_MINOR_VERSION$");
		// Throws NumberFormatException if the variable is empty or not a decimal integer.
		return Integer.parseInt(buildNum);
	}
	
	/*
	 * Gets the version from $NEW_CICS_VERSION$
	 */
	
	public String getProductVersion(UninstallerProxy uip)
	{
		return uip.substitute("$NEW_CICS_VERSION$");		
	}
}
