/*
 * Relays screen events to the lock service: screen off pauses the lock, screen on shows it. Each
 * event looks up LockService.getInstance() again and is ignored when that returns null.
 */
package com.velrivel.fingerprintlock.prank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than screen on and off fall through with no effect.
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                LockService lockService = LockService.getInstance();

                if (lockService != null) {
                    lockService.pauseLock();
                }
                break;

            case Intent.ACTION_SCREEN_ON:
                lockService = LockService.getInstance();

                if (lockService != null) {
                    lockService.showLock();
                }
                break;
        }
    }
}
