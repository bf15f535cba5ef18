/*
 * Base of every screen. onCreate builds a progress dialog for the instance and adds the screen to
 * MyApplication's list, and onDestroy dismisses the dialog and removes the screen again, so that
 * the list holds exactly the screens that are still alive. showProgress and the dismiss methods
 * drive the one dialog that the request callbacks use.
 */
package cn.britenor.android.youban.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.britenor.android.youban.app.MyApplication;

/**
 * Shared base for the screens: owns one progress dialog per instance and registers the screen
 * with MyApplication, so that a token time-out can close every open screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 请求框
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here, before the subclass's @AfterViews method first shows it.
        progressDialog = new ProgressDialog(this);
        // Registration pairs with removeActivity in onDestroy; a screen that overrides onCreate
        // must call super for this step to happen.
        MyApplication.getInstance().addActivity(this);
    }

    /**
     * AndroidAnnotations 3.x's HasViews declares the plain form; the framework's is generic.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 请求框显示
     *
     * @param content
     */
    public void showProgress(String content) {
        // The one-argument form always passes an empty title, so only the message shows.
        showProgress("", content);
    }

    /**
     * 请求框显示
     *
     * @param title
     * @param content
     */
    private void showProgress(String title, String content) {
        // A showing dialog is dismissed before it is reused with the new title and message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The same dialog object is reused for every request, so a second request replaces the
        // first one's text.
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
        // Taps outside the dialog do not close it; it stays until dismissProgress is called.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 请求框取消
     */
    public void dismissProgress() {
        // Dismissing a dialog that is not showing has no effect, so this method may be called more
        // than once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same as dismissProgress, kept as a second name for it.
     */
    public void dismissProgressDialog() {
        dismissProgress();
    }

    /**
     * Despite its name, it only dismisses the dialog.
     */
    public void showProgressDialogDismiss() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so it does not stay attached to a finished window.
        dismissProgress();
        // Removal keeps finishAllActivities from calling finish on a screen that has already been
        // destroyed.
        MyApplication.getInstance().removeActivity(this);
    }
}
