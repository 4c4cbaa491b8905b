/*
 * Wraps a given thread factory, or the JDK default one when none is given, and prefixes each
 * created thread's name with the configured prefix in parentheses. The delegate is resolved on
 * first use and then kept.
 */
package com.ca.arcflash.rps.webservice.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RPSNamedThreadFactory implements ThreadFactory {

    private String namePrefix = "";
    private ThreadFactory threadFactory = null;

    public RPSNamedThreadFactory(String namePrefix) {
        this(namePrefix, null);
    }

    public RPSNamedThreadFactory(String namePrefix, ThreadFactory threadFactory) {
        // Assertions run only when enabled, so the explicit check below still rejects a null
        // prefix without them.
        assert namePrefix != null : "namePrefix should not be null.";
        if (namePrefix == null) {
            throw new IllegalArgumentException();
        }
        this.namePrefix = namePrefix;
        this.threadFactory = threadFactory;
    }

    /**
     * A null delegate is replaced by the default factory on first call and cached in the field.
     */
    private ThreadFactory getThreadFactory() {
        if (threadFactory == null) {
            this.threadFactory = Executors.defaultThreadFactory();
        }

        return this.threadFactory;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = this.getThreadFactory().newThread(r);
        // For example, prefix "RPS" and delegate name "pool-1-thread-1" give "(RPS)
        // pool-1-thread-1".
        t.setName("(" + this.namePrefix + ") " + t.getName());
        return t;
    }
}
