/*
 * Lazily creates and caches the app's default SharedPreferences, which hold the sound, vibration,
 * help and theme settings the overlay reads.
 */
package com.velrivel.fingerprintlock.prank;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockPreferences {

    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        }
        return preferences;
    }
}
