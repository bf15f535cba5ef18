/*
 * Shows the detail of one withdrawal record. After the views are bound, the order client requests
 * the record with the waterid extra and the session token while a progress dialog is shown. On
 * success the first returned entry fills the seven labels; a null or empty list leaves them as
 * laid out. A token timeout goes to login and closes all activities; other errors show the server
 * message or a connection toast.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.WaterDetails;
import cn.britenor.android.youban.response.GetWaterDetailsResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 提现详情: one withdrawal record, fetched by its water id.
 */
@EActivity(R.layout.activity_club_enchashment_record_detail)
public class ClubEnchashmentRecordDetailActivity extends BaseActivity {

    /**
     * Seven labels bound by id in the subclass and written only by showWaterDetails.
     */
    @ViewById
    TextView moneyText, bankNameText, bankNumberText, bankAccountText, stateText, noteText, timeText;

    /**
     * Record id taken from the "waterid" extra; if the extra is absent it stays null and is passed
     * on as is.
     */
    @Extra("waterid")
    String waterId;

    private OrderApi service;

    /**
     * Runs after view binding, so the request is made only once the labels exist to receive the
     * result.
     */
    @AfterViews
    void initProgressDialog() {
        service = new OrderApiImpl();
        loadWaterDetails();
    }

    private void loadWaterDetails() {
        showProgress("正在加载");
        service.getWaterDetails(this, waterId, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetWaterDetailsResponse getWaterDetailsResponse = JsonUtils.fromJson(responseBody, GetWaterDetailsResponse.class);
                if (getWaterDetailsResponse.isSuccess()) {
                    dismissProgress();
                    // Only element 0 is shown; a list of three entries still displays just the
                    // first.
                    if (getWaterDetailsResponse.getData() != null && !getWaterDetailsResponse.getData().isEmpty()) {
                        showWaterDetails(getWaterDetailsResponse.getData().get(0));
                    }
                } else if (getWaterDetailsResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubEnchashmentRecordDetailActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(getWaterDetailsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    private void showWaterDetails(WaterDetails waterDetails) {
        // String concatenation turns the amount into text; a bare int passed to setText would
        // instead be looked up as a resource id.
        moneyText.setText("" + waterDetails.getWaterMoney());
        bankNameText.setText(waterDetails.getBankName());
        bankNumberText.setText(waterDetails.getBankNumber());
        bankAccountText.setText(waterDetails.getBankAccount());
        noteText.setText(waterDetails.getWaterNote());
        timeText.setText(waterDetails.getCreateTime());
        // The same state names as the withdrawal record list.
        switch (waterDetails.getWaterState()) {
            case 1:
                stateText.setText("审核中");
                break;
            case 2:
                stateText.setText("已通过");
                break;
            case 3:
                stateText.setText("已到帐");
                break;
            case 4:
                stateText.setText("订单退款");
                break;
            case 5:
                stateText.setText("订单收入");
                break;
        }
    }

    /**
     * Back finishes this screen only; the record is not kept between visits, so each start fetches
     * it again.
     */
    @Click(R.id.rl_back)
    void onBackClick(View view) {
        finish();
    }
}
