package com.zerog.ia.api.pub;

import java.util.Map;

/** Stand-in for the installer engine's proxy handed to custom actions when uninstalling. */
public class UninstallerProxy extends InstallerProxy {
    public UninstallerProxy(Map<String, String> variables) {
        super(variables);
    }
}
