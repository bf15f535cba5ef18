/*
 * Counts down on a TextView used as a resend button: while ticking it is disabled and shows the
 * seconds left, and when done it is re-enabled with the end text.
 */
package cn.britenor.android.youban.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 重发验证码button的倒计时用法
 */

public class CountDownButtonTimer extends CountDownTimer {


    private TextView textView;
    /**
     * 结束后显示文字，默认为“重新获取”
     */
    private String endText;
    /**
     * 正常颜色
     */
    private int normalColor;
    /**
     * 计时颜色
     */
    private int timingColor;

    @Override
    public void onFinish() {
        if (normalColor != 0) textView.setTextColor(normalColor);
        textView.setText(endText);
        textView.setEnabled(true);
        if (textView != null) {
            this.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A color of 0 means none was given, so the current color is kept; onFinish follows the
        // same rule.
        if (timingColor != 0) textView.setTextColor(timingColor);
        textView.setEnabled(false);
        // Whole seconds by integer division, e.g. 45800 ms left shows 45秒重发.
        textView.setText((millisUntilFinished / 1000) + "秒重发");
    }

    /**
     * Default length of 60 seconds, used with a 1000 ms tick by the shorter constructors.
     */
    public final static int countDownMillis =60000;

   public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView
            btn,String endStrRid) {
        super(millisInFuture, countDownInterval);
        textView = btn;
        endText =  endStrRid;
    }

   public CountDownButtonTimer(TextView btn,String endStrRid) {
        super(countDownMillis, 1000);
        textView = btn;
        endText =  endStrRid;
    }

    public CountDownButtonTimer(TextView btn) {
        super(countDownMillis, 1000);
        textView = btn;
        endText =  "重新获取";
    }

    public CountDownButtonTimer(TextView tv_varify, int normalColor, int timingColor) {
        this(tv_varify);
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }
}
