/*
 * Handles sign-in. After the views are bound, initialize creates the progress dialog and checks
 * the saved session, sending an already logged-in user straight to the club or agent main screen.
 * Tapping login validates the trimmed phone and password. performLogin then makes two chained
 * requests: first login to get a token, then user info with that token. On full success it stores
 * the user, push alias, login state and role before opening the screen that matches the returned
 * type, and every failure path hides the dialog and shows a toast.
 */
package cn.britenor.android.youban.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.Login;
import cn.britenor.android.youban.entity.User;
import cn.britenor.android.youban.response.GetUserInfoResponse;
import cn.britenor.android.youban.response.LoginResponse;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.KeyboardUtils;
import cn.britenor.android.youban.util.ToastUtils;

import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 用户登录Activity
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {


    /**
     * Filled in by the view binding before initialize runs.
     */
    @ViewById
    EditText phoneInput;

    @ViewById
    EditText passwordInput;


    /**
     * Trimmed copies of the inputs, taken on each login tap; phone is later saved as the last
     * login account.
     */
    private String phone;
    // 用户密码
    private String password;

    private UserApi loginService;
    /**
     * Static reference to the most recent instance, set in initLoginState.
     */
    public static LoginActivity currentInstance;



    private ProgressDialog progressDialog = null;

    @AfterViews
    void initialize() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Reports app start to the push agent on every creation, whether or not the user is then
        // redirected.
        mPushAgent.onAppStart();

        // Created before initLoginState so that showProgress, which calls setTitle without a null
        // check, always has a dialog.
        progressDialog = new ProgressDialog(this);

        initLoginState();

    }


    /**
     * 获取当前的登录状态
     */
    private void initLoginState() {
        currentInstance = this;
        loginService = new UserApiImpl();
        // 如果之前已经登录过则自动登录
        if (UserSession.isLoggedIn(this)) {
            Intent intent=null;
            // The club-role flag saved at the last login picks the main screen: true opens
            // MainActivity_, false opens AgentMainActivity_.
            if(UserSession.isClubRale(this)){
                intent= new Intent(this, MainActivity_.class);
                // 传递launchBundle
                if (getIntent().getBundleExtra("launchBundle") != null) {
                    intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
                }
            }else{
                intent= new Intent(this, AgentMainActivity_.class);
                // 传递launchBundle
                if (getIntent().getBundleExtra("launchBundle") != null) {
                    intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
                }
            }
            startActivity(intent);
            finish();
        }
        // Prefills the last account used, which performLogin stores only after a fully successful
        // login.
        phoneInput.setText(UserSession.getLoginAccount(this));
    }


    @Click({R.id.btn_login,R.id.ll_register,R.id.tv_forget_password})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast.
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else if (StringUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                } else {
                    performLogin();
                }
                break;
            case R.id.ll_register:
                // Register and forgot-password open their screens without finishing this one, so
                // back returns to login.
                RegisterActivity_.intent(this).start();
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity_.intentBuilder(this).start();
                break;
        }
    }


    /**
     * The two requests run in sequence: the user-info call starts only inside the login success
     * handler, because it needs the token saved there. The progress dialog stays up across both
     * requests and is dismissed on every exit path.
     */
    private void performLogin() {
        // 显示加载提示
        showProgress("正在加载");
        loginService.login(this, phone, password, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                LoginResponse loginResponse= JsonUtils.fromJson(responseBody, LoginResponse.class);
                // 如果请求结果为正常
                if(loginResponse.isSuccess()){
                    // 获取用户令牌
                    Login login=loginResponse.getData();
                    final String token=login.getToken();
                    final String certification=login.getCertification();
                    final String clubName=login.getClubName();
                    // The login response's userId is used as the club id, both for the saved user
                    // and for the push alias.
                    final int clubId = login.getUserId();
                    UserSession.setToken(LoginActivity.this, token);
                    // The certification status is stored in shared preferences under the
                    // is_certification key.
                    SharedPrefs.putString(LoginActivity.this,"is_certification",certification);
                    // The token saved just above is read back from the session for this request.
                    loginService.getUserInfo(LoginActivity.this, UserSession.getToken(LoginActivity.this), new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            GetUserInfoResponse getUserInfoResponse= JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                            if(getUserInfoResponse.isSuccess()){
                                // 请求结果正常
                                String headPic=getUserInfoResponse.getData().getHeadpic();
                                String mobile=getUserInfoResponse.getData().getMobile();
                                String nickname=getUserInfoResponse.getData().getNickname();
                                String qq=getUserInfoResponse.getData().getQq();
                                int sex=getUserInfoResponse.getData().getSex();
                                String signature=getUserInfoResponse.getData().getSignature();
                                User user=new User();
                                user.setHeadpic(headPic);
                                user.setMobile(mobile);
                                user.setNickname(nickname);
                                user.setQq(qq);
                                user.setSignature(signature);
                                user.setSex(sex);
                                user.setClubName(clubName);
                                user.setClubId(clubId);
                                // Type 2 accounts also get the club name as their agent name.
                                if(loginResponse.getData().getType()==2){
                                    user.setAgentName(clubName);
                                }
                                UserSession.saveUser(LoginActivity.this, user);

                                ToastUtils.showShort("登陆成功");
                                PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                                try {
                                    // The alias is the club id as a string, so id 42 becomes "42",
                                    // under the alias type JClub. Errors are caught so a push
                                    // failure does not stop the login.
                                    mPushAgent.setAlias(""+clubId, "JClub");
                                    mPushAgent.setExclusiveAlias("" + clubId, "JClub");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 设置为已经登录
                                UserSession.setLoggedIn(LoginActivity.this, true);
                                //设置最后一个登陆账号
                                UserSession.setLoginAccount(LoginActivity.this, phone);
                                // Type 1 opens the club main screen and stores the club role as
                                // true. Any other type opens the agent screen and stores false,
                                // which initLoginState reads on the next start.
                                if(loginResponse.getData().getType()==1){
                                    MainActivity_.intentFor(LoginActivity.this).start();
                                    UserSession.setClubRale(LoginActivity.this, true);
                                }else{
                                    AgentMainActivity_.intentFor(LoginActivity.this).start();
                                    UserSession.setClubRale(LoginActivity.this, false);
                                }

                                // Dismissed before finish so the dialog does not outlive the
                                // window.
                                dismissProgress();
                                finish();
                            }else{
                                dismissProgress();
                                ToastUtils.showShort(getUserInfoResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            // A server or network failure in either request ends the same way: the
                            // dialog is hidden and a connection-failure toast is shown.
                            dismissProgress();
                            ToastUtils.showShort("连接服务器失败");
                        }
                    });
                }else{
                    dismissProgress();
                    ToastUtils.showShort(loginResponse.getMsg());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }


    protected void showProgress(String content) {
        // Both public variants pass an empty title; the int variant resolves a string resource
        // first.
        showProgress("", content);
    }

    protected void showProgress(int contentRes) {
        showProgress("", getString(contentRes));
    }


    private void showProgress(String title, String content) {
        // A dialog that is already showing is dismissed first, then the same instance is
        // reconfigured and shown again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
        // Touches outside the dialog do not close it while a request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing on destroy keeps a dialog from staying attached to a finished activity.
        super.onDestroy();
        dismissProgress();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch is checked: if it lands outside the focused EditText, the
        // keyboard is hidden. The event is always passed on, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboard(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes this activity and returns false rather than reporting the key as
            // handled; every other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public View findViewById(int id) {
        // Plain delegation; the view binding in the subclass reaches it through the HasViews
        // interface.
        return super.findViewById(id);
    }
}
