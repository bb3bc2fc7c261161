/*
 * Robolectric test helpers that every test class uses through a static import. start must run
 * first in each test: it clears the non-final statics of the app's singletons, empties the list of
 * recorded players and installs MediaPlayer shadow hooks. The other helpers read the shadowed
 * window manager, vibrator and players, look up views in the LockOverlay's view, and drive touches
 * and the main looper's virtual clock.
 */
package com.velrivel.fingerprintlock.prank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in the tests: a new process for each test, and a device that plays the raw
 * sounds, recording the players it made.
 */
public class Host {

    /**
     * Filled by the create listener that start installs, in the order the players are created.
     */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();

    public static void start() throws IllegalAccessException {
        // Robolectric keeps statics between tests; a new process starts with them unset.
        for (Class<?> type : new Class<?>[]{LockOverlay.class, LockPreferences.class, LockUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // Null is the value a reference field holds when its class has just been
                    // loaded.
                    field.set(null, null);
                }
            }
        }
        players.clear();
        // Every data source counts as a 300 ms clip that prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The raw resources played so far, in order. */
    public static List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    public static List<View> windows() {
        WindowManager windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    public static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE));
    }

    public static View view(int id) {
        // findViewById returns null when the id is not in the overlay's view, so the casting
        // helpers below then fail.
        return LockOverlay.getInstance().getView().findViewById(id);
    }

    /** The drawable resource that the ImageView with this id shows. */
    public static int image(int id) {
        // getCreatedFromResId is the resource id that Robolectric records when a drawable is
        // loaded from a resource.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    public static TextView status() {
        return (TextView) view(R.id.denied_text);
    }

    public static void touch(int action) {
        // Down time, event time and coordinates are all zero; only the action changes between
        // calls.
        view(R.id.finger_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the next millis of virtual time; idle(0)
        // runs only tasks already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
