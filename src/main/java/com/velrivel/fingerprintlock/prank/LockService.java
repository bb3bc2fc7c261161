/*
 * Android service that, while it exists, keeps a ScreenReceiver registered for screen-off and
 * screen-on broadcasts and publishes itself through a static field so showLock and pauseLock can
 * be reached without a binding. onCreate sets that field and registers the receiver; onDestroy
 * reverses both, so getInstance is non-null only between the two. showLock and pauseLock forward
 * to the LockOverlay singleton.
 */
package com.velrivel.fingerprintlock.prank;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ScreenReceiver registered, as the system sends screen on and off only to receivers
 * registered from code.
 */
public class LockService extends Service {

    /**
     * Only one service is tracked; each onCreate overwrites the reference.
     */
    private static LockService instance = null;

    private ScreenReceiver screenReceiver;

    /**
     * Null before the service is created and after it is destroyed.
     */
    public static LockService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after its process is killed, which runs
        // onCreate and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Android reports a leaked receiver if a service is destroyed while its receiver is still
        // registered.
        unregisterReceiver(screenReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void showLock() {
        LockOverlay.getInstance().show();
    }

    public void pauseLock() {
        LockOverlay.getInstance().dismissDelayed();
    }
}
