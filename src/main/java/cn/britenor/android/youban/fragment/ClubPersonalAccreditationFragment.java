/*
 * Collects a person's identity details for club certification, uploads photos of the front and
 * back of the ID card, requests a verify code for the phone and submits everything through
 * UserApi. Views are bound by annotations, and once they exist initProgressDialog creates the API
 * client and prefills the phone from UserSession. Photo picking runs pickImages, then
 * onActivityResult, then uploadPic, with pickSide and uploadSide remembering which side each image
 * is for; each upload reply stores frontPicUrl or backPicUrl. The submit button runs validateForm,
 * which copies the form into fields that submitCertification then sends, while an AreaInfo event
 * fills the area text and codes.
 */
package cn.britenor.android.youban.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ChoseAreaProvinceActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.UploadPicsResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.CountDownButtonTimer;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.util.ValidationUtil;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.MultiImageSelectorActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EFragment(R.layout.fragment_club_personal_accreditation)
public class ClubPersonalAccreditationFragment extends BaseFragment {
    @ViewById
    SimpleDraweeView frontIconView;
    @ViewById
    SimpleDraweeView backIconView;
    @ViewById
    EditText realNameEdit;
    @ViewById
    EditText identityCardEdit;
    @ViewById
    EditText phoneEdit;
    @ViewById
    EditText verifyCodeEdit;
    @ViewById
    TextView areaText;
    @ViewById
    TextView verifyButton;


    /**
     * Runs once the annotated views are bound; phoneEdit must exist by then because
     * initApiAndPhone writes into it.
     */
    @AfterViews
    void initProgressDialog() {
        initApiAndPhone();
    }

    /**
     * Request code shared by the storage permission request, the image picker launch and the check
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_STORAGE = 101;
    /**
     * This value and the next are not used as request codes; they only mark which side of the card
     * (front 103, back 104) pickSide and uploadSide refer to.
     */
    private static final int REQUEST_CODE_FRONT_IMAGE = 103;
    private static final int REQUEST_CODE_BACK_IMAGE = 104;

    /**
     * Replaced in every onSuccess of the verify-code request and started on verifyButton.
     */
    private CountDownButtonTimer countdown;

    private UserApi accountApi;

    private AssetManager assetManager;
    private Bitmap bitmap;

    /**
     * Filled from the form by validateForm just before submission, so these hold the values last
     * validated.
     */
    private String realName;
    private String identityCard;
    private String frontImagePath;
    private String backImagePath;
    /**
     * Server URLs of the uploaded photos; an empty or null value blocks validateForm, and a
     * rejected upload resets its side to an empty string.
     */
    private String frontPicUrl;
    private String backPicUrl;
    private String area;
    /**
     * Province and city ids from the last AreaInfo event; both stay 0 until one arrives.
     */
    private int areaCode;
    private int areaSubCode;
    /**
     * Set only when the verify-code link is tapped, and sent as is with the certification even if
     * phoneEdit is edited afterwards.
     */
    private String verifyPhone;
    private String verifyCode;

    /**
     * Last result of the picker, handed back to it as default_list on the next pick.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Side marker (103 or 104) of the last tapped photo view, read in onActivityResult when the
     * picker returns.
     */
    private int pickSide;
    /**
     * Set before uploadPic runs; uploadPic keeps its own copy for the callback, so a second pick
     * made before the reply arrives does not change which URL gets stored.
     */
    private int uploadSide;


    private void initApiAndPhone() {
        accountApi = new UserApiImpl();
        phoneEdit.setText(UserSession.getUser(getActivity()).getMobile());
    }

