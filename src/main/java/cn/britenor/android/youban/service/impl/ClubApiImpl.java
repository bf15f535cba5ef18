/*
 * Sends the club requests. Each method fills the default parameter set with its fields and the
 * token, then posts it through HttpHelper.postWithParams, and the reply goes to the caller's
 * handler. The class keeps no state, so calls are independent and may come in any order. Only
 * getClubVisitors leaves a field out, when its type is 0; every other field is always sent.
 */
package cn.britenor.android.youban.service.impl;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpParams;
import cn.britenor.android.youban.common.http.HttpParamsFactory;
import cn.britenor.android.youban.common.http.HttpHelper;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.service.ClubApi;

public class ClubApiImpl implements ClubApi {
    @Override
    public void getRanchList(Context context, int page, int typeTime, int typeChoose,
                               String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // page, typeTime and typeChoose are all sent as given, 0 included; no value is treated as
        // "unset" here.
        httpParams.put("page", page);
        httpParams.put("typeTime", typeTime);
        httpParams.put("typeChoose", typeChoose);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/ranchList", httpParams, httpResponHandler);
    }

    @Override
    public void getDynamicList(Context context, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Plain paging: page is sent unchecked along with the token.
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/getDynamicList", httpParams, httpResponHandler);
    }

    @Override
    public void getDynamicDetail(Context context, int dynamicId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The detail is requested by dynamicId alone; no paging applies.
        httpParams.put("dynamicId", dynamicId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/getDynamicDetail", httpParams, httpResponHandler);
    }

    @Override
    public void getClubVisitors(Context context, String token, int type, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // type 0 means no filter and omits the key: type 0 sends only the token, while type 1
        // sends the token and type=1.
        if (type != 0) {
            httpParams.put("type", type);
        }
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/getClubVisitors", httpParams, httpResponHandler);
    }

    @Override
    public void getClubInfo(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the token is sent, so this request carries no club identifier of its own.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/getClubInfo", httpParams, httpResponHandler);
    }

    @Override
    public void setClubInfo(Context context, String token, String clubPic, String clubName,
                                 String introduce, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // All three club fields are put on every call with no emptiness check, unlike the optional
        // filters elsewhere, so null or empty values are sent as they come.
        httpParams.put("token", token);
        httpParams.put("clubPic", clubPic);
        httpParams.put("clubName", clubName);
        httpParams.put("introduce", introduce);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/setClubInfo", httpParams, httpResponHandler);
    }

}
