/*
 * Declares the activity calls: lists, state and pinning changes, agent prices and purchases, QR
 * codes and the type lists. Every method takes a Context first and an HttpResponseHandler last.
 * Every one also takes a token, though its position varies from method to method.
 */
package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Request contract whose results are all delivered asynchronously through the HttpResponseHandler
 * passed with each call rather than returned.
 */
public interface ActivityApi {

    void getActivityList(Context context, int activityState, int page, int choose, String keyword, String token, HttpResponseHandler httpResponHandler);

    /**
     * Takes activityState before activityId, both ints, while setAgentActivityState takes a String
     * id first and the state after it; swapping the two ints here still compiles.
     */
    void setActivityState(Context context, int activityState, int activityId, String token, HttpResponseHandler httpResponHandler);

    void updateAgentActivity(Context context, int activityId, String acitivityPrice, String token, HttpResponseHandler httpResponHandler);

    /**
     * Three Strings follow the id, so price and activity_retail can be swapped without a compile
     * error.
     */
    void addAgentActivity(Context context, int activityId, String price, String activity_retail, String token, HttpResponseHandler httpResponHandler);

    /**
     * Puts type between token and activityId; getQrcode has the same shape without type.
     */
    void getActivityQrcode(Context context, String token, int type, int activityId, HttpResponseHandler httpResponHandler);

    void getAppSchedulePackage(Context context, String token, int activity_id, HttpResponseHandler httpResponHandler);

    /**
     * Ints and strings alternate here; swapping two neighbouring arguments of the same type
     * compiles silently, so keep the order exact.
     */
    void getClubMarket(Context context, String token, int activity_type, String activity_title, int orderByTime, int profit, String search, int page, HttpResponseHandler httpResponHandler);

    /**
     * Both prices travel as Strings, separated by club_uid, so the amounts reach the
     * implementation as text rather than numbers.
     */
    void addPurchase(Context context, String token, int activity_id, String activity_price, int club_uid, String purchase_price, HttpResponseHandler httpResponHandler);

    void setAgentActivityState(Context context, String activityId, int activityState, String token, HttpResponseHandler httpResponHandler);

    /**
     * getActivityType, getAgentActivityType, activityType and getActivityMarketType share the same
     * token-only signature, so only the method name tells them apart.
     */
    void getActivityType(Context context, String token, HttpResponseHandler httpResponHandler);

    /**
     * Takes two strings followed by three ints; the order must match every implementation exactly.
     */
    void getAgentClubActivityList(Context context, String token, String keyword, int orderBy, int choose, int page, HttpResponseHandler httpResponHandler);

    /**
     * Here, and in setAgentActivityTop and setAgentActivityState, the activity id is a String,
     * unlike the int ids of the other calls.
     */
    void delActivityList(Context context, String activityId, String token, HttpResponseHandler httpResponHandler);

    /**
     * Same parameter list as getActivityList, so the two calls can be paired by passing
     * identical arguments.
     */
    void getAgentActivityList(Context context, int activityState, int page, int choose, String keyword, String token, HttpResponseHandler httpResponHandler);

    void dropPurchase(Context context, String token, int distribution_order_id, HttpResponseHandler httpResponHandler);

    void getAgentActivityType(Context context, String token, HttpResponseHandler httpResponHandler);

    void setAgentActivityTop(Context context, String activityId, String token, HttpResponseHandler httpResponHandler);

    void getQrcode(Context context, String token, int activityId, HttpResponseHandler httpResponHandler);

    void activityType(Context context, String token, HttpResponseHandler httpResponHandler);

    void getActivityMarketType(Context context, String token, HttpResponseHandler httpResponHandler);
}
