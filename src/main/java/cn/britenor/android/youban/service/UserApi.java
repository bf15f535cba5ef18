/*
 * Declares account and profile calls: login, registration, password reset, validation codes, user
 * and club info, certification, messages, regions, shares, uploads and the app update check.
 * Several calls take no token at all: login, register, resetPassword, getValidateCode,
 * getAgreement, getProvinces, getCity and updateApp.
 */
package cn.britenor.android.youban.service;

import android.content.Context;

import java.io.File;

import cn.britenor.android.youban.common.http.HttpResponseHandler;

/**
 * Results arrive via the supplied HttpResponseHandler; each method returns nothing.
 */
public interface UserApi {

    void getAgreement(Context context, int type, HttpResponseHandler httpResponHandler);

    /**
     * The file is passed as a java.io.File, so it should exist and be readable when the request is
     * made.
     */
    void uploadFile(Context context, int type, File file, String token, HttpResponseHandler httpResponHandler);

    void getMessageList(Context context, int page, String token, HttpResponseHandler httpResponHandler);

    /**
     * Takes no parameters besides context and handler, so the request cannot be narrowed to a
     * subset.
     */
    void getProvinces(Context context, HttpResponseHandler httpResponHandler);

    /**
     * Takes the mobile number before the int type and carries no token.
     */
    void getValidateCode(Context context, String mobile, int type, HttpResponseHandler httpResponHandler);

    /**
     * sex is the only int, sitting between headUrl and nickName; the other four Strings before the
     * token are told apart by position alone.
     */
    void setUserInfo(Context context, String headUrl, int sex, String nickName, String qq, String signature, String token, HttpResponseHandler httpResponHandler);

    void getUserInfo(Context context, String token, HttpResponseHandler httpResponHandler);

    void setClubName(Context context, String clubName, String token, HttpResponseHandler httpResponHandler);

    /**
     * Shares its first three Strings with register, which appends clubName.
     */
    void resetPassword(Context context, String phone, String pwd, String validateCode, HttpResponseHandler httpResponHandler);

    void register(Context context, String phone, String pwd, String validateCode, String clubName, HttpResponseHandler httpResponHandler);

    /**
     * Ten strings and three ints in fixed order; the compiler only notices a mistake when an int
     * and a String trade places.
     */
    void submitCertification(Context context, String token, String verification, String mobile, String cardNumber, String region, String userName, String companyPic, String frontPic, String afterPic, int type, String companyName, int provinceId, int cityId, HttpResponseHandler httpResponHandler);

    /**
     * Narrowed by an int provinceId, the same id type that submitCertification carries alongside
     * cityId.
     */
    void getCity(Context context, int provinceId, HttpResponseHandler httpResponHandler);

    void getClubListDetail(Context context, int clubId, String token, HttpResponseHandler httpResponHandler);

    void updateApp(Context context, HttpResponseHandler httpResponHandler);

    void getShareQrcode(Context context, String token, int type, HttpResponseHandler httpResponHandler);

    void getClubList(Context context, String token, HttpResponseHandler httpResponHandler);

    /**
     * username and pwd are both Strings with no token, so their order is the only safeguard.
     */
    void login(Context context, String username, String pwd, HttpResponseHandler httpResponHandler);

    /**
     * The message id is a String here, while the other ids in this interface are ints.
     */
    void getMessageDetail(Context context, String id, String token, HttpResponseHandler httpResponHandler);

    void getCertification(Context context, String token, HttpResponseHandler httpResponHandler);

    void getCertificationState(Context context, String token, HttpResponseHandler httpResponHandler);

    void getClubComeInfo(Context context, String token, HttpResponseHandler httpResponHandler);
}
