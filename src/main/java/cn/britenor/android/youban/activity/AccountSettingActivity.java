/*
 * Fills a form from the user saved in UserSession once the views are bound, then handles four
 * taps: back, save, change head picture and log out. A new head picture goes from the picker to
 * onActivityResult and then to uploadHeadPic. Only a successful upload changes headUrl, so
 * saveUserInfo sends the last uploaded or saved picture. Saving posts the form through UserApi,
 * stores the returned or sent values in the session, posts the user on EventBus and closes the
 * screen. On either request an expired token opens login and finishes the activities MyApplication
 * holds.
 */
package cn.britenor.android.youban.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.GetUserInfo;
import cn.britenor.android.youban.entity.User;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.response.GetUserInfoResponse;
import cn.britenor.android.youban.response.UploadPicsResponse;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.widget.MultiImageSelectorActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 账户设置: edits the saved user's head picture, nickname, sex, QQ and signature, and logs out.
 * The phone number is shown but cannot be edited.
 */
@EActivity(R.layout.activity_account_setting)
public class AccountSettingActivity extends BaseActivity {
    /**
     * Request code of the image picker and of the storage permission asked for before it.
     */
    private static final int REQUEST_CODE_STORAGE = 101;
    /**
     * 图片类型 1头像 (2 and 3 are the accreditation pictures)
     */
    private static final int HEAD_PIC_TYPE = 1;
    /**
     * Sex codes as stored on User and sent on save; any other stored value leaves both buttons
     * unchecked.
     */
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;

    /**
     * Created when the views are bound; the upload and the save both go through it.
     */
    private UserApi userService;
    /**
     * The head picture sent on save: the saved one until a new picture has been uploaded.
     */
    private String headUrl;

    @ViewById(R.id.rl_save)
    RelativeLayout rl_save;
    @ViewById(R.id.et_nick_name)
    EditText et_nickName;
    @ViewById(R.id.sdv_head_icon)
    SimpleDraweeView sdv_headIcon;
    @ViewById(R.id.et_qq)
    EditText et_qq;
    @ViewById(R.id.rb_male)
    RadioButton rb_male;
    @ViewById(R.id.rb_female)
    RadioButton rb_female;
    @ViewById(R.id.et_account)
    EditText et_account;
    @ViewById(R.id.et_sign)
    EditText et_sign;

    /**
     * Runs once after the views are bound. getUser's result is used with no null check, so a user
     * must be saved before this screen opens.
     */
    @AfterViews
    void initProgressDialog() {
        userService = new UserApiImpl();
        User user = UserSession.getUser(this);
        headUrl = user.getHeadpic();
        ImageLoader.display(sdv_headIcon, headUrl, R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, true);
        et_account.setText(user.getMobile());
        // The mobile number is only shown; saveUserInfo never reads this field.
        et_account.setEnabled(false);
        et_nickName.setText(user.getNickname());
        et_qq.setText(user.getQq());
        et_sign.setText(user.getSignature());
        // Both buttons are set, so a stored sex of 0 leaves neither checked, and a save then sends
        // 0.
        rb_male.setChecked(user.getSex() == SEX_MALE);
        rb_female.setChecked(user.getSex() == SEX_FEMALE);
    }

