package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's base of custom rules; the host sets ruleProxy. */
public abstract class CustomCodeRule {
    public static InstallerProxy ruleProxy;

    public abstract boolean evaluateRule();
}
