/*
 * Gives fragments a reusable progress dialog and a server-error report, plus data loading tied to
 * visibility. setUserVisibleHint records visibility in userVisible and calls one of two hooks. On
 * true it calls onUserVisible, which by default calls the subclass's loadData; on false it calls
 * onUserInvisible, which is empty. Subclasses must implement loadData and may override either
 * hook.
 */
package cn.britenor.android.youban.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    /**
     * Holds the last value passed to setUserVisibleHint; it is false until that method is first
     * called.
     */
    protected boolean userVisible;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created from the host activity here, so that the show and dismiss helpers
        // have an instance.
        initProgressDialog();
    }

    /**
     * 请求框
     */
    private ProgressDialog progressDialog = null;

    private void initProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
    }
    /**
     * 服务器错误提示
     * @param t
     */
    public static void reportError(Throwable t) {
        LogUtils.logThrowable(t);
        ToastUtils.showShort(R.string.connected_server_error);
    }

    protected void onPrepare() {
    }

    /**
     * 请求框显示
     *
     * @param content
     */
    protected void showMessage(String content) {
        showProgress("",content);
    }

    /**
     * 请求框显示(字符串资源)
     *
     * @param contentRes
     */
    protected void showMessageRes(int contentRes) {
        showProgress("",getString(contentRes));
    }


    /**
     * 请求框显示
     *
     * @param title
     * @param content
     */
    private void showProgress(String title, String content) {
        // A showing dialog is dismissed, then retitled and shown with the new message; a back
        // press can cancel it, but a tap outside cannot.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    /**
     * 请求框取消
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is set before the hook runs, so overrides see the current value. By default,
        // each call with true runs loadData again, so repeated true hints cause repeated loads.
        if (isVisibleToUser) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    /**
     * 可见时加载数据
     */
    protected void onUserVisible() {
        loadData();
    }

    /**
     * 不可见
     */
    protected void onUserInvisible() {
    }


    protected abstract void loadData();
}
