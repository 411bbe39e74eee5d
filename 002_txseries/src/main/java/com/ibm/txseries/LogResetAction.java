/*
 * Creates the install or uninstall logger with a true flag and the proxy, keeping no reference, so
 * the work is done by the constructor alone; LogInitAction passes false instead.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LogResetAction extends CustomCodeAction
{
    public LogResetAction()
    {
    }

    public void uninstall(UninstallerProxy up)
        throws InstallException
    {
        new TXUninstallLogger(true, up);
    }

    public void install(InstallerProxy ip)
        throws InstallException
    {
        new TXInstallLogger(true, ip);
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
