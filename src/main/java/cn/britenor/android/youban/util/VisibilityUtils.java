/*
 * Shows a view or hides it with GONE, so a hidden view takes no layout space.
 */
package cn.britenor.android.youban.util;

import android.view.View;

/**
 * 设置控件的显示状态
 */
public class VisibilityUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }


    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

}
