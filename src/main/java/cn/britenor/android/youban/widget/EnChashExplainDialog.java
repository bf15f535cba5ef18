/*
 * Wraps a CustomWidthHeightDialog sized from the screen that shows an explanation layout. The
 * close icon is wired to the caller's listener, and touches outside the dialog do not cancel it.
 * The content text is set through the same builder that built the dialog.
 */
package cn.britenor.android.youban.widget;

import android.content.Context;
import android.view.View;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.util.ScreenHelper;

public class EnChashExplainDialog {
    private CustomWidthHeightDialog.Builder builder;
    private CustomWidthHeightDialog dialog;

    private Context context;

    private View.OnClickListener closeListener;

    public EnChashExplainDialog(Context context,View.OnClickListener listener) {
        this.context = context;
        this.closeListener = listener;
        builder = new CustomWidthHeightDialog.Builder(context);
        // The size is 70% of the screen width by 60% of the screen height, with the int cast
        // dropping fractions. For example, a 1080×1920 screen gives 756×1152 px.
        dialog = builder.style(R.style.AlertDialogStyle)
                .widthpx((int) (ScreenHelper.getScreenWidth() * 0.7)) // 宽度
                .heightpx((int) (ScreenHelper.getScreenHeight() * 0.6))// 高度
                .cancelTouchout(false).view(R.layout.dialog_enchash_explain)
                .addViewOnclick(R.id.iv_close, closeListener)
                .build();
    }

    /**
     * The text goes through the builder, not the dialog object, into the tv_content view of the
     * dialog layout.
     */
    public void setContent(String content) {
        builder.setViewContent(R.id.tv_content, content);
    }

    public void show() {
        // Both show and dismiss check for null before acting, so neither call throws when no
        // dialog exists.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
