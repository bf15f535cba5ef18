/*
 * Shows one club order. The ClubOrderManage from the extra is drawn at once. The same order is
 * then requested again by its order id with the session token. On success with data, the response
 * replaces the field and is drawn again. A token timeout opens the login screen and finishes all
 * activities, and any other error shows a toast.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.response.GetOrderDetailsResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 订单详情: shows the order handed in, then refreshes it from the server by its id.
 */
@EActivity(R.layout.activity_club_order_detail)
public class ClubOrderDetailActivity extends BaseActivity {

    @ViewById
    SimpleDraweeView iconView;
    @ViewById
    TextView titleText, nameText, statusText, enrollNumText, priceText;

    /**
     * Required: showOrder and loadOrderDetails read it without a null check, and both run as soon
     * as the views are bound.
     */
    @Extra("clubOrderManage")
    ClubOrderManage clubOrderManage;

    /**
     * Created in initProgressDialog, so no request can be made before the views are bound.
     */
    private OrderApi service;

    @AfterViews
    void initProgressDialog() {
        // The order matters. service must exist before loadOrderDetails, and showOrder fills the
        // screen from the passed order while the request is in flight.
        service = new OrderApiImpl();
        showOrder();
        loadOrderDetails();
    }

    private void loadOrderDetails() {
        service.getOrderDetails(this, String.valueOf(clubOrderManage.getOrderId()), UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A successful reply with null data leaves the passed order on screen unchanged.
                GetOrderDetailsResponse getOrderDetailsResponse = JsonUtils.fromJson(responseBody, GetOrderDetailsResponse.class);
                if (getOrderDetailsResponse.isSuccess()) {
                    if (getOrderDetailsResponse.getData() != null) {
                        clubOrderManage = getOrderDetailsResponse.getData();
                        showOrder();
                    }
                } else if (getOrderDetailsResponse.isTokenTimeout()) {
                    // An expired token opens the login screen and then closes every activity
                    // tracked by the application, this one included.
                    LoginActivity_.intentBuilder(ClubOrderDetailActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(getOrderDetailsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A transport failure only shows the connection-failure toast. The order already
                // drawn stays.
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    private void showOrder() {
        titleText.setText(clubOrderManage.getActivityTitle());
        ImageLoader.display(iconView, clubOrderManage.getActivityPic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false, 0);
        nameText.setText(clubOrderManage.getUserName());
        enrollNumText.setText(String.valueOf(clubOrderManage.getOrderPeoplenum()));
        priceText.setText(String.valueOf(clubOrderManage.getOrderPrice()));
        // The same state names as the order list rows.
        switch (clubOrderManage.getOrderType()) {
            case 1:
                statusText.setText(R.string.unpay_order);
                break;
            case 2:
                statusText.setText(R.string.unverify_order);
                break;
            case 3:
                statusText.setText(R.string.going_on_order);
                break;
            case 4:
                statusText.setText(R.string.finished_order);
                break;
            case 5:
                statusText.setText(R.string.closed_order);
                break;
            case 6:
                statusText.setText(R.string.refund_order);
                break;
            case 7:
                statusText.setText(R.string.cancel_order);
                break;
        }
    }

    @Click(R.id.rl_back)
    void onBackClick(View view) {
        // The back button only closes this screen and sets no result.
        finish();
    }
}
