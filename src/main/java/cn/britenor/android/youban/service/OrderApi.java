/*
 * Declares the order, water-list and withdrawal calls: order lists and details, state changes,
 * bank accounts, cash requests and the procedures rate. Context leads and the handler closes every
 * call. The token moves around, so each signature has to be read rather than assumed.
 */
package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface OrderApi {

    /**
     * Puts token after page, while getWaterNoList and getWaterComeList put it before page. Because
     * one is a String and the other an int, a mix-up fails to compile rather than passing
     * silently.
     */
    void getWaterList(Context context, int waterType, int page, String token, HttpResponseHandler httpResponHandler);

    void setOrderState(Context context, int orderId, int orderState, String cause, String token, HttpResponseHandler httpResponHandler);

    void getBankList(Context context, int page, String token, HttpResponseHandler httpResponHandler);

    void getWaterNoList(Context context, String token, int page, HttpResponseHandler httpResponHandler);

    void searchOrderList(Context context, String orderNumber, int page, String token, HttpResponseHandler httpResponHandler);

    /**
     * One int among nine strings; argument order is the only check, since the compiler cannot
     * catch two strings swapped.
     */
    void setBankAccount(Context context, String token, int accountType, String bankName, String bankNo, String bankUser, String mobile, String code, String webchat, String proId, String cityId, HttpResponseHandler httpResponHandler);

    void getBankAccount(Context context, String token, HttpResponseHandler httpResponHandler);

    void applyCash(Context context, String token, String money, int accountId, String code, HttpResponseHandler httpResponHandler);

    /**
     * Takes waterId as a String before token, whereas getWaterDetail takes token first and an int
     * waterId; the two are distinct calls despite near-identical names.
     */
    void getWaterDetails(Context context, String waterId, String token, HttpResponseHandler httpResponHandler);

    void getAppProceduresRate(Context context, String token, HttpResponseHandler httpResponHandler);

    /**
     * orderId is a String here but an int in setOrderState.
     */
    void getOrderDetails(Context context, String orderId, String token, HttpResponseHandler httpResponHandler);

    void searchClubOrderList(Context context, String orderNumber, int page, String token, HttpResponseHandler httpResponHandler);

    void getWaterComeList(Context context, String token, int page, HttpResponseHandler httpResponHandler);

    /**
     * getOrderList and getClubOrderList, like searchOrderList and searchClubOrderList, share
     * identical parameters; only the method chosen differs.
     */
    void getOrderList(Context context, int state, int page, String token, HttpResponseHandler httpResponHandler);

    void getClubOrderList(Context context, int state, int page, String token, HttpResponseHandler httpResponHandler);

    void getWaterDetail(Context context, String token, int waterId, HttpResponseHandler httpResponHandler);
}
