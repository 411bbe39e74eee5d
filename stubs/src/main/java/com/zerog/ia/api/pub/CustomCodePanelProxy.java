package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's proxy handed to custom panels: the services. */
public class CustomCodePanelProxy {
    private final InstallerProxy installer;

    public CustomCodePanelProxy(InstallerProxy installer) {
        this.installer = installer;
    }

    public Object getService(Class<?> service) {
        return installer.getService(service);
    }
}
