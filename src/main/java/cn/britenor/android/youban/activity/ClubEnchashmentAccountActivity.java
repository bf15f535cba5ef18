/*
 * Shows the club's withdrawal accounts, one bank row and one WeChat row, and routes taps either to
 * a setup form or to a popup. The initial values come from one server request. After that, the
 * values come from EventBus events that the bank and WeChat forms post. Both paths write into the
 * shared bankAccount object and refresh the same two text views. The object is registered with
 * EventBus when the views are ready and unregistered in onDestroy, so events are only delivered
 * between those two points.
 */
package cn.britenor.android.youban.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.GetBankAccountResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.EncashmentAccountPopuwindow;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 俱乐部提现账户设置
 */
@EActivity(R.layout.activity_club_enchashment_account)
public class ClubEnchashmentAccountActivity extends BaseActivity {

    /**
     * Anchor view for the popup, which is shown at the bottom centre of this layout.
     */
    @ViewById LinearLayout parentLayout;
    //银行卡账号
    @ViewById TextView bankAccountView;
    //微信账号
    @ViewById TextView wechatAccountView;

    /**
     * Replaced with a new popup on every tap of a row that already has a value.
     */
    private EncashmentAccountPopuwindow popupWindow;

    private OrderApi service;

    /**
     * Null until the load succeeds or an account event arrives. It is passed as-is, possibly null,
     * to the setup forms and the popup.
     */
    private BankAccount bankAccount;

    /**
     * Static reference to the screen most recently set up. It is assigned each time the views are
     * initialised.
     */
    public static ClubEnchashmentAccountActivity instance;

    @AfterViews
    void initProgressDialog() {
        // Registered before the load starts, so form results posted later reach the
        // onEventMainThread handlers.
        EventBus.getDefault().register(this);
        instance=this;
        service = new OrderApiImpl();
        loadBankAccount();
    }

    /**
     * 加载银行账户
     */
    private void loadBankAccount() {
        showProgress("正在加载");
        // The session token goes with the request. The progress dialog stays up until one of the
        // branches below dismisses it.
        service.getBankAccount(this, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetBankAccountResponse getBankAccountResponse = JsonUtils.fromJson(responseBody, GetBankAccountResponse.class);
                if (getBankAccountResponse.isSuccess()) {
                    dismissProgress();
                    bankAccount = getBankAccountResponse.getData();
                    // Area is the province name followed directly by the city name, with no
                    // separator. For example, "Guangdong" and "Shenzhen" give "GuangdongShenzhen".
                    bankAccount.setArea(bankAccount.getProvince_name() + bankAccount.getCity_name());
                    // A view is written only when its value is non-empty. Otherwise it keeps its
                    // current text, which handleClick compares with "未设置".
                    if (bankAccount.getUserWebchat() != null && !StringUtils.isEmpty(bankAccount.getUserWebchat())) {
                        wechatAccountView.setText(bankAccount.getUserWebchat());
                    }
                    if (bankAccount.getBankAccount() != null && !StringUtils.isEmpty(bankAccount.getBankAccount())) {
                        // Display format is bank name, " 尾号", the bank number field, a space, then
                        // the bankAccount field. onEventMainThread builds the same string.
                        bankAccountView.setText(bankAccount.getBankName() + " 尾号" + bankAccount.getBankNumber() + " " + bankAccount.getBankAccount());
                    }
                } else if (getBankAccountResponse.isTokenTimeout()) {
                    // On token timeout the login screen is started and every activity is finished.
                    // The progress dialog is not dismissed on this branch.
                    LoginActivity_.intentBuilder(ClubEnchashmentAccountActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(getBankAccountResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }


    /**
     * Each row's choice is made from the text shown on screen, not from the fields of bankAccount.
     */
    @Click({R.id.rl_back, R.id.ll_bank_account, R.id.ll_wechat_account})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            //银行账户
            case R.id.ll_bank_account:
                // When the row reads "未设置", the bank form opens in create mode with isModify
                // false. Otherwise the popup opens with mode 1.
                if("未设置".equals(bankAccountView.getText().toString().trim())){
                    ClubEnchashmentAccountBankActivity_.intent(this).extra("isModify", false).extra("bankAccount", bankAccount).start();
                }else {
                    popupWindow = new EncashmentAccountPopuwindow(this, bankAccount,1);
                    //showAtLocation(View parent, int gravity, int x, int y)
                    popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            //微信账户
            case R.id.ll_wechat_account:
                // Same rule as the bank row, using the WeChat form and popup mode 2.
                if("未设置".equals(wechatAccountView.getText().toString().trim())){
                    ClubEnchashmentAccountWechatActivity_.intent(this).extra("isModify", false).extra("bankAccount", bankAccount).start();
                }else {
                    popupWindow = new EncashmentAccountPopuwindow(this, bankAccount,2);
                    //showAtLocation(View parent, int gravity, int x, int y)
                    popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    /**
     * Receives the result posted by the bank form; if bankAccount was never loaded, the posted
     * account is taken as the base.
     */
    public void onEventMainThread(Beans.ClubSetBankAccount clubSetBankAccount) {
        // When nothing was loaded, the posted object itself becomes the shared account, and the
        // copies below then write its own values back onto it.
        if (bankAccount == null) {
            bankAccount = clubSetBankAccount.getBankAccount();
        }
        bankAccount.setBankName(clubSetBankAccount.getBankAccount().getBankName());
        bankAccount.setBankNumber(clubSetBankAccount.getBankAccount().getBankNumber());
        bankAccount.setBankAccount(clubSetBankAccount.getBankAccount().getBankAccount());
        bankAccount.setDq_province(clubSetBankAccount.getBankAccount().getDq_province());
        bankAccount.setDq_city(clubSetBankAccount.getBankAccount().getDq_city());
        bankAccount.setProvince_name(clubSetBankAccount.getBankAccount().getProvince_name());
        bankAccount.setCity_name(clubSetBankAccount.getBankAccount().getCity_name());
        // Area is rebuilt from the province and city names. This replaces any area value the form
        // set on the posted object.
        bankAccount.setArea(clubSetBankAccount.getBankAccount().getProvince_name() + clubSetBankAccount.getBankAccount().getCity_name());

        bankAccountView.setText(bankAccount.getBankName() +" 尾号" +bankAccount.getBankNumber() + " " +bankAccount.getBankAccount());
    }

    /**
     * Receives the WeChat form's result. It follows the same null rule as the bank handler but
     * copies only the WeChat account.
     */
    public void onEventMainThread(Beans.ClubSetWechatAccount clubSetWechatAccount) {
        if (bankAccount == null) {
            bankAccount = clubSetWechatAccount.getBankAccount();
        }
        bankAccount.setUserWebchat(clubSetWechatAccount.getBankAccount().getUserWebchat());
        wechatAccountView.setText(bankAccount.getUserWebchat());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register call in initProgressDialog, or the destroyed screen would keep
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

}
