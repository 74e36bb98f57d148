package com.peltario.cover.storymaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/** Test support: the stub backend on a free local port, and waiting for the app's own async work. */
public final class TestBackend {
    private TestBackend() {
    }

    /** Starts the stub backend and points the app's settings at it. */
    public static StubBackend start() throws Exception {
        // Port 0 takes any free port, so tests never clash with a backend on the configured port.
        StubBackend backend = new StubBackend(0, Paths.get("stubs/backend/data"), "local-dev-key");
        AppMainApplication.apiBaseUrl = "http://localhost:" + backend.getPort() + "/";
        // The media url is derived from the api url, so images come from the same stub server.
        AppMainApplication.mediaBaseUrl = AppMainApplication.apiBaseUrl + "media/";
        return backend;
    }

    /** Runs the main looper (real time passing) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor advances the looper clock 50 ms and runs due tasks. The sleep gives real
            // background threads (network, Glide) time to post results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
