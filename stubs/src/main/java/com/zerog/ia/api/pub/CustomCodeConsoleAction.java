package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's base of console panels; the host sets consoleProxy before it makes one. */
public abstract class CustomCodeConsoleAction {
    public static InstallerProxy consoleProxy;

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public abstract String getTitle();
}
