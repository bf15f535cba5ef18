/*
 * Shows short or long toasts from a string or resource id through one shared Toast, using
 * MyApplication.appContext, which must be set before any call.
 */
package cn.britenor.android.youban.util;

import android.content.Context;
import android.widget.Toast;

import cn.britenor.android.youban.app.MyApplication;

public class ToastUtils {

    //全局管理类的toast，第一次调用时初始化
    private static Toast toast = null;

    /**
     * Private so the class is used only through its static methods.
     */
    private ToastUtils() {
    }


    private static void showToast(Context context, int resId, int duration) {
        display(context, resId, duration);
    }

    private static void showToast(Context context, String message, int duration) {
        display(context, message, duration);
    }

    public static void showShort(int resId) {
        display(MyApplication.appContext, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String message) {
        display(MyApplication.appContext, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        display(MyApplication.appContext, resId, Toast.LENGTH_LONG);
    }

    public static void showLong(String message) {
        display(MyApplication.appContext, message, Toast.LENGTH_LONG);
    }

    private static void display(Context context, int resId, int duration) {
        // Cancelling the previous toast first means a new message replaces the one on screen at
        // once instead of queueing behind it.
        if (toast != null) {
            toast.cancel();
        }
        // makeText with an int looks the id up as a string resource.
        toast = Toast.makeText(context, resId, duration);
        toast.show();
    }

    private static void display(Context context, String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }


}
