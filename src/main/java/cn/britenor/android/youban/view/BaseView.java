/*
 * A base for view holders: inflating a layout, then letting a subclass look up its widgets and
 * load data. The constructor calls initView before initData but does not call bindListeners.
 */
package cn.britenor.android.youban.view;

import android.content.Context;
import android.view.View;

public abstract class BaseView {

	private View view;
	private Context context;

	public BaseView(Context context, int resId) {
		this.context=context;
		view = View.inflate(context, resId, null);
		// Runs before the subclass's own field initializers, so those fields are not yet set
		// inside initView and initData.
		initView(view);
		initData();
	}

	public View getView() {
		return view;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 初始化操作
	 */
	public abstract void initData();
	
	/**
	 * 查找控件
	 */
	public abstract void initView(View view);
	
	/**
	 * 绑定事件
	 */
	public abstract void bindListeners();

}
