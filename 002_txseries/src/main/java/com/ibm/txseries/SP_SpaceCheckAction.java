/*
 * Checks free disk space before install. A required size in megabytes is picked from os.name.
 * FileService then finds the partition holding the install directory and, on non-Windows systems,
 * the partition holding /etc. Each shortfall sets LESS_INSTALL_SPACE or LESS_ETC_SPACE, along with
 * the free space and partition name. The log ends SUCCESSFUL or FAILED.
 */
package com.ibm.txseries;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SP_SpaceCheckAction extends CustomCodeAction
{

	public SP_SpaceCheckAction()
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

		FileService fileService = (FileService)installerProxy.getService(FileService.class);
	
        long  minimum_spaceAIX      = 0;
       	long  minimum_spaceSolaris  = 0;
        long  minimum_spaceWin32    = 0;
		long  minimum_spaceLinuxi386 = 0;
	
		
        long  minimum_spaceLinuxS390 = 5;
		
        long  minimum_spaceHPUXPA       = 0;
		long  minimum_spaceLocalConfig = 1;
		long minimum_space_etc_unix = 1; // in megabytes

	   	String operatingSystemName = System.getProperty("os.name");
	   	String processorType = System.getProperty("os.arch");
		String installdir = installerProxy.substitute("$USER_INSTALL_DIR$");
	   	long install_space_required = 0;

	   	TXInstallLogger logging = new TXInstallLogger(getClass().getName(),"Determines if enough disk space is available for installation folder");

      	// AIX, SunOS and HP-UX need an exact os.name match and Windows a prefix match. Any other
      	// OS, Linux included, keeps a requirement of 0 MB.
      	if(operatingSystemName.equals("AIX"))
			install_space_required = 10;
       	else if (operatingSystemName.equals("SunOS"))
        		install_space_required = 10;
         else if (operatingSystemName.equals("HP-UX"))
         	{
          		if(processorType.equals("PA_RISC2.0"))
          			install_space_required = 12;
          		else
          			install_space_required = 12;
         	}
         else if (operatingSystemName.startsWith("Windows"))
         	{
         		install_space_required = 11;
         	}

        // Set before the partition lookup, so it is present even if that lookup throws.
        installerProxy.setVariable("INSTALL_SPACE_REQUIRED", String.valueOf(install_space_required));

       	try{

        	String[] partitionList = fileService.getPartitionNames();
        	long partition_free_space;
        	String partitionName;
  		
			String returncode = new String("SUCCESSFUL");

			partitionName = fileService.getPartitionName(installdir, partitionList);
			
			// Integer division gives whole megabytes rounded down; for example, 10,485,759 bytes
			// gives 9.
			partition_free_space = fileService.getPartitionFreeSpace(partitionName)/(1024 * 1024);
			logging.addMessage("INFO","Install Partition is " + partitionName);
			logging.addMessage("INFO","Free space in "+ partitionName+ " : " + partition_free_space +"MB");
			logging.addMessage("INFO","Required space in "+ partitionName+ " : " + install_space_required+"MB");
		
			// The test uses <=, so free space equal to the requirement still fails. With 10 MB
			// required, 10 MB free sets LESS_INSTALL_SPACE; with 0 MB required, less than 1 MB
			// free fails.
			if(partition_free_space <= install_space_required)
				{	
					installerProxy.setVariable("LESS_INSTALL_SPACE", "true");
					installerProxy.setVariable("INSTALL_SPACE_AVAILABLE", String.valueOf(partition_free_space));
					installerProxy.setVariable("INSTALL_PARTITION", partitionName);
					logging.addMessage("ERROR","Not enough free space in " + partitionName);
					returncode = "FAILED";
				}

			
			if(!operatingSystemName.startsWith("Windows"))
			{	
				String etcPartitionName = fileService.getPartitionName("/etc",partitionList);
				// /etc is checked only when it lies on a different partition from the install
				// directory. Otherwise only the install requirement is tested and the 1 MB is not
				// added to it.
				if(!etcPartitionName.equals(partitionName))
				{
					partition_free_space = fileService.getPartitionFreeSpace(etcPartitionName)/(1024 * 1024);
					logging.addMessage("INFO","etc Partition is " + etcPartitionName);
					logging.addMessage("INFO","Free space in "+ etcPartitionName+ " : " + partition_free_space +"MB");
					logging.addMessage("INFO","Required space in "+ etcPartitionName+ " : " + minimum_space_etc_unix+"MB");
					// Same <= rule: less than 2 MB free rounds down to 1 MB or below and fails.
					if(partition_free_space <= minimum_space_etc_unix)
						{
							installerProxy.setVariable("LESS_ETC_SPACE", "true");
							installerProxy.setVariable("ETC_SPACE_AVAILABLE", String.valueOf(partition_free_space));
							installerProxy.setVariable("ETC_PARTITION", etcPartitionName);
							logging.addMessage("ERROR","Not enough free space in " + etcPartitionName);
							returncode = "FAILED";
						}
				}
			}
			logging.endLog(returncode);			
		}
		catch(ServiceException se){
			// The stack trace is printed and the method returns normally, without endLog and
			// without setting any LESS_* variable.
			se.printStackTrace();
		}
	}




}
