/*
 * Gives fragments one reusable progress dialog and a server-error report. onCreate builds the
 * dialog from the host activity. showMessage and showMessageRes reuse that dialog with an empty
 * title, and dismissProgress hides it.
 */
package cn.britenor.android.youban.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;

public class BaseFragment extends Fragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, after super.onCreate, so that the show and dismiss helpers have a dialog to
		// work on; getActivity() supplies its context.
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
		// Static, so it needs no fragment instance: it logs the throwable, then toasts one fixed
		// string resource.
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
		// A dialog already on screen is dismissed first, then given the new title and message and
		// shown again.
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
}
