/*
 * Settings activity that fills its screen from R.xml.preferences and starts LockService on each
 * creation when it is not already running.
 */
package com.velrivel.fingerprintlock.prank;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher's settings screen. It stores into the default preferences that LockPreferences
 * reads, and starts LockService unless it already runs.
 */
public class MainActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The check avoids a second start request, which would only call onStartCommand again.
        if (!LockUtils.isServiceRunning(LockService.class, this)) {
            startService(new Intent(this, LockService.class));
        }
    }
}
