/*
 * A single Robolectric run that follows the real start-up path end to end instead of calling the
 * overlay directly. The service is built from the intent the activity queued and then started, and
 * the screen-on broadcast reaches its receiver. Native graphics mode is needed so that drawing the
 * view produces real pixels for the PNG.
 */
package com.velrivel.fingerprintlock.prank;

import static com.velrivel.fingerprintlock.prank.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric, which plays only the device's part: it launches
 * the settings screen, creates the service that screen asks for, turns the screen on, then prints
 * what the lock shows and saves a picture of it to target/lock.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start request.
        Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the delivered broadcast and the overlay's posted work before its views are read.
        idle(0);

        View lock = LockOverlay.getInstance().getView();
        System.out.println("Date: " + ((TextView) view(R.id.scanning_date)).getText());
        System.out.println("Time: " + ((TextView) view(R.id.scanning_time)).getText());
        System.out.println("Lock: " + ((TextView) view(R.id.scanning_locker_detail)).getText()
                + (view(R.id.help_layout).getVisibility() == View.VISIBLE ? " (help shown)" : ""));

        // Uses the overlay root's laid-out size; createBitmap throws if the width or height is
        // zero.
        Bitmap picture = Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(picture));
        // The path is relative to the working directory, and opening fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/lock.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/lock.png");
    }
}
