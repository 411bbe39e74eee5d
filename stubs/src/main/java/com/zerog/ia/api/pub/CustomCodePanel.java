package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's base of custom GUI panels; the host sets customCodePanelProxy before setupUI. */
public abstract class CustomCodePanel {
    public CustomCodePanelProxy customCodePanelProxy;

    public abstract boolean setupUI(CustomCodePanelProxy proxy);
}