    @Click({R.id.rl_back, R.id.rl_save, R.id.ll_update_head_icon, R.id.ll_loginout})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_save:
                saveUserInfo();
                break;
            case R.id.ll_update_head_icon:
                // Without the permission only the request is made; the picker opens on the next tap.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // REQUEST_CODE_STORAGE is also the picker's request code, which
                    // onActivityResult checks.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_STORAGE);
                } else {
                    pickImage();
                }
                break;
            case R.id.ll_loginout:
                // The session is cleared before login opens, and the activities held by
                // MyApplication are then finished, this one included.
                UserSession.clearUser(this);
                LoginActivity_.intentBuilder(this).start();
                MyApplication.getInstance().finishAllActivities();
                break;
        }
    }

    private void pickImage() {
        // The extras ask for the camera option and at most one picture; "select_result" in the
        // reply holds the chosen paths.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_CODE_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null Intent or another request code changes nothing; the form keeps
        // its current picture.
        if (requestCode == REQUEST_CODE_STORAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("select_result");
            if (selected != null && selected.size() > 0) {
                ImageLoader.display(sdv_headIcon, "file://" + selected.get(0), R.mipmap.default_user_icon,
                        R.mipmap.default_user_icon, R.mipmap.default_user_icon, true);
                uploadHeadPic(new File(selected.get(0)));
            }
        }
    }

    private void uploadHeadPic(File file) {
        // Stays up until one of the two callbacks dismisses it.
        showProgress("正在上传");
        userService.uploadFile(this, HEAD_PIC_TYPE, file, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                dismissProgress();
                // The parsed response is used with no null check, so a body that doesn't parse
                // throws here.
                UploadPicsResponse response = JsonUtils.fromJson(responseBody, UploadPicsResponse.class);
                if (response.isSuccess()) {
                    // The only place headUrl changes after load. The preview already shows this
                    // picture, so nothing is redrawn.
                    headUrl = response.getData().getPicUrl();
                    ToastUtils.showShort("图片上传成功");
                } else if (response.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(AccountSettingActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                    // The preview still shows the local file; this puts back the picture a save
                    // would send.
                    showSavedHeadPic();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("连接服务器失败");
                // A failed connection also undoes the preview; headUrl keeps its old value.
                showSavedHeadPic();
            }
        });
    }

    /**
     * Puts back the picture that a save would send, after a failed upload.
     */
    private void showSavedHeadPic() {
        ImageLoader.display(sdv_headIcon, headUrl, R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, true);
    }

    private void saveUserInfo() {
        // Trimmed, not checked: an empty field is sent as an empty string.
        final String nickName = et_nickName.getText().toString().trim();
        final String qq = et_qq.getText().toString().trim();
        final String signature = et_sign.getText().toString().trim();
        // 0 leaves the sex unchanged on the server.
        final int sex = rb_male.isChecked() ? SEX_MALE : (rb_female.isChecked() ? SEX_FEMALE : 0);
        showProgress("正在保存");
        // headUrl is the last uploaded picture or the saved one, never the local file being
        // previewed.
        userService.setUserInfo(this, headUrl, sex, nickName, qq, signature, UserSession.getToken(this),
                new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                dismissProgress();
                GetUserInfoResponse response = JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                if (response.isSuccess()) {
                    // The session's User is changed in place, so fields not on the form, such as
                    // the mobile number, keep their values.
                    User user = UserSession.getUser(AccountSettingActivity.this);
                    GetUserInfo info = response.getData();
                    // The server's copy is kept when it sends one back, else what was sent.
                    if (info != null) {
                        user.setHeadpic(info.getHeadpic());
                        user.setNickname(info.getNickname());
                        user.setQq(info.getQq());
                        user.setSignature(info.getSignature());
                        user.setSex(info.getSex());
                    } else {
                        user.setHeadpic(headUrl);
                        user.setNickname(nickName);
                        user.setQq(qq);
                        user.setSignature(signature);
                        // 0 means no sex was chosen, so the stored sex is kept rather than
                        // overwritten.
                        if (sex != 0) {
                            user.setSex(sex);
                        }
                    }
                    // Stored first, then posted as a UserHolder so other subscribers get the new
                    // values. The screen closes only on this success path.
                    UserSession.saveUser(AccountSettingActivity.this, user);
                    EventBus.getDefault().post(new Beans.UserHolder(user));
                    ToastUtils.showShort("保存成功");
                    finish();
                } else if (response.isTokenTimeout()) {
                    // Same handling as an expired token during upload.
                    LoginActivity_.intentBuilder(AccountSettingActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    // The form stays open with the typed values, so the user can try again.
                    ToastUtils.showShort(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Nothing is stored; the session user and headUrl are unchanged.
                dismissProgress();
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }
}
