/*
 * Thread that deletes a list of paths when run and logs the cancel through TXInstallLogger.
 * SupportPackCleanupAction registers it as a shutdown hook, passing the paths it found absent.
 */
package com.ibm.txseries;

import java.io.File;

public class RemoveFileThread extends Thread
{


	
	String[] all_file_names;
	RemoveFileThread(String[] fileNames)
	{
		all_file_names = fileNames;
	}

	public void run()
	{
		TXInstallLogger logging = new TXInstallLogger(getClass().getName(),"Cancel the installation and cleanup ");	
		logging.addMessage("INFO","Cancelling installation.");
		logging.addMessage("INFO","Reason for cancel could be ,if user requested for cancel, or if an interrupt was detected or an error was detected during installation");
		System.out.println("Removal thread  :");
		// Null slots are skipped, so the array may be sparse. File.delete removes a directory only
		// when it is empty, and its result is not checked.
		for(int i=0;i <all_file_names.length ;i++)
			{
				if( all_file_names[i] != null)
					{
						File  file = new File(all_file_names[i]);
			        	if(file.exists())
				        	{
				        		System.out.println("### Removing fileName=" + all_file_names[i]);
				        		file.delete();
							}
					}
			}
		logging.endLog("SUCCESSFUL");
	}
}
