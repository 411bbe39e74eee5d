/*
 * Removes the TXSeries_install_lock file that InstallerCheckAction locks, looking for it in the
 * directory substituted for $TX_TEMP_DIR$. Both install and uninstall delete the file only when it
 * exists.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.regex.Pattern;

public class LockFileDeleteAction extends CustomCodeAction
{
     public LockFileDeleteAction()
     {
     }

     public void install(InstallerProxy ip)
         throws InstallException
     {
         String temp_dir;
         String os_type = "WIN";
         String pname = new String(System.getProperty("os.name"));
         // An os.name starting with "Windows" selects WIN; install then joins the path with a
         // backslash, and otherwise with a forward slash.
         if(Pattern.matches("Windows.*", pname))
             os_type = new String("WIN");
         else
             os_type = new String("UNIX");
         temp_dir = new String(ip.substitute("$TX_TEMP_DIR$"));
         File fpath = null;
         if(os_type.equals("WIN"))
             fpath = new File(temp_dir + "\\" + "TXSeries_install_lock");
         else
             fpath = new File(temp_dir + "/" + "TXSeries_install_lock");
         // The boolean from delete is not checked, so a failed delete leaves the file in place and
         // raises nothing.
         if(fpath.exists())
             fpath.delete();
     }

     public void uninstall(UninstallerProxy up)
         throws InstallException
     {
         String temp_dir;
         String os_type = "WIN";
         String pname = new String(System.getProperty("os.name"));
         if(Pattern.matches("Windows.*", pname))
             os_type = new String("WIN");
         else
             os_type = new String("UNIX");
         temp_dir = new String(up.substitute("$TX_TEMP_DIR$"));
         File fpath = null;
         // Uninstall joins with File.separator instead, which gives a backslash on Windows and a
         // forward slash on UNIX-like systems.
         fpath = new File(temp_dir + File.separator + "TXSeries_install_lock");
         if(fpath.exists())
             fpath.delete();
     }

     public String getUninstallStatusMessage()
     {
         return "";
     }

     public String getInstallStatusMessage()
     {
         return "";
     }
}
