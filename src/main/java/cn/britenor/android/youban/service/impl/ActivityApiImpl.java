/*
 * Builds and sends the activity requests of the client. Each method starts from the default
 * parameter set, adds its own named fields plus the caller's token, and passes the set, the
 * endpoint and the caller's handler to HttpHelper.postWithParams. No method keeps state or returns
 * a value, so the outcome only reaches the caller through the handler it passed in. A few list
 * queries treat sentinel values (0, -1, null or empty strings) as "not given" and leave the key
 * out. In those list queries the keyword filter is only sent when no activity state is given.
 */
package cn.britenor.android.youban.service.impl;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpParams;
import cn.britenor.android.youban.common.http.HttpParamsFactory;
import cn.britenor.android.youban.common.http.HttpHelper;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.service.ActivityApi;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields, so calls are independent and may come in any order; every key is sent exactly
 * as spelled here, underscores and all, so renaming a key changes the request the server receives.
 */
public class ActivityApiImpl implements ActivityApi {
    @Override
    public void getActivityList(Context context, int activityState, int page, int choose, String keyword, String token,
                                    HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // activityState 0 means no state filter, and only then is a keyword considered:
        // activityState 0 with keyword "run" sends keyword=run and no activityState, while
        // activityState 2 sends activityState=2 and drops the keyword even when one is set.
        if (activityState != 0) {
            httpParams.put("activityState", activityState);
        } else {
            // isEmpty treats both null and "" as empty, so neither sends a keyword; a blank string
            // such as " " is not empty and is sent.
            if (!StringUtils.isEmpty(keyword)) {
                httpParams.put("keyword", keyword);
            }
        }
        // page is always sent with no range check, so 0 or a negative value reaches the server
        // unchanged.
        httpParams.put("page", page);
        // choose 0 means no choice filter and leaves the key out entirely; any other value,
        // negatives included, is sent.
        if (choose != 0) {
            httpParams.put("choose", choose);
        }
        httpParams.put("token", token);
        // Nothing is returned; the outcome goes to httpResponHandler, which the caller must
        // supply.
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getActivityList", httpParams, httpResponHandler);
    }

    @Override
    public void setActivityState(Context context, int activityState, int activityId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Unlike in getActivityList, activityState is always sent here, 0 included, since this
        // call sets a state rather than filtering by one.
        httpParams.put("activityState", activityState);
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/setActivityState", httpParams, httpResponHandler);
    }

    @Override
    public void getActivityType(Context context, String token, HttpResponseHandler httpResponHandler) {
        // Only the token is sent; getAgentActivityType below is built the same way and differs
        // only in its endpoint.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getActivityType", httpParams, httpResponHandler);
    }

    @Override
    public void getAgentActivityType(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getAgentActivityType", httpParams, httpResponHandler);
    }

    @Override
    public void getAgentActivityList(Context context, int activityState, int page, int choose, String keyword, String token,
                            HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Same shape as getActivityList, but the "no state" sentinel here is -1, not 0. So
        // activityState 0 is sent as a real filter and suppresses the keyword, and only -1 lets a
        // non-empty keyword through.
        if (activityState != -1) {
            httpParams.put("activityState", activityState);
        } else {
            if (!StringUtils.isEmpty(keyword)) {
                httpParams.put("keyword", keyword);
            }
        }
        httpParams.put("page", page);
        // As in getActivityList, choose 0 is left out rather than sent.
        if (choose != 0) {
            httpParams.put("choose", choose);
        }
        httpParams.put("token", token);

        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getAgentActivityList", httpParams, httpResponHandler);
    }

    @Override
    public void delActivityList(Context context, String activityId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // activityId arrives as a String here, not an int as in setActivityState, and is forwarded
        // unchanged.
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/delActivityList", httpParams, httpResponHandler);
    }

    @Override
    public void setAgentActivityState(Context context, String activityId, int activityState, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Both fields are always sent; activityState has no sentinel here, unlike in
        // getAgentActivityList.
        httpParams.put("activityState", activityState);
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/setAgentActivityState", httpParams, httpResponHandler);
    }