    @Click({R.id.sdv_legal_person_up_icon, R.id.sdv_legal_person_down_icon, R.id.btn_verify, R.id.tv_verify, R.id.ll_chose_area})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chose_area:
                ChoseAreaProvinceActivity_.createBuilder(getActivity()).start();
                break;
            case R.id.tv_verify:
                // The number is captured here and reused at submission; an empty entry stops
                // before any request is made.
                verifyPhone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(verifyPhone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                sendVerifyCode();
                break;
            case R.id.sdv_legal_person_up_icon:
                // pickSide is set before the permission check; without the permission this tap
                // only requests it and does not open the picker.
                pickSide = REQUEST_CODE_FRONT_IMAGE;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_STORAGE);
                } else {
                    pickImages();
                }
                break;
            case R.id.sdv_legal_person_down_icon:
                pickSide = REQUEST_CODE_BACK_IMAGE;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_STORAGE);
                } else {
                    pickImages();
                }
                break;
            // Nothing is sent unless every check in validateForm passes, and the fields it fills
            // are the ones passed below.
            case R.id.btn_verify:
                if (validateForm()) {
                    accountApi.submitCertification(getContext(), UserSession.getToken(getContext()), verifyCode, verifyPhone,
                            identityCard, area, realName, "", frontPicUrl, backPicUrl, 1, ""
                            , areaCode, areaSubCode, new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    EmptyResponse mRes = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                    // On success the host activity is finished and
                                    // ClubSubmitVerify is posted; a token timeout opens login and
                                    // closes all activities; any other reply shows the server's
                                    // message.
                                    if (mRes.isSuccess()) {
                                        ToastUtils.showShort("提交认证成功");
                                        // The activity is finished before the ClubSubmitVerify event is
                                        // posted.
                                        getActivity().finish();
                                        EventBus.getDefault().post(new Beans.ClubSubmitVerify());
                                    } else if (mRes.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(getActivity()).start();
                                        MyApplication.getInstance().finishAllActivities();
                                    } else {
                                        ToastUtils.showShort(mRes.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    ToastUtils.showShort("服务器连接失败");
                                }
                            });
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows; for
     * example, an empty name is reported even if the ID number is also malformed.
     */
    private boolean validateForm() {
        realName = realNameEdit.getText().toString().trim();
        identityCard = identityCardEdit.getText().toString().trim();
        area = areaText.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();

        if (StringUtils.isEmpty(realName)) {
            ToastUtils.showShort("请输入真实姓名");
            return false;
        }
        if (StringUtils.isEmpty(identityCard)) {
            ToastUtils.showShort("请输入身份证号码");
            return false;
        } else if (!ValidationUtil.isIdCard(identityCard)) {
            ToastUtils.showShort("身份证号码格式不正确");
            return false;
        }
        // If the area label still shows its prompt text, no area was chosen; any other text
        // passes.
        if ("请选择地区".equals(area)) {
            ToastUtils.showShort("请选择地区");
            return false;
        }

        // The photo checks use the URLs returned by uploads, not the local paths, so an image that
        // is picked but not yet uploaded, or whose upload was rejected, fails here.
        if (StringUtils.isEmpty(frontPicUrl)) {
            ToastUtils.showShort("请上传法人身份证正面");
            return false;
        }

        if (StringUtils.isEmpty(backPicUrl)) {
            ToastUtils.showShort("请上传法人身份证反面");
            return false;
        }
        if (StringUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        }
        return true;
    }

    private void sendVerifyCode() {
        // Once a reply is parsed, the countdown on verifyButton is started, and a token timeout
        // also sends the user to login.
        accountApi.getValidateCode(getContext(), verifyPhone, 5, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse mResprorse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (mResprorse.isSuccess()) {
                    countdown = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                    countdown.start();
                } else if (mResprorse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(mResprorse.getMsg());
                }
                countdown = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                countdown.start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A connection failure only shows a toast; no countdown is started in this case.
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }

    private void uploadPic() {
        File file;
        int picType;
        final int side = uploadSide;
        // Any value other than the front marker is treated as the back image.
        if (uploadSide == REQUEST_CODE_FRONT_IMAGE) {
            file = new File(frontImagePath);
            picType = 2;
        } else {
            file = new File(backImagePath);
            picType = 2;
        }
        // Both sides use the same picType, so the file chosen above is the only difference between
        // front and back uploads.
        accountApi.uploadFile(getActivity(), picType, file, UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicsResponse mResponse = JsonUtils.fromJson(responseBody, UploadPicsResponse.class);
                if (mResponse.isSuccess()) {
                    if (side == REQUEST_CODE_FRONT_IMAGE) {
                        // Which URL gets written is decided from uploadSide at the time the
                        // upload started.
                        frontPicUrl = mResponse.getData().getPicUrl();
                    } else {
                        backPicUrl = mResponse.getData().getPicUrl();
                    }
                    ToastUtils.showShort("图片上传成功");
                } else {
                    // A rejected upload clears that side's URL, so validateForm will ask for a new
                    // upload.
                    ToastUtils.showShort(mResponse.getMsg());
                    if (side == REQUEST_CODE_FRONT_IMAGE) {
                        frontPicUrl = "";
                    } else {
                        backPicUrl = "";
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A connection failure keeps whatever URL that side held before.
                ToastUtils.showShort("服务器连接失败");

            }
        });

    }

    /**
     * Opens the picker with the camera allowed and up to nine images, but onActivityResult only
     * uses the first path returned.
     */
    private void pickImages() {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式
        intent.putExtra("select_count_mode", 0);
        // 默认选择图片,回填选项(支持String ArrayList)
        if (selectedImages != null && selectedImages.size() > 0) {
            intent.putExtra("default_list", selectedImages);
        }

        startActivityForResult(intent, REQUEST_CODE_STORAGE);
    }

    /**
     * 处理选择的照片的地址
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                selectedImages = data.getStringArrayListExtra("select_result");
                if (selectedImages != null && selectedImages.size() > 0) {
                    if (pickSide == REQUEST_CODE_FRONT_IMAGE) {
                        frontImagePath = selectedImages.get(0);
                        ImageLoader.display(frontIconView, "file://" + selectedImages.get(0), R.mipmap.tx,
                                R.mipmap.tx, R.mipmap.tx, false);
                        // uploadSide must be set before uploadPic, which reads it to choose the
                        // file and which URL to fill.
                        uploadSide = REQUEST_CODE_FRONT_IMAGE;
                        uploadPic();
                    } else {
                        backImagePath = selectedImages.get(0);
                        ImageLoader.display(backIconView, "file://" + selectedImages.get(0), R.mipmap.tx,
                                R.mipmap.tx, R.mipmap.tx, false);
                        uploadSide = REQUEST_CODE_BACK_IMAGE;
                        uploadPic();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called on the main thread by EventBus for each Beans.AreaInfo delivered to this fragment;
     * stores the display text plus the province and city ids sent with the submission.
     */
    public void onEventMainThread(Beans.AreaInfo choseArea) {
        areaText.setText(choseArea.getArea());
        areaCode = choseArea.getProvinceId();
        areaSubCode = choseArea.getCityId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
