/*
 * Shows a single system message. It reads infoId and token from the launching intent and asks
 * UserApiImpl for that message's detail. The title, creation time and HTML content of the first
 * returned item are stored in fields. The callback then posts to messageHandler, which copies
 * those fields into two TextViews and a WebView. The server-error and connection-failure paths
 * also post the message, so the views are refreshed whatever the response.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.response.GetMessageDetailResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_system_message_detail)
public class SystemMessageDetailActivity extends BaseActivity {

    @ViewById
    TextView titleView;
    @ViewById
    TextView timeView;
    @ViewById
    WebView contentView;
    /**
     * Stays 0 when the intent has no "infoId" extra, and that 0 is then sent as the id.
     */
    @Extra("infoId")
    int infoId;
    @Extra("token")
    String token;
    private String title, createTime, content;
    /**
     * Replaced by a new UserApiImpl on each loadMessageDetail call.
     */
    private UserApi apiClient;

    /**
     * Runs once the views are bound. initSettings has to run first because it configures
     * contentView before the response can load HTML into it.
     */
    @AfterViews
    void initProgressDialog() {

        initSettings();
        loadMessageDetail();

    }

    private void initSettings() {
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript is switched off, so scripts in the message HTML do not execute.
        contentView.getSettings().setJavaScriptEnabled(false);
    }

    private void loadMessageDetail() {
        apiClient = new UserApiImpl();
        // The int id is sent as text by concatenation; for example, infoId 42 is sent as "42".
        apiClient.getMessageDetail(this, infoId + "", token, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                GetMessageDetailResponse getMessageDetailResponse = JsonUtils.fromJson(responseBody, GetMessageDetailResponse.class);
                if (getMessageDetailResponse.isSuccess()) {
                    // Only the first element of data is used; an empty list leaves the views empty.
                    if (!getMessageDetailResponse.getData().isEmpty()) {
                        title = getMessageDetailResponse.getData().get(0).getTitle();
                        createTime = getMessageDetailResponse.getData().get(0).getCreate_time();
                        content = getMessageDetailResponse.getData().get(0).getContent();
                    }
                    messageHandler.sendEmptyMessage(0);
                } else {
                    // The server's own message is shown as a toast. Because the handler is still
                    // posted, the views are refreshed with whatever the fields held before.
                    ToastUtils.showShort(getMessageDetailResponse.getMsg());
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    // Shows the loaded title, time and content on the main thread
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread the Handler was created on, which lets it touch the views after
            // the network callback.
            super.handleMessage(msg);
            titleView.setText(title);
            timeView.setText(createTime);
            // The content goes in as it is, so '#' and '%' in it stay text; when the request failed
            // this is null.
            contentView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }

    };

    @Click(R.id.rl_back)
    void onBackClick(View v) {
        // Only the back container is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

}
