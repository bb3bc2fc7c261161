/*
 * Tests that a created LockService turns screen broadcasts, sent through the application context,
 * into showing and removing the lock, and that it stops reacting once it is destroyed.
 */
package com.velrivel.fingerprintlock.prank;

import static com.velrivel.fingerprintlock.prank.Host.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static void screen(String action) {
        MyApplication.getInstance().sendBroadcast(new Intent(action));
        // Broadcasts reach their receivers through the main looper, so they take effect only after
        // idling.
        idle(0);
    }

    @Test
    public void screenOnShowsTheLockAndScreenOffTakesItAway() {
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(1, windows().size());
        screen(Intent.ACTION_SCREEN_OFF);
        // Screen off removes the window only after a delay, and 400 ms of idling covers it.
        assertEquals(1, windows().size());
        idle(400);
        assertTrue(windows().isEmpty());

        service.destroy();
        assertNull(LockService.getInstance());
        // Once the service is destroyed its receiver is unregistered, so screen on adds no window.
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(windows().isEmpty());
    }
}
