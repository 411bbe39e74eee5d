package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's GUI access; with no window, it reports what it is asked to do. */
public class GUIAccess {
    public void setExitButtonEnabled(boolean enabled) {
        System.out.println("exit button " + (enabled ? "enabled" : "disabled"));
    }
}
