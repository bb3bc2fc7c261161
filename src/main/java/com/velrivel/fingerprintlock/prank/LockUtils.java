/*
 * Lazily builds and caches shared helpers: the typeface, inflater, vibrator and three animations,
 * plus a running-service check. Because each animation is one shared instance, a listener set on
 * it applies wherever that animation runs, so callers must set their own before starting it.
 */
package com.velrivel.fingerprintlock.prank;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class LockUtils {

    private static LayoutInflater inflater;

    private static Typeface typeface = null;

    private static Animation rotateAnimation = null, lineAnimation = null, shakeAnimation;

    private static Vibrator vibrator;

    public static Typeface getTypeface() {
        if (typeface == null) {
            // Loaded from the app assets once and reused for every text view.
            typeface = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), "fonts/Capture_it.ttf");
        }
        return typeface;
    }

    /**
     * Returns true only if a running service's class name equals serviceClass's full name.
     */
    public static boolean isServiceRunning(final Class<?> serviceClass, final Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for all running services, so none are skipped by a limit.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.rotate_finger_view);
        }
        return rotateAnimation;
    }

    public static Animation getLineAnimation() {
        if (lineAnimation == null) {
            // Returned as the same instance on every call, so its repeat listener is whichever
            // LockOverlay.show() set last.
            lineAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.line_move);
        }
        return lineAnimation;
    }

    public static Animation getShakeAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.shake);
        }
        return shakeAnimation;
    }

    public static LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    //lazy loading;
    public static Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }


}
