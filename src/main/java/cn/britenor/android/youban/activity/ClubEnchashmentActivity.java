/*
 * Screen for withdrawing club income: it shows the available balance, previews the fee and net
 * amount as the user types, and submits a withdrawal request. After views are bound,
 * initProgressDialog registers with EventBus, sets the default account type and formats the
 * balance. addInputWatcher then starts the rate request and attaches the watcher that reads rate.
 * The chosen account comes back as a ClubChoseAccount event, which sets accountType and the
 * account label; validateInput stores enchashmentAmount, and applyCash sends it with accountType
 * and tokenKey. A successful withdrawal posts ClubIncomeChangeEvent and closes the screen.
 */
package cn.britenor.android.youban.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.BankAccount;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetAppProceduresRateResponse;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.widget.EnChashExplainDialog;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_enchashment)
public class ClubEnchashmentActivity extends BaseActivity {

    @ViewById
    RelativeLayout backLayout;
    @ViewById
    TextView accountText, chargeText, actualMoneyText;
    @ViewById
    EditText moneyInput, availableMoneyText;
    /**
     * The key "availableMoeny" must match EXTRA_AVAILABLE_MONEY in ClubEnchashmentActivity_; this
     * value is the upper limit enforced by validateInput.
     */
    @Extra("availableMoeny")
    float availableMoney;
    /**
     * Passed unchanged to applyCash with each withdrawal request.
     */
    @Extra("tokenKey")
    String tokenKey;
    private OrderApi api;
    /**
     * Written only by validateInput, right before applyCash reads it; holds the trimmed input text
     * as typed.
     */
    private String enchashmentAmount;
    /**
     * 1 for a bank account and 2 when the chosen account has a non-empty WeChat id; sent to
     * applyCash and reset to 1 on each init.
     */
    private int accountType;
    /**
     * Null until loadRate succeeds; while it is null or zero, afterTextChanged shows a zero fee
     * and the full amount as net.
     */
    private Double rate;

    private EnChashExplainDialog explainDialog;

    /**
     * Registering here pairs with the unregister in onDestroy, and it must happen before the
     * account screen can post ClubChoseAccount.
     */
    @AfterViews
    void initProgressDialog() {
        EventBus.getDefault().register(this);
        api = new OrderApiImpl();
        accountType = 1;
        // Going through the float's string form gives BigDecimal the short decimal text, so
        // 123.45f becomes 123.45 rather than the float's long binary expansion.
        BigDecimal bBalanceMoney = new BigDecimal(availableMoney + "");
        // HALF_DOWN rounds a tie down: 10.005 shows as 10.00, while 10.006 shows as 10.01.
        bBalanceMoney = bBalanceMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        availableMoneyText.setText(bBalanceMoney + "");
        addInputWatcher();
    }

