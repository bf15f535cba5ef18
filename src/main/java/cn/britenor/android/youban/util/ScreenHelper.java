/*
 * Static display helpers: a dp-to-pixel conversion that uses the caller's Context, and screen
 * width and height read from the application context's metrics.
 */
package cn.britenor.android.youban.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.britenor.android.youban.app.MyApplication;

/**
 * 屏幕尺寸
 */
public class ScreenHelper {

    private ScreenHelper() {
    }

    /**
     * A height in density-independent pixels (as a web page reports it) in this screen's pixels,
     * rounded.
     */
    public static int getScaledHeight(Context context, int height) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 33 at density 1.5 gives 49.5,
        // plus 0.5 is 50.
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        // Relies on MyApplication.appContext already being set when the width or height is first
        // asked for.
        return MyApplication.appContext.getResources().getDisplayMetrics();
    }
}
