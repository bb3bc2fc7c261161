/*
 * Draws a full-screen fake fingerprint scanner as a system window and runs the scan on touch.
 * show() inflates and adds the layout only when rootView is null, so rootView doubles as the shown
 * flag; onAccessGranted and dismissDelayed remove it and set it back to null. Pressing the finger
 * area starts the shared line and rotate animations, and the line animation's second repeat sets
 * granted and dismisses; lifting earlier shows a denial that hideRunnable clears 650 ms later. For
 * theme 0 without help_preview, a tap hint is shown first, and tapping the locker swaps it for a
 * thumb prompt.
 */
package com.velrivel.fingerprintlock.prank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Date;

public class LockOverlay {

    /**
     * Single shared overlay returned by getInstance; created lazily and never replaced.
     */
    private static LockOverlay instance = null;

    private View rootView = null;

    private WindowManager windowManager;

    private ImageView lockerView, scanLine, scannerView, fingerArea, handLock, fingerCircle;

    private TextView statusText, dateView, timeView, lockerDetail;

    private Handler handler = new Handler();

    /**
     * Counts repeats of the line animation within one press; reset on its start and end.
     */
    private int repeatCount = 0;

    /**
     * granted is set once the scan succeeds and tells the touch listener to skip the denial on
     * ACTION_UP.
     */
    private boolean clicked = false, granted = false;

    private AnimationDrawable fingerAnimation;

    private RelativeLayout fingerTap;

    private FrameLayout thumbLayout;

    private MediaPlayer mediaPlayer;

    private Date date;

    private int themeIndex;

    private Animation zoomAnimation;

    private LinearLayout helpLayout;

    public static LockOverlay getInstance() {
        if (instance == null) {
            instance = new LockOverlay();
        }

        return instance;
    }

    /**
     * Reads enableSound on each call, so a settings change takes effect on the next sound.
     */
    private void playSoundIfEnabled(int sound) {
        if (LockPreferences.getPreferences().getBoolean("enableSound", true)) {
            playSound(sound);
        }
    }

    private void vibrate() {
        LockUtils.getVibrator().vibrate(500);
    }



    /**
     * Theme 0 has its own lock image; every other theme shares the plain one.
     */
    private void resetLockerImage() {

        if (themeIndex == 0) {
            lockerView.setImageResource(R.drawable.theme_lock);
        }
        else {
            lockerView.setImageResource(R.drawable.lock);
        }

    }

    /**
     * Clearing both animations stops the scan so the line does not keep repeating after a lift or
     * a grant.
     */
    private void hideScanLine() {
        scanLine.setVisibility(View.INVISIBLE);

        scanLine.clearAnimation();
        scannerView.clearAnimation();
    }

