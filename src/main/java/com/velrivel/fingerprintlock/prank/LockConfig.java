/*
 * Holds the fixed settings of the lock overlay: status strings, text colours, date and time
 * formats, sound resources and the window parameters LockOverlay uses to add its view. The arrays
 * are read by position, so the indexes used in LockOverlay must match the order here.
 */
package com.velrivel.fingerprintlock.prank;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LockConfig {

    /**
     * Read from MyApplication's resources during class initialisation; LockOverlay uses index 0
     * for granted, 1 for denied and 2 for scanning.
     */
    public static final String[] messages = {

            MyApplication.getInstance().getResources().getString(R.string.access_granted_string),
            MyApplication.getInstance().getResources().getString(R.string.access_denied_string),
            MyApplication.getInstance().getResources().getString(R.string.scanning_string)};


    /**
     * colors[themeIndex] colours the scanning text, so a theme index must be 0 to 3; index 3 is
     * also the denial colour.
     */
    public static final int[] colors = {Color.GREEN, Color.WHITE, 0xFF03ACB3, Color.RED};

    public static final Locale locale = new Locale("en");

    public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

    /**
     * Index 0 is the granted sound, 1 the scan beep and 2 the denial.
     */
    private static int[] sounds = {R.raw.granted, R.raw.beep, R.raw.denied};

    /**
     * Twelve-hour pattern, so 19:05 prints as 07:05 followed by the AM/PM marker.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.UK);

    public static int getSoundResource(int sound) {
        // Indexes the array directly, so any value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return sounds[sound];
    }

    public static LayoutParams createLayoutParams() {
        // TYPE_SYSTEM_ERROR places the view above other windows; the 1024 sizes are only initial
        // and are replaced by MATCH_PARENT below.
        LayoutParams params = new LayoutParams(
                1024,
                1024,
                LayoutParams.TYPE_SYSTEM_ERROR,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);


        params.gravity = Gravity.TOP;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        // Switches the button backlight off while this window is shown.
        params.buttonBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_OFF;

        return params;
    }
}
