/*
 * Collects a company's name, legal representative, area, phone and SMS code, plus three photos
 * (the business licence and the front and back of the representative's ID card), and submits them
 * as one certification request. Each photo is picked through MultiImageSelectorActivity, previewed
 * locally and uploaded at once. The returned URL goes into the matching url field, and submit
 * sends only those URLs, never the local paths. The area arrives as a Beans.AreaInfo event handled
 * by onEventMainThread, which fills the label and the province and city ids. validateInputs must
 * run before submitAccreditation, because it copies the form text into the fields the request
 * sends.
 */
package cn.britenor.android.youban.fragment;

import android.Manifest;
import android.app.Activity;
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
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.CountDownButtonTimer;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.UploadPicsResponse;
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

/**
 * 企业认证
 */
@EFragment(R.layout.fragment_club_company_accreditation)
public class ClubCompanyAccreditationFragment extends BaseFragment {

    /**
     * Used both for the storage permission request and for the image picker launch;
     * onActivityResult acts only on results that carry this code.
     */
    private static final int REQUEST_CODE_STORAGE = 101;
    /**
     * Markers for which photo slot a pick or upload belongs to; they are compared only with each
     * other, so their values matter only in being distinct.
     */
    private static final int LICENCE_PIC_TYPE = 102;
    private static final int LEGAL_PERSON_FRONT_TYPE = 103;
    private static final int LEGAL_PERSON_BACK_TYPE = 104;

    @ViewById(R.id.et_company_name)
    EditText companyNameInput;
    @ViewById(R.id.et_legal_person)
    EditText legalPersonInput;
    @ViewById(R.id.tv_area)
    TextView areaText;
    @ViewById(R.id.et_phone)
    EditText phoneInput;
    @ViewById(R.id.et_verify)
    EditText verifyCodeInput;
    @ViewById(R.id.tv_verify)
    TextView verifyButton;
    @ViewById(R.id.sdv_Licence)
    SimpleDraweeView licenceImage;//营业执照
    @ViewById(R.id.sdv_legal_person_up_icon)
    SimpleDraweeView legalPersonFrontImage;//法人身份证正面
    @ViewById(R.id.sdv_legal_person_down_icon)
    SimpleDraweeView legalPersonBackImage;//法人身份证反面

    /**
     * A new timer is created and started on every successful code request; this field holds only
     * the latest one.
     */
    private CountDownButtonTimer verifyTimer;//验证码倒计时


    private String companyName;//申请的公司名称
    private String legalPersonName;//法人姓名
    private String areaName;//地区
    /**
     * Set only when the verify-code button is tapped, so submit sends the number used for the last
     * code request; it stays null if no code was ever requested.
     */
    private String phone;//手机号
    private String verifyCode;//验证码


    /**
     * Filled only by onEventMainThread and 0 until an area is chosen; validateInputs blocks submit
     * while the area label still shows its placeholder.
     */
    private int provinceId;//省级地区id
    private int cityId;//市级地区id


    /**
     * Set by each photo click before the picker opens, and read in onActivityResult to decide
     * which path, preview and upload the returned image belongs to.
     */
    private int selectedPicTarget;//被上传图片类型(营业执照 法人身份证 正面背面)
    /**
     * Set before uploadSelectedPic runs; it keeps its own copy for the callback, so a second pick
     * made before the first upload returns does not change which slot gets the URL.
     */
    private int uploadPicTarget;//正在上传的图片类型


    /**
     * Local file paths of the picked images, used only to build the File that is uploaded.
     */
    private String licencePath;//营业执照图路径
    private String legalPersonFrontPath;//法人身份证图正面路径
    private String legalPersonBackPath;//法人身份证图反面路径


    /**
     * Server URLs of uploaded images: set on a successful upload, reset to "" when the server
     * rejects one, and checked for emptiness by validateInputs.
     */
    private String licenceUrl;//营业执照图网络地址
    private String legalPersonFrontUrl;//法人身份证图正面网络地址
    private String legalPersonBackUrl;//法人身份证图反面网络地址


    private AssetManager assetManager;//文件管理
    private Bitmap bitmap;

    private UserApi clubService;

    /**
     * Last list returned by the picker; when non-empty it is passed back as the "default_list"
     * extra the next time the picker opens.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();//返回的数据


    /**
     * Runs once the views are bound; it writes to phoneInput, so the view fields must already be
     * set.
     */
    @AfterViews
    void initProgressDialog() {
        initService();
    }

