/*
 * Last registration step. It takes a club name and sends it to the register call together with the
 * phone, password and verification code received as extras. On success it stores the returned
 * token and closes both this screen and the earlier registration screen. The back and register
 * buttons share one click method that switches on the view id. Server errors appear as toasts, and
 * a token timeout sends the user to login.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.EditText;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.response.RegisterResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 设置俱乐部名称
 */
@EActivity(R.layout.activity_set_club_name)
public class SetClubNameActivity extends BaseActivity {
    /**
     * Set to the most recent instance in setupViews; nothing in this class resets it.
     */
    public static SetClubNameActivity current = null;
    private UserApi apiService;
    /**
     * Holds the trimmed input from the click, so the asynchronous request sends the value that was
     * just validated.
     */
    private String clubName;

    @Extra("verifyCode")
    String verifyCode;

    @Extra("phone")
    String phone;

    @Extra("password")
    String password;

    @ViewById
    EditText clubNameInput;

    @AfterViews
    void initProgressDialog() {
        setupViews();
    }

    private void setupViews() {
        current = this;
        apiService = new UserApiImpl();
    }

    @Click({R.id.rl_back, R.id.btn_register})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_register:
                clubName = clubNameInput.getText().toString().trim();
                // Because of the trim above, input made only of spaces counts as empty.
                if (StringUtils.isEmpty(clubName)) {
                    ToastUtils.showShort("请输入俱乐部名称");
                } else {
                    submitRegistration();
                }
                break;
        }
    }

    private void submitRegistration() {
        // Sends the three extras plus the club name; an extra missing from the start Intent leaves
        // its field null.
        apiService.register(this, phone, password, verifyCode, clubName, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                RegisterResponse response = JsonUtils.fromJson(content, RegisterResponse.class);
                if (response.isSuccess()) {
                    String token = response.getData().getToken();
                    UserSession.setToken(SetClubNameActivity.this, token);
                    ToastUtils.showShort("注册成功，请登陆");
                    // Closes the earlier registration screen through its static instance when that
                    // is set, then finishes this one.
                    if (RegisterActivity.instance != null) {
                        RegisterActivity.instance.finish();
                    }
                    finish();
                } else if (response.isTokenTimeout()) {
                    // Starts login before asking the application to finish its activities; no
                    // token is stored on this path.
                    LoginActivity_.intentBuilder(SetClubNameActivity.this)
                            .start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String content, Throwable error) {
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }
}
