/*
 * Checks that the factory prefixes each thread name with its bracketed prefix, whether it wraps a
 * given delegate or the default one, and that it refuses a null prefix.
 */
package com.ca.arcflash.rps.webservice.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class RPSNamedThreadFactoryTest {
    @Test
    public void namesThreadsAfterTheDelegate() {
        Runnable r = () -> { };
        Thread t = new RPSNamedThreadFactory("rps", x -> new Thread(x, "worker-7")).newThread(r);
        assertEquals("(rps) worker-7", t.getName());
        String name = new RPSNamedThreadFactory("sync").newThread(r).getName();
        // Without a delegate, names follow the pool-N-thread-M pattern of the JDK's default thread
        // factory.
        assertTrue(name, name.matches("\\(sync\\) pool-\\d+-thread-\\d+"));
    }

    @Test
    public void refusesANullPrefix() {
        boolean refused = false;
        try {
            new RPSNamedThreadFactory(null);
        } catch (IllegalArgumentException | AssertionError e) {
            refused = true;
        }
        assertTrue(refused);
    }
}
