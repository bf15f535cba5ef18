/*
 * Builds and sends the order, settlement-record, bank-account and cash-out requests that OrderApi
 * declares. Every method starts from HttpParamsFactory.createDefaultParams(), adds its own fields
 * plus the caller's token, and passes them to HttpHelper.postWithParams with a fixed server URL.
 * Nothing is returned, so results reach the caller only through the supplied HttpResponseHandler.
 * The class keeps no fields, so calls share no state and need no particular order. Only
 * getOrderList consults outside state, which is the role reported by UserSession.
 */
package cn.britenor.android.youban.service.impl;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpHelper;
import cn.britenor.android.youban.common.http.HttpParams;
import cn.britenor.android.youban.common.http.HttpParamsFactory;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.service.OrderApi;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state, so one instance can serve every caller, because each method builds its own
 * HttpParams.
 */
public class OrderApiImpl implements OrderApi {

    /**
     * 获取订单水单列表
     *
     * @param context
     * @param waterType
     * @param page
     * @param httpResponHandler
     */
    @Override
    public void getWaterList(Context context, int waterType, int page, String token, HttpResponseHandler httpResponHandler) {
        // Each call gets a new params object, so one request's fields cannot carry over into
        // another request.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The waterType filter goes out under the key type, the same key that getOrderList uses
        // for its state.
        httpParams.put("type", waterType);
        httpParams.put("page", page);
        httpParams.put("token", token);
        // The outcome, whether success or failure, is left entirely to httpResponHandler.
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getWaterList", httpParams, httpResponHandler);
    }

    /**
     * 获取水单详情
     *
     * @param context
     * @param waterId
     * @param httpResponHandler
     */
    @Override
    public void getWaterDetails(Context context, String waterId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("waterId", waterId);
        httpParams.put("token", token);
        // Posts to the user path, while the other water calls in this class post to the order
        // path.
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getWaterDetails", httpParams, httpResponHandler);
    }

    /**
     * 获取订单列表
     *
     * @param context
     * @param state
     * @param page
     * @param httpResponHandler
     */
    @Override
    public void getOrderList(Context context, int state, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("type", state);
        httpParams.put("page", page);
        httpParams.put("token", token);
        // When UserSession.isClubRale returns true, this posts to the plain order list. Any other
        // result posts to the club list, which is the same endpoint getClubOrderList uses, with
        // the same type, page and token fields.
        if (UserSession.isClubRale(context)) {
            HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getOrderList", httpParams, httpResponHandler);
        } else {
            HttpHelper.postWithParams(context, "http://www.app-server.example/api/club/getClubOrderList", httpParams, httpResponHandler);
        }
    }

    /**
     * Reports a new state for one order. The reason field is optional.
     */
    @Override
    public void setOrderState(Context context, int orderId, int orderState, String cause, String token,
                           HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("orderId", orderId);//订单ID
        httpParams.put("type", orderState);//订单状态
        // StringUtils.isEmpty treats both null and "" as empty. So cause=null or cause="" leaves
        // out reason entirely, while cause=" " is still sent.
        if (!StringUtils.isEmpty(cause)){
            httpParams.put("reason", cause);
        }
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/setOrderState", httpParams, httpResponHandler);
    }

    /**
     * Sends orderId as a string here, while setOrderState sends an int under the same key.
     */
    @Override
    public void getOrderDetails(Context context, String orderId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("orderId", orderId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getOrderDetails", httpParams, httpResponHandler);
    }

    /**
     * 获取银行卡列表
     *
     * @param context
     * @param page
     * @param httpResponHandler
     */
    @Override
    public void getBankList(Context context, int page, String token,HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getBankList", httpParams, httpResponHandler);
    }

    /**
     * 获取银行账户详情接口
     *
     * @param context
     * @param httpResponHandler
     */
    @Override
    public void getBankAccount(Context context, String token, HttpResponseHandler httpResponHandler) {
        // Only the token identifies whose account is read.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getBankAccount", httpParams, httpResponHandler);
    }

    /**
     * 获取水单编号列表
     *
     * @param context
     * @param page
     * @param httpResponHandler
     */
    @Override
    public void getWaterNoList(Context context, String token, int page, HttpResponseHandler httpResponHandler) {
        // Uses the same token and page pair as getWaterComeList; only the endpoint differs.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("page", page);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getWaterNoList", httpParams, httpResponHandler);
    }

    /**
     * 获取结算流水列表
     *
     * @param context
     * @param httpResponHandler
     */
    @Override
    public void getWaterComeList(Context context, String token, int page, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("page", page);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getWaterComeList", httpParams, httpResponHandler);
    }

    /**
     * Saves the payout account. accountType decides which account fields are posted, while mobile,
     * code and the region ids are sent in every case.
     */
    @Override
    public void setBankAccount(Context context, String token, int accountType, String bankName, String bankNo, String bankUser,
                          String mobile, String code, String webchat, String proId, String cityId, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("type", accountType);//账户类型
        // For example, accountType=1 posts bankName, bankNumber and bankUser and leaves out
        // webchat. accountType=2, or any other value, posts only webchat from the account fields.
        if (accountType == 1){//accountType =1 为银行账户
            httpParams.put("bankName", bankName);//银行名称
            httpParams.put("bankNumber", bankNo);//银行卡号
            httpParams.put("bankUser", bankUser);//真实姓名
        }else{
            httpParams.put("webchat", webchat);
        }
        // Keys are sent exactly as written, including moblie, so renaming a key changes the
        // request the server receives. dq_province and dq_city carry proId and cityId.
        httpParams.put("moblie", mobile);//手机号码
        httpParams.put("code", code);//验证码
        httpParams.put("dq_province", proId);//省id
        httpParams.put("dq_city", cityId);//市id
        // This is the only call in the class that posts over https.
        HttpHelper.postWithParams(context, "https://www.app-server.example/api/order/setBankAccount", httpParams, httpResponHandler);
    }

    /**
     * Takes an int waterId, unlike getWaterDetails, which takes a string and posts to a different
     * endpoint.
     */
    @Override
    public void getWaterDetail(Context context, String token, int waterId, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("waterId", waterId);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getWaterDatail", httpParams, httpResponHandler);
    }

    @Override
    public void applyCash(Context context, String token, String money, int accountId, String code, HttpResponseHandler httpResponHandler) {
        // Field names differ from parameter names: money is sent as moeny, accountId as type and
        // code as tokenKey, alongside the session token.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("moeny", money);
        httpParams.put("type", accountId);
        httpParams.put("tokenKey", code);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/applyCash", httpParams, httpResponHandler);
    }

    @Override
    public void searchOrderList(Context context, String orderNumber, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The order number is sent as a free-text keyword, paged like the list calls.
        httpParams.put("keyword", orderNumber);
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/seachOrderList", httpParams, httpResponHandler);
    }

    /**
     * Always uses the club endpoint whatever the user's role, unlike getOrderList, which chooses
     * by role.
     */
    @Override
    public void getClubOrderList(Context context, int state, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("type", state);
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/club/getClubOrderList", httpParams, httpResponHandler);
    }

    @Override
    public void searchClubOrderList(Context context, String orderNumber, int page, String token, HttpResponseHandler httpResponHandler) {
        // The club counterpart of searchOrderList: it sends the same keyword, page and token
        // fields to the club search endpoint.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("keyword", orderNumber);
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/club/seachClubOrderList", httpParams, httpResponHandler);
    }

    @Override
    public void getAppProceduresRate(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Sends only the token; the rate comes back through the handler.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/order/getAppProceduresRate", httpParams, httpResponHandler);
    }
}
