/*
 * Stand-in for the iMin devices' system property reader (vendor library, not available here).
 * It reads the same values from android.os.Build.
 */
package com.galvedex.library;

import android.os.Build;

public class SystemPropManager {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSn() {
        return Build.SERIAL;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
