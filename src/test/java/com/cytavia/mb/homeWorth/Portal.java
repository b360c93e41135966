package com.cytavia.mb.homeWorth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Test helper: starts the portal replacement once per JVM (call it in @BeforeClass, before any app
 * class reads URLContants) and waits for replies, which Volley and AsyncTask post to the main looper.
 */
public final class Portal {

    private Portal() {
    }

    public static String start() {
        return PortalServer.startForTests();
    }

    /** Idles the main looper until done holds, for 30 seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", done.getAsBoolean());
    }
}
