/*
 * Static helpers for deciding whether a touch landed outside an EditText and for hiding the soft
 * keyboard.
 */
package cn.britenor.android.youban.util;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘操作
 */

public class KeyboardUtils {

    /**
     * 判断触屏位置是不是处于EditText 以外的其他屏幕位置
     *
     * @param ev 触屏事件
     * @return true , 范围外 ,false 范围内
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // A null or non-EditText view always counts as inside, so the caller leaves the keyboard
        // alone.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            // Bounds are in window coordinates, so the event must be too; comparisons are strict,
            // so with left 100 and width 200 a touch at x = 300 counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(IBinder windowToken, Context context) {
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