    @Override
    public void updateAgentActivity(Context context, int activityId, String acitivityPrice, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The key is spelled acitivityPrice and is sent under exactly that name. The price stays a
        // String, so its text (for example "12.50") is passed through without parsing.
        httpParams.put("acitivityPrice", acitivityPrice);
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/updateAgentActivity", httpParams, httpResponHandler);
    }

    @Override
    public void addAgentActivity(Context context, int activityId, String price, String activity_retail, String token,
                              HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // price and activity_retail are Strings forwarded unparsed and unchecked, next to the
        // camelCase activityId key.
        httpParams.put("price", price);
        httpParams.put("activity_retail", activity_retail);
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/addAgentActivity", httpParams, httpResponHandler);
    }

    @Override
    public void setAgentActivityTop(Context context, String activityId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the id and the token are sent; the id is a String, as in delActivityList.
        httpParams.put("activityId", activityId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/setAgentActivityTop", httpParams, httpResponHandler);
    }

    @Override
    public void getAgentClubActivityList(Context context, String token, String keyword, int orderBy, int choose, int page, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // Only the keyword is optional here. orderBy, choose and page are always sent, 0 included,
        // unlike getActivityList, where choose 0 is dropped.
        if (!StringUtils.isEmpty(keyword)) {
            httpParams.put("keyword", keyword);
        }
        httpParams.put("orderBy", orderBy);
        httpParams.put("choose", choose);
        httpParams.put("page", page);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/club/getAgentClubActivityList", httpParams, httpResponHandler);
    }

    @Override
    public void getActivityQrcode(Context context, String token, int type, int activityId,
                              HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // type is sent as given with no sentinel; getQrcode below builds a similar request without
        // any type.
        httpParams.put("type", type);
        httpParams.put("activityId", activityId);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getActivityQrcode", httpParams, httpResponHandler);
    }

    @Override
    public void getClubMarket(Context context, String token, int activity_type, String activity_title, int orderByTime,
                                   int profit, String search, int page, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("activity_type", activity_type);
        // activity_title and search are each left out when null or empty, while activity_type,
        // orderByTime and profit are always sent, 0 included. For example, title null, search
        // "tea" and page 1 sends token, activity_type, orderByTime, profit, search=tea and page,
        // with no activity_title.
        if (!StringUtils.isEmpty(activity_title)) {
            httpParams.put("activity_title", activity_title);
        }
        httpParams.put("orderByTime", orderByTime);
        httpParams.put("profit", profit);
        if (!StringUtils.isEmpty(search)) {
            httpParams.put("search", search);
        }
        httpParams.put("page", page);

        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getClubMarket", httpParams, httpResponHandler);
    }

    @Override
    public void getAppSchedulePackage(Context context, String token, int activity_id, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // The key here is snake_case activity_id, unlike the camelCase activityId used by most
        // methods above.
        httpParams.put("activity_id", activity_id);
        HttpHelper.postWithParams(context, "http://www.club-events.example/DistributionOrder/getAppSchedulePackage", httpParams, httpResponHandler);
    }

    @Override
    public void addPurchase(Context context, String token, int activity_id, String activity_price, int club_uid,
                              String purchase_price, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("activity_id", activity_id);
        // activity_price and purchase_price are Strings passed through unparsed; club_uid and
        // activity_id are sent as given, with no checks on any field.
        httpParams.put("activity_price", activity_price);
        httpParams.put("club_uid", club_uid);
        httpParams.put("purchase_price", purchase_price);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/add", httpParams, httpResponHandler);
    }

    @Override
    public void dropPurchase(Context context, String token, int distribution_order_id, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // The request is identified only by distribution_order_id plus the token.
        httpParams.put("distribution_order_id", distribution_order_id);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/drop", httpParams, httpResponHandler);
    }

    @Override

    public void activityType(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the token is sent, as in getActivityMarketType below.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/activityType", httpParams, httpResponHandler);
    }


    @Override
    public void getActivityMarketType(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/activityMarketType", httpParams, httpResponHandler);
    }

    @Override
    public void getQrcode(Context context, String token, int activityId, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        // Sends the activity id and token only, with no type field, unlike getActivityQrcode.
        httpParams.put("activityId", activityId);
        HttpHelper.postWithParams(context, "http://www.club-events.example/api/activity/getQrcode", httpParams, httpResponHandler);
    }

}
