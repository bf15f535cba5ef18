/*
 * Collects a phone number, verification code and password for a new account and checks them before
 * handing them to the club-name step. The verify button asks the user API for a code, and on
 * success it starts a countdown on that button. The next button checks the fields and the
 * agreement box, then passes the three values on as extras.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.util.CountDownButtonTimer;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    /**
     * Set in initService to the instance whose views were most recently bound.
     */
    public static RegisterActivity instance = null;
    /**
     * Replaced by a new timer after each successful code request.
     */
    private CountDownButtonTimer verifyTimer;

    /**
     * Read from the inputs and trimmed at the moment of each tap.
     */
    private String phone, password, verifyCode;

    private UserApi service;

    @ViewById
    EditText phoneInput;
    @ViewById
    EditText verifyCodeInput;
    @ViewById
    TextView verifyButton;
    @ViewById
    EditText passwordInput;
    @ViewById
    CheckBox agreementCheck;

    @AfterViews
    void initProgressDialog(){
        initService();
    }

    private void initService() {
        instance = this;
        service = new UserApiImpl();
    }

    @Click({R.id.rl_back, R.id.tv_verify, R.id.rl_regisrer_agreement, R.id.btn_next})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_verify:
                phone = phoneInput.getText().toString().trim();
                // Only emptiness is checked before a code is requested.
                if(StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.rl_regisrer_agreement:
                RegisterAgreementActivity_.intentBuilder(RegisterActivity.this).start();
                break;
            case R.id.btn_next:
                phone = phoneInput.getText().toString().trim();
                verifyCode = verifyCodeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // Checks run in order (phone, code, password, agreement box) and stop at the first
                // failure, showing one toast.
                if(StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else if(StringUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShort("请输入验证码");
                } else if(StringUtils.isEmpty(password)) {
                    ToastUtils.showShort("请设置密码");
                } else if(!agreementCheck.isChecked()) {
                    ToastUtils.showShort("没有同意用户协议");
                } else {
                    // 通过所有判断，下一步
                    goToSetClubName();
                }
                break;
            default:
                break;
        }
    }

    private void goToSetClubName() {
        // The three values travel to the next screen as plain extras.
        SetClubNameActivity_.intentBuilder(RegisterActivity.this).extra("phone", phone)
                .extra("password", password).extra("verifyCode", verifyCode).start();
    }

    private void requestVerifyCode() {
        service.getValidateCode(RegisterActivity.this, phone, 1, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The reply body is parsed as EmptyResponse; only its status flags and message are
                // used.
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    // The countdown starts only after the server accepts the request, not when the
                    // button is tapped.
                    verifyTimer = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                    verifyTimer.start();
                } else if (emptyResponse.isTokenTimeout()) {
                    // On token timeout the login screen is opened and all activities are finished.
                    LoginActivity_.intentBuilder(RegisterActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A network failure shows a toast and starts no countdown, so the button can be
                // tapped again.
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }
}
