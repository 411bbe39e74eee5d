package com.ibm.cics.domains;

/**
 * <p>
 * This class contains byte values for the DFHPIWRV fields.
 */
 public class Dfhpiwrv
 {
	 /**
     * Program interface is COMMAREA.
     */
	 public final static byte PIWR_COMMAREA = 0x00;
    /**
     * Program interface is channel.
     */
	 public final static byte PIWR_CHANNEL = 0x01;
    /**
     * Program interface not applicable (the case for a requester).
     */
	 public final static byte PIWR_NOTAPPLIC = 0x02;
 }
