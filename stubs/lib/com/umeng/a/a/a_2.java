package com.umeng.a.a;

import android.util.Log;

/**
 * Stand-in for the push SDK's logger, under the name the app's push service uses: writes through
 * android.util.Log.
 */
public class a_2 {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
