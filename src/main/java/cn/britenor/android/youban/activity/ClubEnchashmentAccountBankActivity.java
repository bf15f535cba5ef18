/*
 * Form for setting the club's withdrawal bank account. The bank name and the location arrive
 * through EventBus events from the chooser screens. The remaining values are typed in, and the
 * verification code is sent to a phone number fixed when the form is filled. On submit the inputs
 * are read into fields and checked in order. If the server accepts them, a BankAccount built from
 * those fields is posted as Beans.ClubSetBankAccount before the screen closes. With isModify set,
 * the passed bankAccount pre-fills the form.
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
 * 俱乐部提现银行账户设置
 */
@EActivity(R.layout.activity_club_enchashment_account_bank)
public class ClubEnchashmentAccountBankActivity extends BaseActivity {

    //银行名称
    @ViewById
    TextView bankNameView;
    //获取验证码
    @ViewById
    TextView verifyButton;
    //银行卡号
    @ViewById
    EditText cardNumberInput;
    //开户名
    @ViewById
    EditText holderNameInput;
    //手机号
    @ViewById
    EditText phoneInput;
    /**
     * Holds the code sent by sendVerifyCode. validateInput reads it into verifyCode.
     */
    @ViewById
    EditText verifyCodeInput;
    //所在地
    @ViewById
    TextView areaView;

    //修改flag
    @Extra("isModify")
    boolean modify;
    //银行账户信息
    @Extra("bankAccount")
    BankAccount bankAccount;

    /**
     * Submits the account. verifyService requests the verification code.
     */
    private OrderApi service;
    private UserApi verifyService;

    /**
     * A new timer is created each time a code is sent successfully.
     */
    private CountDownButtonTimer countdown;

    // 银行名称
    private String bankName;
    // 银行账号
    private String cardNumber;
    // 开户名
    private String accountName;
    //手机号
    private String phone;
    /**
     * Set only by validateInput, just before a submit.
     */
    private String verifyCode;

    //省份代码
    private String provinceCode;
    //城市代码
    private String cityCode;
    //省份、城市名称
    private String provinceName;
    /**
     * The province and city codes and names are set either by fillForm in modify mode or by the
     * area chooser event. They are copied into the posted account.
     */
    private String cityName;

    @AfterViews
    void initProgressDialog() {
        // Registered before any chooser can be opened, so its result event is not missed.
        EventBus.getDefault().register(this);
        service = new OrderApiImpl();
        verifyService = new UserApiImpl();
        fillForm();
    }

    /**
     * In modify mode, cardNumberInput gets the bank number field and holderNameInput gets the
     * bankAccount field, matching how the submit handler builds the posted object.
     */
    private void fillForm() {
        if (modify) {
            bankNameView.setText(bankAccount.getBankName());
            cardNumberInput.setText(bankAccount.getBankNumber());
            holderNameInput.setText(bankAccount.getBankAccount());
            areaView.setText(bankAccount.getProvince_name() + bankAccount.getCity_name());
            provinceCode=bankAccount.getDq_province();
            cityCode=bankAccount.getDq_city();
            provinceName=bankAccount.getProvince_name();
            cityName=bankAccount.getCity_name();
        }
        // The club manager's mobile is preferred and the user's own mobile is the fallback. The
        // phone field is assigned only here, and later typing in phoneInput is never read back.
        if (!StringUtils.isEmpty(UserSession.getManagerClubMobile(this))) {//不为空使用管理员手机号
            phoneInput.setText(UserSession.getManagerClubMobile(this));
            phone=UserSession.getManagerClubMobile(this);
        } else {
            phoneInput.setText(UserSession.getUser(this).getMobile());
            phone=UserSession.getUser(this).getMobile();
        }
    }

