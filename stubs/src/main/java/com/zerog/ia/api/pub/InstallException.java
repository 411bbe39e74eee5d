package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's exception a custom action throws to fail its step. */
public class InstallException extends Exception {
}
