/*
 * Moves the installer log file from the path in $CUSTOM_LOG_FILE$ into the logs folder under
 * $USER_INSTALL_DIR$ using the installer's FileService. Any failure is caught and recorded as a
 * FAILED entry in a separate TXInstallLogger record instead of stopping the installer. Uninstall
 * does nothing.
 */
package com.ibm.txseries;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class MoveLogFileAction extends CustomCodeAction {

public MoveLogFileAction() { }
public void install(InstallerProxy ip)
    throws InstallException
   {
    try {
      String final_location = ip.substitute("$USER_INSTALL_DIR$");
      String src_name = ip.substitute("$CUSTOM_LOG_FILE$");
      File logFile = new File(src_name);
      // Only the file name is kept: for example /tmp/inst/setup.log with install dir /opt/tx
      // becomes /opt/tx/logs/setup.log on a UNIX-like system.
      String dest_name = new String(final_location + File.separator + "logs" + File.separator + logFile.getName());
      FileService fs = (FileService)ip.getService(FileService.class);
      fs.moveFile(src_name, dest_name, true);
   } catch (ServiceException ex) {
      TXInstallLogger mylogger = 
              new TXInstallLogger(getClass().getName(), "Move log file to final install location");
      System.out.println("Exception occured " + getClass().getName());
      mylogger.addMessage("ERROR","Exception occured while copying log file to install " +
      "location. It may still be in temporary directory" + "\n" + ex);
      mylogger.endLog("FAILED");
      
   } catch (Exception ex) {
      TXInstallLogger mylogger = 
              new TXInstallLogger(getClass().getName(), "Move log file to final install location");
      mylogger.addMessage("ERROR","Exception occured while copying log file to install "
      + "location. It may still be in the temporary directory" + "\n" + ex);
      mylogger.endLog("FAILED");
   }
   
}

public void uninstall(UninstallerProxy up)
    throws InstallException
   {
}
protected static String sh = "sh";
protected static String c = "-c";
/**
 * Builds {"sh", "-c", cmd} so a whole command line is run by the shell; for example
 * getCommandArray("ls -l") gives sh, -c, ls -l.
 */
protected static String[] getCommandArray(String cmd) {
      String[] sArray = new String[3];
         sArray[0] = sh;
         sArray[1] = c;
         sArray[2] = cmd;
      return sArray;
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
