/*
 * Lets the club manager save the WeChat account used for withdrawals, confirmed by a verification
 * code. Once the views are bound, the API clients are created and the form is pre-filled. The
 * verify button asks the user API for a code and starts a countdown on that button. The done
 * button validates the input and submits the account through the order API. The phone sent with
 * both requests is the one chosen in fillForm; text typed into the phone field is never read back.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.CountDownButtonTimer;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 俱乐部提现微信账户设置
 */
@EActivity(R.layout.activity_club_enchashment_account_wechat)
public class ClubEnchashmentAccountWechatActivity extends BaseActivity {

    //微信账号
    @ViewById
    EditText wechatInput;
    //获取验证码
    @ViewById
    TextView verifyButton;
    //手机号
    @ViewById
    EditText phoneInput;
    //验证码
    @ViewById
    EditText verifyCodeInput;

    //修改flag
    @Extra("isModify")
    boolean modify;
    //账户信息
    @Extra("bankAccount")
    BankAccount bankAccount;

    /**
     * Order API client, used only to submit the account in handleClick.
     */
    private OrderApi service;
    /**
     * User API client, used only by sendVerifyCode to request the code.
     */
    private UserApi verifyService;

    /**
     * Holds the most recent timer; each successful code request replaces it with a new one.
     */
    private CountDownButtonTimer countdown;

    // 微信账号
    private String wechat;
    //手机号
    private String phone;
    // 验证码
    private String verifyCode;

    /**
     * Runs from the subclass after the views are bound, so fillForm can write to the inputs. It
     * also creates the clients that the click handlers use.
     */
    @AfterViews
    void initProgressDialog() {
        service = new OrderApiImpl();
        verifyService = new UserApiImpl();
        fillForm();
    }

    private void fillForm() {
        // In modify mode the WeChat value from the bankAccount extra pre-fills the input;
        // otherwise the input starts empty.
        if (modify) {
            wechatInput.setText(bankAccount.getUserWebchat());
        }
        // As on the bank form, the club manager's mobile receives the code when there is one.
        if (!StringUtils.isEmpty(UserSession.getManagerClubMobile(this))) {//不为空使用管理员手机号
            phoneInput.setText(UserSession.getManagerClubMobile(this));
            phone = UserSession.getManagerClubMobile(this);
        } else {
            // Falls back to the logged-in user's mobile, keeping the phone field and the phone
            // field value in step.
            phoneInput.setText(UserSession.getUser(this).getMobile());
            phone = UserSession.getUser(this).getMobile();
        }
    }

    @Click({R.id.rl_back, R.id.tv_verify, R.id.btn_done})
    void handleClick(View view) {
        // Switches on the clicked view's id; the subclass routes all three ids to this method.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_verify:
                sendVerifyCode();
                break;
            case R.id.btn_done:
                if (validateInput()) {
                    // The progress dialog is shown only after validation passes, so a rejected
                    // form shows just a toast.
                    showProgress("正在加载");
                    // Type 2 is the WeChat account: only webchat is sent of the account fields.
                    service.setBankAccount(this, UserSession.getToken(this), 2, "", "", "", phone, verifyCode, wechat, "", "", new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            // Only the success flag, the token-timeout flag and the message of the
                            // parsed body are used.
                            EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                            if (emptyResponse.isSuccess()) {
                                dismissProgress();
                                // A fresh BankAccount carrying only the WeChat value, separate
                                // from the bankAccount extra it shadows.
                                BankAccount bankAccount = new BankAccount();
                                bankAccount.setUserWebchat(wechat);
                                // Tells the account screen to refresh its WeChat row.
                                EventBus.getDefault().post(new Beans.ClubSetWechatAccount(bankAccount));
                                ToastUtils.showShort("设置成功");
                                finish();
                            } else if (emptyResponse.isTokenTimeout()) {
                                // On token timeout the login screen is started, then every open
                                // activity, this one included, is finished.
                                LoginActivity_.intentBuilder(ClubEnchashmentAccountWechatActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                dismissProgress();
                                ToastUtils.showShort(emptyResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            dismissProgress();
                            ToastUtils.showShort("服务器连接失败");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Trims both inputs into the fields that handleClick then sends. WeChat is checked first, so
     * only the first missing value is reported. For example, WeChat " abc " becomes "abc"; if the
     * code is blank the toast asks for the code and the method returns false.
     */
    private boolean validateInput() {
        boolean isPass = false;
        wechat = wechatInput.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString().trim();
        if ("".equals(wechat)) {
            ToastUtils.showShort("请输入微信账号");
        } else if ("".equals(verifyCode)) {
            ToastUtils.showShort("请输入验证码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    private void sendVerifyCode() {
        // Requests a code for the chosen phone with type 5; no token is passed.
        verifyService.getValidateCode(this, phone, 5, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    // The countdown starts only after the server accepts the request, using the
                    // verify button and the two given colours.
                    countdown = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                    countdown.start();
                } else if (emptyResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubEnchashmentAccountWechatActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // On connection failure only a toast is shown; no countdown starts, so the button
                // can be pressed again at once.
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }
}
