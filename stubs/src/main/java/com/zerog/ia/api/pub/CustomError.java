package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's error service: log() writes the gathered errors to standard error. */
public class CustomError {
    private final StringBuilder errors = new StringBuilder();
    private String description = "";

    public void appendError(String message, int severity) {
        errors.append(message).append(" (").append(severity).append(")\n");
    }

    public void setLogDescription(String description) {
        this.description = description;
    }

    public void log() {
        System.err.print("ERROR " + description + ": " + errors);
    }
}
