package com.zerog.ia.api.pub;

/** Stand-in for the installer engine's exception a console throws to go back to the previous panel. */
public class PreviousRequestException extends Exception {
}