    /**
     * 添加输入框输入监听事件
     */
    private void addInputWatcher() {
        // The rate arrives asynchronously, so amounts typed before the response is handled are
        // previewed without a fee.
        loadRate();
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank input or a lone "." is treated as zero; a lone "." would also make
                // Double.valueOf throw.
                if (StringUtils.isBlank(editable.toString()) || ".".equals(editable.toString().trim())) {
                    chargeText.setText("0.0");
                    actualMoneyText.setText("0.0");
                } else if (Double.valueOf(editable.toString().trim()) > 0 && rate != null && rate > 0) {
                    BigDecimal bInputMoney = new BigDecimal(editable.toString());
                    BigDecimal bRate = new BigDecimal(rate + "");
                    BigDecimal bRateMoney = bInputMoney.multiply(bRate);
                    bRateMoney = bRateMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    BigDecimal bActualMoney = bInputMoney.subtract(bRateMoney);
                    bActualMoney = bActualMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);

                    chargeText.setText(bRateMoney + "");
                    actualMoneyText.setText(bActualMoney + "");
                } else {
                    // Reached when the input is zero or the rate is missing or not positive; the
                    // input is shown as net, so "50.5" shows as 50.50.
                    BigDecimal bInputMoney = new BigDecimal(editable.toString());
                    bInputMoney = bInputMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    chargeText.setText("0.0");
                    actualMoneyText.setText(bInputMoney + "");
                }
            }
        });
    }

    private void loadRate() {
        api.getAppProceduresRate(this, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetAppProceduresRateResponse getAppProceduresRateResponse = JsonUtils.fromJson(responseBody, GetAppProceduresRateResponse.class);
                // On success, the rate only affects later text changes; an amount already in the
                // field is not recalculated.
                if (getAppProceduresRateResponse.isSuccess()) {
                    rate = getAppProceduresRateResponse.getData().getRate();
                } else if (getAppProceduresRateResponse.isTokenTimeout()) {
                    // On token timeout, opens the login screen and then closes every activity
                    // tracked by MyApplication.
                    LoginActivity_.intentBuilder(ClubEnchashmentActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(getAppProceduresRateResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, ClubChoseAccount events are no longer delivered to this screen.
        EventBus.getDefault().unregister(this);
    }

    @Click({R.id.rl_back, R.id.rl_enchashment_record, R.id.ll_chose_enchashment_account, R.id.btn_enchashment_now, R.id.iv_explain})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_enchashment_record:
                ClubEnchashmentRecordActivity_.intentBuilder(this).start();
                break;
            case R.id.iv_explain:
                showExplainDialog();
                break;
            case R.id.ll_chose_enchashment_account:
                // The selection does not return through an activity result; it arrives as a
                // ClubChoseAccount event in onEventMainThread.
                ClubEnchashmentAccountActivity_.intentFor(this).start();
                break;
            case R.id.btn_enchashment_now:
                // validateInput also fills enchashmentAmount, so it must run before applyCash
                // reads that field.
                if (validateInput()) {
                    api.applyCash(this, UserSession.getToken(this), enchashmentAmount, accountType, tokenKey, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                            if (emptyResponse.isSuccess()) {
                                ToastUtils.showShort("提现成功");
                                // Lets other EventBus subscribers know the club income has changed
                                // before this screen closes.
                                EventBus.getDefault().post(new Beans.ClubIncomeChangeEvent());
                                ClubEnchashmentActivity.this.finish();
                            } else if (emptyResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ClubEnchashmentActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(emptyResponse.getMsg());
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
     * 输入验证
     */
    private boolean validateInput() {
        boolean flag = false;
        enchashmentAmount = moneyInput.getText().toString().trim();
        if (StringUtils.isEmpty(enchashmentAmount)) {
            ToastUtils.showShort("请输入提现金额");
        } else if ("选择提现账户".equals(accountText.getText().toString().trim())) {
            ToastUtils.showShort("请选择提现账号");
        } else {
            // The pattern allows only digits and dots, so "150.5" passes while "-5" or "1e3" are
            // rejected; a lone "." is rejected separately because Float.valueOf cannot parse it.
            String txt = moneyInput.getText().toString().trim();
            // 首先把正则表达式转换为模式对象，
            Pattern p = Pattern.compile("[0-9.]*");
            // 然后使用模式对象创造一个匹配器和需要验证的字符串关联
            Matcher m = p.matcher(txt);
            // 然后询问匹配器，正则表达式是否能够匹配
            if (!m.matches() || ".".equals(txt)) {
                ToastUtils.showShort("请输入正确的提现金额");
            } else if (Float.valueOf(enchashmentAmount) < 100) {
                // The minimum is 100, so 99.99 is refused and 100 is accepted.
                ToastUtils.showShort("提现金额不能小于100");
            } else if (Float.valueOf(enchashmentAmount) > availableMoney) {
                // Compared as a float against the extra, so 500 requested against 450.5 available
                // is refused.
                ToastUtils.showShort("提现金额不能大于可提现金额");
            } else {
                // This is the only branch that returns true; every other branch shows a toast and
                // returns false.
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 显示提现说明窗口
     */
    private void showExplainDialog() {
        // Each click builds a new dialog, and its listener closes that same instance.
        explainDialog = new EnChashExplainDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                explainDialog.dismiss();
            }
        });
        explainDialog.show();
    }

    /**
     * 选择提现账户之后的处理事件
     */
    public void onEventMainThread(Beans.ClubChoseAccount clubChoseAccount) {
        // EventBus delivers this on the main thread because of the onEventMainThread method name,
        // so it can update views directly.
        BankAccount bankAccount = clubChoseAccount.getBankAccount();
        // A non-empty WeChat id takes precedence: type 2 with a "微信号" label; otherwise type 1 with
        // bank name and number.
        if (bankAccount.getUserWebchat() != null && !StringUtils.isEmpty(bankAccount.getUserWebchat())) {
            accountType = 2;
            accountText.setText("微信号 " + bankAccount.getUserWebchat());
        } else {
            accountType = 1;
            accountText.setText(bankAccount.getBankName() + " " + bankAccount.getBankNumber());
        }
    }
}
