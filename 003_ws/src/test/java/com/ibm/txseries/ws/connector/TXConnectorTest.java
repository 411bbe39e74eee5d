/*
 * Starts one RegionStandIn on a free local port, backed by an empty programs folder and no users,
 * and closes its socket after the tests. The one test checks that TXConnector reports its
 * connection as no longer alive once the region answers with a program error.
 */
package com.ibm.txseries.ws.connector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ibm.txseries.ws.exception.ProgramExecutionException;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import region.RegionStandIn;

/**
 * TXConnector against an in-process region stand-in without security.
 */
public class TXConnectorTest {

    /**
     * A class rule, so the folder is created before start() runs and removed only after every test
     * has finished.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static ServerSocket region;

    @BeforeClass
    public static void start() throws Exception {
        File programs = tmp.newFolder("programs");
        // Port 0 lets the system pick a free port, which the test later reads back with
        // getLocalPort().
        region = new ServerSocket(0, 50, InetAddress.getLocalHost());
        Thread t = new Thread(() -> new RegionStandIn(programs, Collections.emptyMap()).serve(region));
        // A daemon thread, so the serving loop cannot keep the test JVM running after the tests
        // end.
        t.setDaemon(true);
        t.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        region.close();
    }

    @Test
    public void programErrorClosesTheConnection() throws Exception {
        TXConnector connector = TXConnector.createConnector();
        connector.setPortNumber(region.getLocalPort());
        // No file named MISSING exists in the empty programs folder, so the region cannot run it.
        connector.setProgramName("MISSING");
        connector.setCommArea("ABC".getBytes());
        try {
            connector.invokeProgram();
            fail("PGMIDERR expected");
        } catch (ProgramExecutionException e) {
            // If invokeProgram returned normally, fail() throws an AssertionError, which this
            // catch does not take, so the test fails.
            assertFalse(connector.isConnectionAlive());
        }
    }
}
