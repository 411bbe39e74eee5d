package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's base of custom actions: install runs when installing, uninstall when uninstalling. */
public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
