package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.nio.file.Files;

/**
 * Removes the backup copy of the install directory during install; uninstall does nothing.
 */
public class RemoveOldCicsDirAction extends CustomCodeAction
{

	public RemoveOldCicsDirAction()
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

	//	 Deletes all files and subdirectories under dir.
    // Returns true if all deletions were successful.
    // If a deletion fails, the method stops attempting to delete and returns false.
    public static boolean deleteDir(File dir)
    {
        if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath()))
        {
            // Each child is removed first, depth-first, so this directory is empty before its own
            // delete. A link to a directory is not followed: only the link itself is deleted.
            String[] children = dir.list();
            for (int i=0; i<children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

	
	public void install(InstallerProxy installerProxy) throws InstallException
	{

		
		String installdir = installerProxy.substitute("$USER_INSTALL_DIR$");
		// The backup sits beside the install dir, e.g. /opt/cics gives /opt/cics-bkup-old.
		String oldCicsDir = installdir + "-bkup-old";
		File dirobj =  new File(oldCicsDir);
		TXInstallLogger logging = new TXInstallLogger(getClass().getName(),"Removes old backed up cics directory : " + oldCicsDir);
		if(deleteDir(dirobj))
			{
				logging.addMessage("INFO","Successfully deleted " + oldCicsDir);
			}
		else
			{
				// A failed or missing backup is only a warning; the action still ends SUCCESSFUL
				// and throws nothing.
				logging.addMessage("WARNING","Could not delete  " + oldCicsDir);
			}
        logging.endLog("SUCCESSFUL");
	}




}
