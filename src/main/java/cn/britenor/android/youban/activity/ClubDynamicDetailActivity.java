/*
 * Shows one club dynamic fetched from the server. Once the views are bound, the WebView is
 * configured, a ClubApiImpl is created and the detail for the dynamicId extra is requested with
 * the session token. The reply handler has three outcomes. On success it fills the title, time and
 * HTML body. On an expired token it opens the login screen and finishes the open activities.
 * Otherwise it shows a toast. The back button only finishes the screen.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.response.GetDynamicDetailResponse;
import cn.britenor.android.youban.service.ClubApi;
import cn.britenor.android.youban.service.impl.ClubApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 俱乐部动态详情: the title, time and HTML content of one club dynamic.
 */
@EActivity(R.layout.activity_club_dynamic_detail)
public class ClubDynamicDetailActivity extends BaseActivity {

    @ViewById
    TextView titleView;
    @ViewById
    TextView timeView;
    @ViewById
    WebView contentView;

    /**
     * Filled from the launching intent's extras; it is the id sent to getDynamicDetail.
     */
    @Extra("dynamicId")
    int dynamicId;

    private ClubApi service;

    @AfterViews
    void initProgressDialog() {
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        // Scripts in the loaded HTML body are not run.
        contentView.getSettings().setJavaScriptEnabled(false);
        // The service must exist before loadDynamicDetail runs, because that call uses it at once.
        service = new ClubApiImpl();
        loadDynamicDetail();
    }

    private void loadDynamicDetail() {
        service.getDynamicDetail(this, dynamicId, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetDynamicDetailResponse getDynamicDetailResponse = JsonUtils.fromJson(responseBody, GetDynamicDetailResponse.class);
                if (getDynamicDetailResponse.isSuccess()) {
                    // A success without data leaves the views as the layout set them.
                    if (getDynamicDetailResponse.getData() != null) {
                        titleView.setText(getDynamicDetailResponse.getData().getTitle());
                        timeView.setText(getDynamicDetailResponse.getData().getCreateTime());
                        // The body is passed as data with a null base URL, in the same utf-8
                        // encoding set as the WebView default.
                        contentView.loadDataWithBaseURL(null, getDynamicDetailResponse.getData().getContent(), "text/html", "utf-8", null);
                    }
                } else if (getDynamicDetailResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubDynamicDetailActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(getDynamicDetailResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Only a failed exchange lands here; a reply the server refuses arrives in
                // onSuccess instead.
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    @Click(R.id.rl_back)
    void onBackClick(View view) {
        finish();
    }
}
