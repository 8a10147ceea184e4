package com.platform.carbon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helpers: one backend replacement per test JVM on a free port of 127.0.0.1 (the app reaches it
 * through the carbon.backend setting), and waiting for work that ends on the main looper. While
 * waiting, the app's clock moves on with real time, so delayed messages and count-downs run.
 */
public final class TestSupport {

    private static BackendServer server;
    /** Each round of waiting moves the app's clock on by this much, as real time passes. */
    private static final java.time.Duration STEP = java.time.Duration.ofMillis(20);

    private TestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.quiet = true;
        }
        System.setProperty("carbon.backend", server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds (requests run on I/O threads and answer on the
     * main thread), failing after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main looper for a while, for answers that change nothing a test can wait on.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
