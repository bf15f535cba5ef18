/*
 * Creates or edits one quick reply template for evaluations. With the "isAdd" extra true the form
 * starts empty; otherwise it is filled from the passed QuickComment. On confirm the trimmed text
 * goes to CommentApi through addQuickComment or updateQuickComment, and a successful reply posts
 * Beans.TempletChanged and closes the screen.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.impl.CommentApiImpl;
import cn.britenor.android.youban.service.CommentApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.QuickComment;
import cn.britenor.android.youban.response.EmptyResponse;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 添加/修改评价回复
 */

@EActivity(R.layout.activity_club_addormodify_evaluate_back_templet)
public class ClubAddOrModifyEvaluateBackTempletActivity extends BaseActivity {

	@ViewById TextView titleView;
	@ViewById EditText contentEditText;

	/**
	 * adding stays false when the extra is absent, which puts the screen in edit mode; edit mode
	 * reads quickComment in initData and on confirm, so that extra must then be present.
	 */
	@Extra("isAdd") boolean adding;
	@Extra("quickComment") QuickComment quickComment;

	private CommentApi evaluateApi;

	/**
	 * Holds the trimmed text from the last confirm press; this is the text sent to the server.
	 */
	private String content;

	@AfterViews
	void initProgressDialog() {
		initData();
	}

	private void initData() {
		evaluateApi = new CommentApiImpl();

		if (!adding) {
			titleView.setText("修改回评");
			contentEditText.setText(quickComment.getQuickCommentsContent());
		} else {
			titleView.setText("新增回评");
		}
	}

	@Click({R.id.rl_back, R.id.rl_confirm})
	void onButtonClick(View v) {
		switch(v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_confirm:
				// Trimming first means text made only of spaces counts as empty and is rejected
				// with a toast, with no request sent.
				content = contentEditText.getText().toString().trim();
				if (StringUtils.isEmpty(content))
					ToastUtils.showShort("请输入评价内容");
				else{
					if (adding) { // 新增
						evaluateApi.addQuickComment(this, 5, content,
								UserSession.getToken(this), new HttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode, Header[] headers, String responseBody) {
										// Three outcomes: success posts TempletChanged to EventBus
										// subscribers and finishes; an expired token opens
										// LoginActivity before finishing all activities; any other
										// failure shows the server's message.
										EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody,
												EmptyResponse.class);
										if (emptyResponse.isSuccess()) {
											ToastUtils.showShort("新增评价成功");
											EventBus.getDefault().post(new Beans.TempletChanged());
											finish();
										} else if (emptyResponse.isTokenTimeout()) {
											LoginActivity_.intentBuilder(ClubAddOrModifyEvaluateBackTempletActivity.this).
													start();
											MyApplication.getInstance().finishAllActivities();
										} else
											ToastUtils.showShort(emptyResponse.getMsg());
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, String responseBody,
														  Throwable error) {
										// Connection-level failures show a fixed toast and leave
										// the screen open with the typed text.
										ToastUtils.showShort("服务器连接失败");
									}
								});
					} else { // 修改
						// Only the content changes: the id and the start value are sent back
						// exactly as read from the existing QuickComment.
						evaluateApi.updateQuickComment(this,
								quickComment.getQuickCommentsId(),
								quickComment.getQuickCommentsStart(),
								content,
								UserSession.getToken(this),
								new HttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseBody) {
								EmptyResponse
										emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
								if (emptyResponse.isSuccess()) {
									ToastUtils.showShort("修改评价成功");
									EventBus.getDefault().post(new Beans.TempletChanged());
									finish();
								} else if (emptyResponse.isTokenTimeout()) {
									LoginActivity_.intentBuilder(ClubAddOrModifyEvaluateBackTempletActivity.this).
											start();
									MyApplication.getInstance().finishAllActivities();
								} else
									ToastUtils.showShort(emptyResponse.getMsg());
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseBody,
												  Throwable error) {
								ToastUtils.showShort("服务器连接失败");
							}
						});
					}
				}
				break;
		}
	}

}