    private void initService() {
        clubService = new UserApiImpl();
        // Pre-fills the number from the logged-in user in UserSession; the user can still edit it
        // before requesting a code.
        phoneInput.setText(UserSession.getUser(getActivity()).getMobile());//把用户手机号放在input框内
    }

    /**
     * 任意view点击事件
     */
    @Click({R.id.ll_chose_area, R.id.tv_verify, R.id.sdv_Licence, R.id.sdv_legal_person_up_icon, R.id.sdv_legal_person_down_icon, R.id.btn_verify})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_chose_area://选择地区
                ChoseAreaProvinceActivity_.createBuilder(getActivity()).start();
                break;
            // The number is read at tap time and kept in phone for the later submit; for example "
            // " trims to "" and only a toast is shown.
            case R.id.tv_verify:
                phone = phoneInput.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    sendVerifyCode();//发送验证码
                }
                break;
            // Each photo case records its slot first so the picker result lands in the right
            // place; without read permission it only requests it, and the picker does not open on
            // that tap.
            case R.id.sdv_Licence://上传营业执照图
                selectedPicTarget = LICENCE_PIC_TYPE;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                } else {
                    openImagePicker();
                }
                break;

            case R.id.sdv_legal_person_up_icon://上传法人身份证正面图
                selectedPicTarget = LEGAL_PERSON_FRONT_TYPE;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                } else {
                    openImagePicker();
                }
                break;
            case R.id.sdv_legal_person_down_icon://上传法人身份证反面图
                selectedPicTarget = LEGAL_PERSON_BACK_TYPE;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                } else {
                    openImagePicker();
                }
                break;
            // Submission goes out only when every check in validateInputs passes, including all
            // three uploaded URLs.
            case R.id.btn_verify://提交企业认证
                if (validateInputs()) {
                    submitAccreditation();
                }
                break;
        }
    }

    /**
     * 上传被选中图片
     */
    private void uploadSelectedPic() {
        File uploadFile;
        int type;//图片类型 2法人身份证 3营业执照
        final int target = uploadPicTarget;

        // Any target other than the first two falls to the back-of-card branch; front and back
        // send the same server type, so only the local target tells them apart in the callback.
        if (uploadPicTarget == LICENCE_PIC_TYPE) {//上传营业执照图
            uploadFile = new File(licencePath);
            type = 3;
        } else if (uploadPicTarget == LEGAL_PERSON_FRONT_TYPE) {//上传法人身份证正面
            uploadFile = new File(legalPersonFrontPath);
            type = 2;
        } else {//上传法人身份证反面
            uploadFile = new File(legalPersonBackPath);
            type = 2;
        }

        // The upload carries the session token; the handler runs later, after this method has
        // returned.
        clubService.uploadFile(getActivity(), type, uploadFile, UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // On success only the picUrl of the response data is kept; a rejection clears that
                // slot's URL to "" so validateInputs will ask for the photo again.
                UploadPicsResponse uploadPicsResponse = JsonUtils.fromJson(s, UploadPicsResponse.class);
                if (uploadPicsResponse.isSuccess()) {
                    if (target == LICENCE_PIC_TYPE) {//上传营业执照图
                        licenceUrl = uploadPicsResponse.getData().getPicUrl();
                    } else if (target == LEGAL_PERSON_FRONT_TYPE) {//上传法人身份证正面
                        legalPersonFrontUrl = uploadPicsResponse.getData().getPicUrl();
                    } else {//上传法人身份证反面
                        legalPersonBackUrl = uploadPicsResponse.getData().getPicUrl();
                    }
                    ToastUtils.showShort("图片上传成功");
                } else {
                    ToastUtils.showShort(uploadPicsResponse.getMsg());
                    if (target == LICENCE_PIC_TYPE) {//上传营业执照图
                        licenceUrl = "";
                    } else if (target == LEGAL_PERSON_FRONT_TYPE) {//上传法人身份证正面
                        legalPersonFrontUrl = "";
                    } else {//上传法人身份证反面
                        legalPersonBackUrl = "";
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    /**
     * 提交认证信息
     */
    private void submitAccreditation() {
        // Sends the copies made by validateInputs, the phone stored at the last code request, the
        // three uploaded URLs and the province and city ids.
        clubService.submitCertification(getContext(), UserSession.getToken(getContext()), verifyCode, phone, "",
                areaName, legalPersonName, licenceUrl, legalPersonFrontUrl, legalPersonBackUrl, 2, companyName,
                provinceId, cityId, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(s, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("提交认证成功");
                            // The activity is finished before the event is posted. Listeners
                            // receive Beans.ClubSubmitVerify after this screen has begun closing.
                            getActivity().finish();
                            EventBus.getDefault().post(new Beans.ClubSubmitVerify());
                        } else if (emptyResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            // Any other refusal only shows the server's message and leaves the
                            // form as filled.
                            ToastUtils.showShort(emptyResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
    }

    /**
     * 校验输入数据
     */
    private boolean validateInputs() {
        // Copies the view text into the fields submitAccreditation sends, so it must run right
        // before submit. Checks go in form order and stop at the first failure; for example, a
        // blank company name with no photos shows only the company-name prompt.
        companyName = companyNameInput.getText().toString().trim();
        legalPersonName = legalPersonInput.getText().toString().trim();
        areaName = areaText.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString().trim();


        if (StringUtils.isEmpty(companyName)) {
            ToastUtils.showShort("请输入公司名称");
            return false;
        } else if (StringUtils.isEmpty(legalPersonName)) {
            ToastUtils.showShort("请输入法人姓名");
            return false;
        } else if ("请选择地区".equals(areaName)) {
            ToastUtils.showShort("请选择地区");
            return false;
        } else if (StringUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        } else if (StringUtils.isEmpty(licenceUrl)) {
            ToastUtils.showShort("请上传营业执照图片");
            return false;
        } else if (StringUtils.isEmpty(legalPersonFrontUrl)) {
            ToastUtils.showShort("请上传法人身份证正面");
            return false;
        } else if (StringUtils.isEmpty(legalPersonBackUrl)) {
            ToastUtils.showShort("请上传法人身份证反面");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {

        // Asks the server to send a code to phone; only on success does the button start a
        // countdown, with a fresh CountDownButtonTimer each time.
        clubService.getValidateCode(getContext(), phone, 5, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(s, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {//请求验证码成功
                    verifyTimer = new CountDownButtonTimer(verifyButton, 0xFFF30008, 0xFF969696);
                    verifyTimer.start();
                } else if (emptyResponse.isTokenTimeout()) {//token超时
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        // Opens the picker with the camera allowed and up to 9 images, but onActivityResult uses
        // only the first path returned.
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);

        // max select image amount
        intent.putExtra("max_select_count", 9);
        // select mode
        intent.putExtra("select_count_mode", 0);
        // default select images (support array list)
        if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
            intent.putExtra("default_list", selectedImagePaths);
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // under REQUEST_CODE_STORAGE.
        startActivityForResult(intent, REQUEST_CODE_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the slot's path, preview and URL unchanged.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImagePaths = data.getStringArrayListExtra("select_result");
                if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                    if (selectedPicTarget == LICENCE_PIC_TYPE) {
                        this.licencePath = selectedImagePaths.get(0);
                        ImageLoader.display(licenceImage, "file://" + selectedImagePaths.get(0), R.mipmap.tx, R.mipmap.tx, R.mipmap.tx, false);
                        uploadPicTarget = LICENCE_PIC_TYPE;
                        uploadSelectedPic();
                    } else if (selectedPicTarget == LEGAL_PERSON_FRONT_TYPE) {
                        this.legalPersonFrontPath = selectedImagePaths.get(0);
                        ImageLoader.display(legalPersonFrontImage, "file://" + selectedImagePaths.get(0), R.mipmap.tx, R.mipmap.tx, R.mipmap.tx, false);
                        uploadPicTarget = LEGAL_PERSON_FRONT_TYPE;
                        uploadSelectedPic();
                    } else {
                        this.legalPersonBackPath = selectedImagePaths.get(0);
                        ImageLoader.display(legalPersonBackImage, "file://" + selectedImagePaths.get(0), R.mipmap.tx, R.mipmap.tx, R.mipmap.tx, false);
                        uploadPicTarget = LEGAL_PERSON_BACK_TYPE;
                        uploadSelectedPic();
                    }
                }
            }
        }
        // super runs for every result, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择区域
     */
    public void onEventMainThread(Beans.AreaInfo areaInfo) {
        // Each posted AreaInfo replaces the label and both ids; the new label text then passes the
        // placeholder check in validateInputs.
        areaText.setText(areaInfo.getArea());
        provinceId = areaInfo.getProvinceId();
        cityId = areaInfo.getCityId();
    }
}