    public void playSound(int sound) {
        // A new player is created per call and the field keeps only the newest, which the touch
        // listener stops on the next press.
        mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), LockConfig.getSoundResource(sound));
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        // Each player releases itself when it finishes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });
    }

    public void onAccessGranted() {
        // A null window token means the view is not attached, so nothing is shown or removed.
        if (rootView.getWindowToken() != null) {
            statusText.setText(LockConfig.messages[0]);
            playSoundIfEnabled(0);

            // The one-second delay leaves the granted text and sound visible before the view is
            // removed; rootView becomes null so the next show() builds a fresh overlay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    granted = false;
                    windowManager.removeViewImmediate(rootView);
                    rootView = null;
                }
            }, 1000);
        }
    }

    /**
     * Posted 650 ms after a denial to bring the finger area, status text and lock image back to
     * their idle state.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fingerArea.setImageResource(R.drawable.fingerprint_area);
            statusText.setVisibility(View.GONE);
            statusText.clearAnimation();

            resetLockerImage();
        }
    };

    public void dismissDelayed() {
        try {
            // Checks rootView inside the runnable because onAccessGranted may already have removed
            // the view within those 400 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        granted = false;
                        windowManager.removeViewImmediate(rootView);
                        rootView = null;
                    }
                }
            }, 400);

        } catch (IllegalArgumentException iae) {

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public void show() {
        if (rootView == null) {
            // The stored themesIndex is honoured only when help_preview is true; otherwise theme 0
            // is forced.
            if (LockPreferences.getPreferences().getBoolean("help_preview", false)) {
                themeIndex = Integer.parseInt(LockPreferences.getPreferences().getString("themesIndex", "0"));
            }
            else {
                themeIndex = 0;
            }

            rootView = LockUtils.getLayoutInflater().inflate(R.layout.fingerscanner, null);
            rootView.bringToFront();

            windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // The view is added before its children are looked up, so the window exists even if a
            // later step fails.
            windowManager.addView(rootView, LockConfig.createLayoutParams());

            fingerArea = rootView.findViewById(R.id.finger_area);
            lockerView = rootView.findViewById(R.id.scanning_locker);
            statusText = rootView.findViewById(R.id.denied_text);
            resetLockerImage();

            lockerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clicked = true;

                    // Acts only while the tutorial tap hint is visible, replacing it with the
                    // thumb prompt and a zooming circle.
                    if (themeIndex == 0 && fingerTap != null && fingerTap.getVisibility() == View.VISIBLE) {
                        fingerTap.setVisibility(View.GONE);
                        thumbLayout = rootView.findViewById(R.id.thumb_layout);
                        thumbLayout.setVisibility(View.VISIBLE);

                        zoomAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.finger_circle_zoom);
                        fingerCircle = rootView.findViewById(R.id.finger_circle);
                        fingerCircle.startAnimation(zoomAnimation);

                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Please scan your finger for 2 Second");
                        statusText.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.textview_fade));
                        statusText.setTextColor(Color.WHITE);
                    }
                }
            });


            dateView = rootView.findViewById(R.id.scanning_date);
            date = new Date();
            // One Date is used for both views so the date and time shown agree.
            dateView.setText(LockConfig.dateFormat.format(date));

            timeView = rootView.findViewById(R.id.scanning_time);
            timeView.setText(LockConfig.timeFormat.format(date));

            lockerDetail = rootView.findViewById(R.id.scanning_locker_detail);

            scanLine = rootView.findViewById(R.id.scanning_line);

            dateView.setTypeface(LockUtils.getTypeface());
            timeView.setTypeface(LockUtils.getTypeface());
            lockerDetail.setTypeface(LockUtils.getTypeface());
            statusText.setTypeface(LockUtils.getTypeface());

            scannerView = rootView.findViewById(R.id.scanner_view);
            // The rotate animation is shared through LockUtils, so any listener left from earlier
            // use is cleared.
            LockUtils.getRotateAnimation().setAnimationListener(null);

            // The line animation is also shared; its listener is replaced on each show() so it
            // updates this overlay's current state.
            LockUtils.getLineAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    repeatCount = 0;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    repeatCount = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    playSoundIfEnabled(1);
                    repeatCount++;
                    // Two full repeats means the finger was held long enough. Setting granted
                    // first stops the later ACTION_UP from showing a denial.
                    if (repeatCount == 2) {
                        granted = true;
                        hideScanLine();

                        onAccessGranted();
                    }
                }
            });

            // Touches reach the scan logic only through the finger area.
            fingerArea.setOnTouchListener(touchListener);

            clicked = false;
            // The tap hint of an earlier overlay must not count as this one's tutorial.
            fingerTap = null;

            // The help tutorial appears only for theme 0 when help_preview is off; ticking the box
            // saves help_preview so later overlays skip it.
            if (themeIndex == 0 && !LockPreferences.getPreferences().getBoolean("help_preview", false)) {
                helpLayout = rootView.findViewById(R.id.help_layout);
                helpLayout.setVisibility(View.VISIBLE);

                ((AppCompatCheckBox) rootView.findViewById(R.id.check_help)).setChecked(LockPreferences.getPreferences().getBoolean("help_preview", false));
                ((AppCompatCheckBox) rootView.findViewById(R.id.check_help)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        LockPreferences.getPreferences().edit().putBoolean("help_preview", isChecked).apply();
                    }
                });

                fingerTap = rootView.findViewById(R.id.finger_tap);
                fingerTap.setVisibility(View.VISIBLE);

                handLock = rootView.findViewById(R.id.hand_lock);
                // The hand image's background must be an AnimationDrawable or this cast throws.
                fingerAnimation = (AnimationDrawable) handLock.getBackground();
                fingerAnimation.start();

                TextView text = rootView.findViewById(R.id.finger_alert);
                text.setTypeface(LockUtils.getTypeface());
                text.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.textview_fade));

            }
        }
    }

    /**
     * Returning true consumes ACTION_DOWN, which Android requires before it delivers the matching
     * ACTION_UP to this listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The first press after the thumb prompt removes that prompt and stops the
                    // fading text.
                    if (themeIndex == 0 && thumbLayout != null && thumbLayout.getVisibility() == View.VISIBLE) {
                        thumbLayout.setVisibility(View.GONE);
                        statusText.clearAnimation();
                    }

                    LockUtils.getVibrator().cancel();
                    // Cancels a pending reset from an earlier denial so it cannot hide the
                    // scanning text during this press.
                    handler.removeCallbacks(hideRunnable);

                    if (LockPreferences.getPreferences().getBoolean("enableSound", true)) {
                        try {
                            // Stops a sound still playing from the last attempt so it does not
                            // overlap the new scan beeps.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }

                    statusText.setVisibility(View.VISIBLE);
                    // The theme index picks the text colour, e.g. theme 0 gives colors[0].
                    statusText.setTextColor(LockConfig.colors[themeIndex]);
                    statusText.setText(LockConfig.messages[2]);

                    scanLine.setVisibility(View.VISIBLE);
                    // Starting the line animation fires onAnimationStart, which sets repeatCount
                    // to 0 for this press.
                    scanLine.startAnimation(LockUtils.getLineAnimation());
                    scannerView.startAnimation(LockUtils.getRotateAnimation());


                    break;

                case MotionEvent.ACTION_UP:
                    // A lift before the second repeat is a failed scan; after a grant it is
                    // ignored.
                    if (!granted) {
                        playSoundIfEnabled(2);

                        if (LockPreferences.getPreferences().getBoolean("enableVibration", true)) {
                            vibrate();
                        }
                        // Stopping the animations here prevents a repeat from granting access
                        // after the finger has lifted.
                        hideScanLine();

                        fingerArea.setImageResource(R.drawable.fingerprint_acces_denied);
                        statusText.setText(LockConfig.messages[1]);
                        statusText.setTextColor(LockConfig.colors[3]);
                        statusText.startAnimation(LockUtils.getShakeAnimation());

                        if (themeIndex == 0) {
                            lockerView.setImageResource(R.drawable.theme_lock_access_denied);
                        }

                        else {
                            lockerView.setImageResource(R.drawable.access_denied_lock);
                        }

                        // The denial images and text stay for 650 ms before hideRunnable restores
                        // the idle view.
                        handler.postDelayed(hideRunnable, 650);
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * Returns null whenever the overlay is not shown.
     */
    public View getView() {
        return this.rootView;
    }

}