    @Click({R.id.rl_back, R.id.ll_chose_bank, R.id.ll_chose_area, R.id.tv_verify, R.id.btn_done})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            //选择银行
            case R.id.ll_chose_bank:
                // The chooser reports back through the Beans.BankName event, not through an
                // activity result.
                ChoseBankActivity_.intent(this).start();
                break;
            //选择所在地
            case R.id.ll_chose_area:
                // The chosen area comes back through the Beans.AreaInfo event.
                ChoseAreaProvinceActivity_.createBuilder(this).start();
                break;
            case R.id.tv_verify:
                sendVerifyCode();
                break;
            case R.id.btn_done:
                // validateInput also copies the inputs into the fields used in the request below.
                if (validateInput()) {
                    showProgress("正在加载");
                    service.setBankAccount(this, UserSession.getToken(this), 1, bankName, cardNumber, accountName, phone, verifyCode, "", provinceCode, cityCode, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                            if (emptyResponse.isSuccess()) {
                                dismissProgress();
                                // This local object shadows the bankAccount extra, so the extra is
                                // left unchanged.
                                BankAccount bankAccount = new BankAccount();
                                bankAccount.setBankName(bankName);
                                bankAccount.setBankAccount(accountName);
                                bankAccount.setBankNumber(cardNumber);

                                bankAccount.setDq_province(provinceCode);
                                bankAccount.setDq_city(cityCode);
                                // Area here joins the two codes. The account screen replaces it
                                // with the joined names when it receives the event.
                                bankAccount.setArea(provinceCode + cityCode);
                                bankAccount.setProvince_name(provinceName);
                                bankAccount.setCity_name(cityName);
                                // Posted before finish, so the account screen refreshes its bank
                                // row while this form closes.
                                EventBus.getDefault().post(new Beans.ClubSetBankAccount(bankAccount));
                                ToastUtils.showShort("设置成功");
                                finish();
                            } else if (emptyResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ClubEnchashmentAccountBankActivity.this).start();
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
     * Checks run in the order shown. The first failure shows its message and returns false, so
     * only one message appears per tap. The bank check fails while the view still shows the "选择银行"
     * placeholder. The location check also fails when no bankAccount extra was given, even if an
     * area was chosen.
     */
    private boolean validateInput() {
        boolean isPass = false;
        bankName = bankNameView.getText().toString().trim();
        cardNumber = cardNumberInput.getText().toString().trim();
        accountName = holderNameInput.getText().toString().trim();
        verifyCode=verifyCodeInput.getText().toString().trim();
        if ("选择银行".equals(bankName)) {
            ToastUtils.showShort("请选择银行");
        } else if ("".equals(cardNumber)) {
            ToastUtils.showShort("请输入银行卡卡号");
        } else if (!isValidBankCard(cardNumber)) {
            ToastUtils.showShort("银行卡号输入不正确");
        } else if ("".equals(accountName)) {
            ToastUtils.showShort("请输入开户姓名");
        } else if (bankAccount == null || StringUtils.isEmpty(provinceCode) || StringUtils.isEmpty(cityCode)) {
            ToastUtils.showShort("请选择开户所在地");
        } else if ("".equals(verifyCode)) {
            ToastUtils.showShort("请输入验证码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    private void sendVerifyCode() {
        // Uses the phone from fillForm. Only a successful response starts the countdown on
        // verifyButton.
        verifyService.getValidateCode(this, phone, 5 , new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    countdown = new CountDownButtonTimer(verifyButton, 0xfff30008, 0xff969696);
                    countdown.start();

                } else if (emptyResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubEnchashmentAccountBankActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }


    /**
     * 判断银行卡号是否有效
     *
     * @param cardId 银行卡号
     * @return 是否有效
     */
    public static boolean isValidBankCard(String cardId) {
        // At least two digits are needed: one payload digit plus the check digit. The digit-only
        // test also ensures computeCheckDigit will not throw. For example, "18" passes because the
        // check digit for "1" is '8'.
        if (cardId.length() < 2 || !cardId.matches("\\d+")) {
            return false;
        }
        char bit = computeCheckDigit(cardId.substring(0, cardId.length() - 1));
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * Computes the Luhn check digit for the digits before the check position. It throws
     * IllegalArgumentException on null, blank or non-digit input.
     */
    public static char computeCheckDigit(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            throw new IllegalArgumentException("Bank card code must be number!");
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // The walk goes from the rightmost digit leftward. With j counting from 0, digits at even
        // j are doubled and their two digits summed, so 8 becomes 16 and then 7. For "7992739871"
        // the sum is 67.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Returns the digit that brings the sum up to a multiple of 10. For a sum of 67 that is 10
        // - 7 = 3, giving '3', and a sum ending in 0 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    public void onEventMainThread(Beans.BankName choseBank) {
        // This text is what validateInput later reads as the bank name.
        bankNameView.setText(choseBank.getBank());
    }

    public void onEventMainThread(Beans.AreaInfo choseArea) {
        areaView.setText(choseArea.getArea());
        // The numeric ids become strings by concatenation. The validateInput emptiness checks
        // depend on these assignments.
        this.provinceCode = choseArea.getProvinceId() + "";
        this.cityCode = choseArea.getCityId() + "";
        this.provinceName = choseArea.getDbProvince();
        this.cityName = choseArea.getDbCity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initProgressDialog.
        EventBus.getDefault().unregister(this);
    }

}
