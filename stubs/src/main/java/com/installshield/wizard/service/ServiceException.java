package com.installshield.wizard.service;

/** Stand-in for the installer engine's exception for a failed service call. */
public class ServiceException extends Exception {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
