package com.cytebex.scholarsphoto.MagicBursh;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the styleId each new Particle takes: 1, 2, 3 and so on for the life of the process.
 */
public class SeedProvider {

    private static final AtomicInteger counter = new AtomicInteger();

    private SeedProvider() {
    }

    /**
     * The next number of the sequence, starting at 1. Safe to call from any thread; no two calls
     * return the same value.
     */
    public static int next() {
        return counter.incrementAndGet();
    }
}
