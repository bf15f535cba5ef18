/*
 * Declares the club calls: ranch, dynamic and visitor lists, reading and writing club info, and a
 * dynamic's detail. Context comes first and the handler last. The token follows the ints in
 * getRanchList, getDynamicList and getDynamicDetail, but comes before type in getClubVisitors.
 */
package cn.britenor.android.youban.service;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Each method reports its outcome through the handler passed in, not through a return value.
 */
public interface ClubApi {

    void getRanchList(Context context, int page, int typeTime, int typeChoose, String token, HttpResponseHandler httpResponHandler);

    void getDynamicList(Context context, int page, String token, HttpResponseHandler httpResponHandler);

    void getClubVisitors(Context context, String token, int type, HttpResponseHandler httpResponHandler);

    void getClubInfo(Context context, String token, HttpResponseHandler httpResponHandler);

    /**
     * Four strings in a row, so only their position distinguishes them to the compiler.
     */
    void setClubInfo(Context context, String token, String clubPic, String clubName, String introduce, HttpResponseHandler httpResponHandler);

    void getDynamicDetail(Context context, int dynamicId, String token, HttpResponseHandler httpResponHandler);
}
