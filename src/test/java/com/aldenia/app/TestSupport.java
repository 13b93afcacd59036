package com.aldenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldenia.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server of stubs/server where the aldenia.domain setting points (surefire sets
 * it), and runs the main looper while the app's AsyncTasks work on their own threads.
 */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            String domain = System.getProperty("aldenia.domain");
            server = StubServer.start(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)));
        }
        return server;
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
