/*
 * Application subclass that saves itself in a static field when created, giving code without its
 * own Context, such as the test helpers, an application Context.
 */
package com.velrivel.fingerprintlock.prank;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The running application, set when it is created.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
