/*
 * Wraps AlertDialog.Builder in a fluent API whose button callbacks take a View. builder() must run
 * before any setter, because until then the builder field is null.
 */
package cn.britenor.android.youban.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Chained confirm dialog: builder() starts it, the setters fill title, message and the two
 * buttons, and show() opens it. Each button closes the dialog after running its listener.
 */
public class IOSAlertDialog {
    private Context context;
    private AlertDialog.Builder builder;

    public IOSAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Replaces the builder, so calling it again drops any title, message or buttons set before.
     */
    public IOSAlertDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public IOSAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public IOSAlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public IOSAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public IOSAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    /** The button's own view is what the listener receives. */
    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant AlertDialog passes, and getButton turns it into
                // that button's view. The cast holds because AlertDialog.Builder produced this
                // dialog.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    public void show() {
        // Builds and shows a fresh dialog on each call.
        builder.show();
    }
}
