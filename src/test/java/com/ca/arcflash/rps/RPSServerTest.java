/*
 * Starts the recovery point server on a fresh temporary home folder in a daemon thread, then
 * checks that it logs its start line and is still running a second later.
 */
package com.ca.arcflash.rps;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class RPSServerTest {

    @Test
    public void startsOnAnEmptyHomeFolderLogsAndStaysUp() throws Exception {
        System.setProperty("rps.home", Files.createTempDirectory("rps-home").toString());
        StringWriter log = new StringWriter();
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        Thread server = new Thread(() -> {
            try {
                RPSServer.main(new String[0]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.setDaemon(true);
        server.start();
        // Polls at most 200 times, 100 ms apart, so it waits about 20 seconds for the start line.
        for (int i = 0; i < 200 && !log.toString().contains("Recovery point server started"); i++) {
            Thread.sleep(100);
        }
        assertTrue(log.toString(), log.toString().contains("Recovery point server started"));
        // The extra second makes isAlive show that main did not return or throw soon after
        // starting.
        Thread.sleep(1000);
        assertTrue(server.isAlive());
    }
}
