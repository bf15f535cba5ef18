/*
 * Null-tolerant helpers for setting text, images, backgrounds, colors and drawables on views. Most
 * setters return quietly on a null view, and empty content is replaced by a default, usually the
 * empty string. The focus, color and drawable helpers expect non-null arguments, and the color and
 * drawable ones choose an API by platform level.
 */
package cn.britenor.android.youban.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

public class TextViewUtils {

    /**
     * 获取焦点
     */
    public static void focusEditText(EditText editText) {
        // Both focus flags are set first, since requestFocus has no effect on a view that cannot
        // take focus.
        editText.setFocusable(true);// 设置输入框可聚集
        editText.setFocusableInTouchMode(true);// 设置触摸聚焦
        editText.requestFocus();// 请求焦点
    }

    /**
     * 获取TextView去掉首尾空白的文字内容，若textView为null则返回""
     */
    public static String getText(TextView textView) {

        String text = "";
        if (textView != null) {
            // Trimming means a field holding only spaces reads as empty.
            text = textView.getText().toString().trim();
        }
        return text;
    }


    public static void setImageRes(ImageView iv, int resId) {
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }



    public static void setTextColorAndSize(TextView textView ,int color, int size){
        if(textView != null) {
            textView.setTextColor(color);
            // setTextSize with a plain number takes the size in scaled pixels (sp).
            textView.setTextSize(size);
        }
    }

    public static void setText(TextView textView, String content) {
        setTextOrDefault(textView, content, "");
    }

    public static void setText(TextView textView, String content, TextView.BufferType type) {
        setTextOrDefault(textView, content, "", type);
    }

    public static void setFormattedText(TextView textView, String content, Object... values) {
        // Formats first, e.g. pattern %d条 with 3 gives 3条, then applies the empty-to-blank rule.
        setTextOrDefault(textView, format(content, values), "");
    }

    public static void setHtml(TextView textView, String content) {
        if (textView != null) {
            if (StringUtils.isNotEmpty(content)) {
                // Content is parsed as HTML, so tags render as styling rather than showing
                // literally.
                textView.setText(Html.fromHtml(content));
            } else {
                textView.setText("");
            }
        }
    }

    public static void setTextOrDefault(TextView textView, String content, String defaultContent) {
        if (textView != null) {
            // isNotEmpty treats only null and "" as empty; a string of spaces is shown as given.
            if (StringUtils.isNotEmpty(content)) {
                textView.setText(content);
            } else {
                textView.setText(defaultContent);
            }
        }
    }

    public static void setTextOrDefault(TextView textView, String content, String defaultContent, TextView.BufferType type) {
        if (textView != null) {
            if (StringUtils.isNotEmpty(content)) {
                textView.setText(content, type);
            } else {
                textView.setText(defaultContent, type);
            }
        }
    }

    public static void setText(TextView textView, int res) {
        if (textView != null) {
            try {
                // Shows the number itself, not a string resource: 42 displays as 42.
                textView.setText("" + res);
            } catch (Exception e) {
                e.printStackTrace();
                textView.setText("");
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void setTextColorRes(Context context, TextView textView, int color) {
        // From Android M on, the two-argument getColor is used with no theme; older levels use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getResources().getColor(color, null));
        } else {
            textView.setTextColor(context.getResources().getColor(color));
        }
    }


    public static void setCompoundDrawables(Context context, TextView textView, int left, int top, int right, int bottom) {
        // Below API 17 the ids go to absolute left and right; from 17 on they go to start and end,
        // which swap sides in right-to-left layouts. An id of 0 leaves that side empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public static Drawable getDrawableCompat(Context context, int res) {
        // Picks the two-argument getDrawable with no theme on Lollipop and later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getResources().getDrawable(res) : context.getResources().getDrawable(res, null);
    }

    @SuppressWarnings("all")
    public static String format(String content, Object... values) {
        // Uses the default locale and throws if the values don't match the pattern.
        return String.format(content, values);
    }

    public static void clearText(TextView textView) {
        if (textView != null) {
            textView.setText("");
        }
    }
}
