package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's replay service; it reports each variable registered for replay. */
public class ReplayVariableService {
    public void register(String name, String description) {
        System.out.println("replay variable " + name + " (" + description + ")");
    }
}
