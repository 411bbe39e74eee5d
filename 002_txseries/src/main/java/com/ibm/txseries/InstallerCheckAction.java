/*
 * Detects whether another installer process is already running by trying to take an exclusive lock
 * on a fixed lock file in the directory named by $TX_TEMP_DIR$. The install and uninstall paths
 * run the same steps against their own proxy: open the file for read-write, call tryLock, and if
 * the lock is refused set INSTALLER_FOUND to "true" so later installer logic can react. The lock
 * file is removed by LockFileDeleteAction.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

public class InstallerCheckAction extends CustomCodeAction
{

    public InstallerCheckAction()
    {
    }

    public void install(InstallerProxy ip)
        throws InstallException
    {
        String temp_dir;
        int installerFound;
        String os_type = "WIN";
        installerFound = 0;
        FileChannel fchannel;
        String pname = new String(System.getProperty("os.name"));
        if(Pattern.matches("Windows.*", pname))
            os_type = new String("WIN");
        else
            os_type = new String("UNIX");
        temp_dir = new String(ip.substitute("$TX_TEMP_DIR$"));
        try
        {
            // Opening with "rw" creates the lock file when it is missing, so the first installer
            // to run both creates and locks it.
            File fpath = new File(temp_dir + File.separator + "TXSeries_install_lock");
            RandomAccessFile f = new RandomAccessFile(fpath, "rw");
            fchannel = f.getChannel();
            // tryLock returns null when another program holds the lock; when it succeeds the
            // channel is left open here, so this method does not release the lock.
            if(fchannel.tryLock() == null)
            {
                fchannel.close();
                installerFound = 1;
            }
        }
        catch(IOException ioe) { }
        // INSTALLER_FOUND is set only when the lock was refused; an I/O failure while opening or
        // locking is swallowed and leaves the variable untouched.
        if(installerFound == 1)
            ip.setVariable("INSTALLER_FOUND", "true");
    }

    public void uninstall(UninstallerProxy up)
        throws InstallException
    {
        String temp_dir;
        int installerFound;
        String os_type = "WIN";
        installerFound = 0;
        FileChannel fchannel;
        String pname = new String(System.getProperty("os.name"));
        if(Pattern.matches("Windows.*", pname))
            os_type = new String("WIN");
        else
            os_type = new String("UNIX");
        temp_dir = new String(up.substitute("$TX_TEMP_DIR$"));
        try
        {
            File fpath = new File(temp_dir + File.separator + "TXSeries_install_lock");
            RandomAccessFile f = new RandomAccessFile(fpath, "rw");
            fchannel = f.getChannel();
            if(fchannel.tryLock() == null)
            {
                fchannel.close();
                installerFound = 1;
            }
        }
        catch(IOException ioe) { }
        if(installerFound == 1)
            up.setVariable("INSTALLER_FOUND", "true");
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
