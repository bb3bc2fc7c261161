/*
 * Tests of the settings activity. It must start LockService only when the ActivityManager lists no
 * running instance. Preferences changed on its screen must reach the lock overlay: the theme's
 * colour and lock images, and the switches for sound and vibration.
 */
package com.velrivel.fingerprintlock.prank;

import static com.velrivel.fingerprintlock.prank.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void launch() {
        // setup drives the activity through create, start, resume and visible, so onCreate's
        // service check has already run on return.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsLockServiceUnlessItRuns() {
        launch();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());

        // With LockService listed among the running services, the second launch must queue no
        // start intent.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, LockService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        launch();
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void pickedThemeSetsScanningColourAndLockImage() {
        // Stored before launch, as if the help box had been ticked.
        LockPreferences.getPreferences().edit().putBoolean("help_preview", true).apply();
        launch();
        ((ListPreference) activity.findPreference("themesIndex")).setValue("2");

        // Shown only after the new theme value has been stored.
        LockOverlay.getInstance().show();
        touch(MotionEvent.ACTION_DOWN);

        // Theme index 2 gives the scanning status LockConfig.colors[2] and the lock drawable, and
        // a denial switches the image to access_denied_lock.
        assertEquals(LockConfig.colors[2], status().getCurrentTextColor());
        assertEquals(R.drawable.lock, image(R.id.scanning_locker));
        touch(MotionEvent.ACTION_UP);
        assertEquals(R.drawable.access_denied_lock, image(R.id.scanning_locker));
    }

    @Test
    public void soundAndVibrationCanBeTurnedOff() {
        launch();
        ((CheckBoxPreference) activity.findPreference("enableSound")).setChecked(false);
        ((CheckBoxPreference) activity.findPreference("enableVibration")).setChecked(false);

        LockOverlay.getInstance().show();
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);

        // The denial still happens, but with both switches off no player is created and the
        // vibrator never runs.
        assertEquals("Access Denied", status().getText().toString());
        assertTrue(sounds().isEmpty());
        assertFalse(vibrator().isVibrating());
    }
}
