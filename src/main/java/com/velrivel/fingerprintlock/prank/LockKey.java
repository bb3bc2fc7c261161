/*
 * Holds one static string key, assigned once in a static initializer.
 */
package com.velrivel.fingerprintlock.prank;

public class LockKey {

    public static String key;

    static {
        key = "YOUR_TEST_DEVICE_ID";
    }

}
