/*
 * Writes one log record through the installer or uninstaller logger, with all text taken from
 * installer variables. The logger is created with the substituted $LOG_MESSAGE_STRING$, receives
 * $LOG_MESSAGE_STRING_2$ as an INFO message only when that value is non-empty, and is closed with
 * endLog using the substituted $LOG_STATUS$.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LogAction extends CustomCodeAction
{
    public LogAction()
    {
    }

    public void uninstall(UninstallerProxy uninstaller)
        throws InstallException
    {
        com.ibm.txseries.TXUninstallLogger mylogger = new TXUninstallLogger(uninstaller.substitute("$LOG_MESSAGE_STRING$"));
        String second_msg = uninstaller.substitute("$LOG_MESSAGE_STRING_2$");
        // An empty second message is skipped, so no blank INFO entry is written.
        if(!second_msg.equals(""))
            mylogger.addMessage("INFO", second_msg);
        mylogger.endLog(uninstaller.substitute("$LOG_STATUS$"));
    }

    public void install(InstallerProxy installer)
        throws InstallException
    {
        com.ibm.txseries.TXInstallLogger mylogger = new TXInstallLogger(installer.substitute("$LOG_MESSAGE_STRING$"));
        String second_msg = installer.substitute("$LOG_MESSAGE_STRING_2$");
        if(!second_msg.equals(""))
            mylogger.addMessage("INFO", second_msg);
        mylogger.endLog(installer.substitute("$LOG_STATUS$"));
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
