/*
 * Creates an install or uninstall logger with a false flag and the proxy and then drops the
 * object, so all its effect lies in that constructor; LogResetAction makes the same call with
 * true.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LogInitAction extends CustomCodeAction
{
    public LogInitAction()
    {
    }

    public void uninstall(UninstallerProxy up)
        throws InstallException
    {
        new TXUninstallLogger(false, up);
    }

    public void install(InstallerProxy ip)
        throws InstallException
    {
        new TXInstallLogger(false, ip);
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
