/*
 * Resets a password in two server calls. The verify button takes the trimmed phone number and asks
 * for a reset code, and a countdown on that button starts only when the server reports success.
 * Submit checks the phone, the code and the new password in that order, shows the first one that
 * is empty as a toast, and otherwise sends all three while a progress dialog is shown. A refused
 * token sends both calls to the login screen and closes every open screen through MyApplication;
 * any other server refusal shows the server's message.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.ResetPasswordResponse;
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

/**
 * 忘记密码: sets a new password with a code sent to the phone, then goes back to the login screen.
 */
@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Code type of getValidateCode for a password reset (1 is registration, 5 verification).
     */
    private static final int RESET_PASSWORD_CODE_TYPE = 2;

    /**
     * Created anew for each successful code request; nothing here cancels an earlier one.
     */
    private CountDownButtonTimer verifyTimer;

    /**
     * Filled from the inputs on each click, so the server calls always use the values read by the
     * latest click.
     */
    private String phone, password, verifyCode;

    private UserApi service;

    @ViewById(R.id.et_phone)
    EditText phoneInput;
    @ViewById(R.id.et_identify_code)
    EditText verifyCodeInput;
    @ViewById(R.id.tv_verify)
    TextView verifyButton;
    @ViewById(R.id.et_password)
    EditText passwordInput;

    @AfterViews
    void initProgressDialog() {
        service = new UserApiImpl();
    }

    @Click({R.id.rl_back, R.id.tv_verify, R.id.btn_submit})
    void onButtonClick(View view) {
        // One handler for all three ids; any other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_verify:
                // Only the phone is needed to request a code; a field holding only spaces trims to
                // empty and is rejected.
                phone = phoneInput.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.btn_submit:
                phone = phoneInput.getText().toString().trim();
                verifyCode = verifyCodeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // The checks run in order and stop at the first empty field; for example, with a
                // phone number but no code, only the code prompt is shown.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else if (StringUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShort("请输入验证码");
                } else if (StringUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入新密码");
                } else {
                    resetPassword();
                }
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode() {
        service.getValidateCode(this, phone, RESET_PASSWORD_CODE_TYPE, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                // The response body is parsed as EmptyResponse, whose only use here is its status
                // and message.
                if (emptyResponse.isSuccess()) {
                    // The countdown starts only once the server has sent the code.
                    verifyTimer = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                    verifyTimer.start();
                } else if (emptyResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ForgetPasswordActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // On a network failure the countdown does not start, so the button can be pressed
                // again at once.
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }

    private void resetPassword() {
        // The dialog is dismissed first on both outcomes of the call, before the response is read.
        showProgress("正在提交");
        service.resetPassword(this, phone, password, verifyCode, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                dismissProgress();
                ResetPasswordResponse response = JsonUtils.fromJson(responseBody, ResetPasswordResponse.class);
                if (response.isSuccess()) {
                    // When the server sends no message, a default success text is shown instead.
                    ToastUtils.showShort(StringUtils.isEmpty(response.getMsg()) ? "密码重置成功" : response.getMsg());
                    // The login screen that opened this one is still below it.
                    finish();
                } else if (response.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ForgetPasswordActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The inputs stay filled, so the user can submit again.
                dismissProgress();
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }
}
