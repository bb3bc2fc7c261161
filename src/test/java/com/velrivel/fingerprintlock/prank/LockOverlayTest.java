/*
 * Robolectric tests of the lock overlay. Each test starts from a fresh Host with the overlay shown
 * and its posted work run. The tests check the window it adds, the outcome of holding a finger
 * versus lifting it, the delayed resets and removals timed on the virtual clock, and the help
 * hints and their stored preference.
 */
package com.velrivel.fingerprintlock.prank;

import static com.velrivel.fingerprintlock.prank.Host.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        LockOverlay.getInstance().show();
        // Runs the posted work from show, so the first assertions see the overlay's initial state.
        idle(0);
    }

    @Test
    public void showAddsOneFullScreenWindowWithTodaysDateAndTime() {
        assertEquals(1, windows().size());
        View root = windows().get(0);
        assertNotNull(root.getWindowToken());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        Date now = new Date();
        TextView date = (TextView) view(R.id.scanning_date);
        assertEquals(LockConfig.dateFormat.format(now), date.getText().toString());
        assertEquals(LockConfig.timeFormat.format(now), ((TextView) view(R.id.scanning_time)).getText().toString());
        assertSame(LockUtils.getTypeface(), date.getTypeface());
        assertEquals(R.drawable.theme_lock, image(R.id.scanning_locker));

        // A second show while the overlay is already up must not add another window.
        LockOverlay.getInstance().show();
        idle(0);
        assertEquals(1, windows().size());
    }

    @Test
    public void fingerHeldThroughTwoScansGrantsAccess() {
        touch(MotionEvent.ACTION_DOWN);
        // Without advancing the clock, the held touch already yields both beeps and the grant.
        idle(0);

        assertEquals(Arrays.asList(R.raw.beep, R.raw.beep, R.raw.granted), sounds());
        assertEquals("Access Granted", status().getText().toString());
        // After the grant, lifting the finger no longer changes the status.
        touch(MotionEvent.ACTION_UP);
        assertEquals("Access Granted", status().getText().toString());
        // The window is removed exactly 1000 ms after the grant: it is still there at 999 and gone
        // at 1000.
        idle(999);
        assertEquals(1, windows().size());
        idle(1);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void fingerLiftedEarlyDeniesAccessUntilTheNextTouch() {
        touch(MotionEvent.ACTION_DOWN);
        // Lifting at once, with no idling, ends the scan before any beep, so only the denial sound
        // plays.
        touch(MotionEvent.ACTION_UP);

        assertEquals(Collections.singletonList(R.raw.denied), sounds());
        assertEquals(500, vibrator().getMilliseconds());
        assertEquals("Access Denied", status().getText().toString());
        assertEquals(Color.RED, status().getCurrentTextColor());
        assertEquals(R.drawable.fingerprint_acces_denied, image(R.id.finger_area));
        assertEquals(R.drawable.theme_lock_access_denied, image(R.id.scanning_locker));

        // A new touch stops the denial's sound, vibration and pending reset.
        idle(100);
        touch(MotionEvent.ACTION_DOWN);
        assertTrue(vibrator().isCancelled());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        touch(MotionEvent.ACTION_UP);
        // Timed from the second denial at 100 ms. At 700 the status still shows, which rules out
        // the first denial's reset still being pending. By 750 it has reset, so the reset delay is
        // above 600 and at most 650 ms.
        idle(600);
        assertEquals(View.VISIBLE, status().getVisibility());

        idle(50);
        assertEquals(View.GONE, status().getVisibility());
        assertEquals(R.drawable.fingerprint_area, image(R.id.finger_area));
        assertEquals(R.drawable.theme_lock, image(R.id.scanning_locker));
    }

    @Test
    public void helpLeadsFromTapHintToThumbHintAndCanBeTurnedOff() {
        // With nothing stored, the help layer and its tap hint start out visible and the hand
        // animation is running.
        assertEquals(View.VISIBLE, view(R.id.help_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.finger_tap).getVisibility());
        assertTrue(((AnimationDrawable) view(R.id.hand_lock).getBackground()).isRunning());

        // Tapping the lock image replaces the tap hint with the thumb hint and puts the scan
        // instruction in the status.
        view(R.id.scanning_locker).performClick();
        assertEquals(View.GONE, view(R.id.finger_tap).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.thumb_layout).getVisibility());
        assertEquals("Please scan your finger for 2 Second", status().getText().toString());

        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, view(R.id.thumb_layout).getVisibility());

        ((CheckBox) view(R.id.check_help)).performClick();
        assertTrue(LockPreferences.getPreferences().getBoolean("help_preview", false));
    }

    @Test
    public void helpTickedBeforeTappingStaysOffOnTheNextShow() {
        ((CheckBox) view(R.id.check_help)).performClick();
        // Dismissing and idling 400 ms removes the window. The next show, with help_preview stored
        // as true, gives no thumb hint or status when the lock is tapped.
        LockOverlay.getInstance().dismissDelayed();
        idle(400);
        LockOverlay.getInstance().show();

        view(R.id.scanning_locker).performClick();
        assertEquals(View.GONE, view(R.id.thumb_layout).getVisibility());
        assertEquals(View.GONE, status().getVisibility());
    }
}
