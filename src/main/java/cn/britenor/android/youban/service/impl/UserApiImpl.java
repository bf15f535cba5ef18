/*
 * Builds and sends the account, profile, message, certification, upload and lookup requests. Every
 * method follows the same path: it gets a fresh default parameter set from HttpParamsFactory, puts
 * its arguments under the server's key names, and calls HttpHelper.postWithParams with the
 * caller's HttpResponseHandler, which receives the result. getValidateCode, register,
 * getAgreement, login, resetPassword, getProvinces, getCity and updateApp send no token, so they
 * need no session. All the other methods send the token the caller passes. The class keeps no
 * state, so any ordering between calls, such as supplying a validateCode to register or
 * resetPassword, is up to the caller.
 */
package cn.britenor.android.youban.service.impl;

import android.content.Context;

import cn.britenor.android.youban.common.http.HttpHelper;
import cn.britenor.android.youban.common.http.HttpParams;
import cn.britenor.android.youban.common.http.HttpParamsFactory;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.service.UserApi;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class UserApiImpl implements UserApi {

    @Override
    public void getValidateCode(Context context, String mobile, int type,
                                     HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The mobile number and type are put unchanged; this class gives type no meaning and does
        // not check it.
        httpParams.put("mobile", mobile);
        httpParams.put("type", type);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getValidateCode", httpParams,
                httpResponHandler);
    }

    @Override
    public void register(Context context, String phone, String pwd, String validateCode, String clubName,
                        HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The phone number goes under "mobile", the same key login and resetPassword use.
        httpParams.put("mobile", phone);
        httpParams.put("password", pwd);
        httpParams.put("validateCode", validateCode);
        // clubName is put unconditionally, unlike the optional fields of setUserInfo, which are
        // dropped when empty.
        httpParams.put("clubName", clubName);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/register", httpParams,
                httpResponHandler);
    }

    @Override
    public void getAgreement(Context context, int type,
                           HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only type is sent, with no token, so the agreement can be fetched before login.
        httpParams.put("type", type);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/agreement", httpParams,
                httpResponHandler);
    }

    @Override
    public void setClubName(Context context, String clubName, String token,
                         HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Both the new club name and the token are put unconditionally.
        httpParams.put("clubName", clubName);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/setClubName", httpParams,
                httpResponHandler);
    }

    /**
     * 密码登录
     *
     * @param context
     * @param username
     * @param pwd
     * @param httpResponHandler
     */
    @Override
    public void login(Context context, String username, String pwd,
                       HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The username argument is sent under "mobile", the key that register uses for the phone
        // number.
        httpParams.put("mobile", username);
        httpParams.put("password", pwd);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/login", httpParams,
                httpResponHandler);

    }


    @Override
    public void resetPassword(Context context, String phone, String pwd, String validateCode,
                         HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Same keys as register except clubName.
        httpParams.put("mobile", phone);
        httpParams.put("password", pwd);
        httpParams.put("validateCode", validateCode);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/resetPassword", httpParams,
                httpResponHandler);
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param page
     * @param httpResponHandler
     */
    @Override
    public void getMessageList(Context context, int page, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The page number is passed through unchanged, like the paged order calls.
        httpParams.put("page", page);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/message/getMessageList", httpParams, httpResponHandler);
    }

    @Override
    public void getMessageDetail(Context context, String id, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The message id is sent under the key "infoId", not "id".
        httpParams.put("infoId", id);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/message/getMessageDetail", httpParams, httpResponHandler);
    }

    /**
     * 获取个人信息
     *
     * @param context
     * @param token
     * @param httpResponHandler
     */
    @Override
    public void getUserInfo(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the token is sent.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getUserInfo", httpParams, httpResponHandler);
    }

    @Override
    public void setUserInfo(Context context, String headUrl, int sex, String nickName, String qq, String signature, String token,
                      HttpResponseHandler httpResponHandler) {
        // Every profile field is optional: a text field is put only when it is non-empty, and sex
        // only when it is non-zero, so a field left unset is left out of the request. The token is
        // always sent.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        if (!StringUtils.isEmpty(headUrl)){
            httpParams.put("headpic", headUrl);
        }
        if (!StringUtils.isEmpty(nickName)){
            httpParams.put("nickname", nickName);
        }
        if (!StringUtils.isEmpty(qq)){
            httpParams.put("qq", qq);
        }
        if (!StringUtils.isEmpty(signature)){
            httpParams.put("signature", signature);
        }
        // Here 0 means "not given": with sex 0, nickName "abc" and the other strings null, the
        // request carries only nickname and token.
        if (sex!=0){
            httpParams.put("sex", sex);
        }
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/setUserInfo", httpParams, httpResponHandler);
    }

    @Override
    public void getClubList(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getClubList", httpParams, httpResponHandler);

    }

    @Override
    public void submitCertification(Context context, String token, String verification, String mobile, String cardNumber,
                        String region, String userName, String companyPic, String frontPic, String afterPic,
                        int type, String companyName, int provinceId, int cityId, HttpResponseHandler httpResponHandler) {
        // The token, verification code, mobile number and both region ids are always put.
        // provinceId and cityId are ints, so a value of 0 is still sent.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        httpParams.put("verification", verification);
        httpParams.put("mobile", mobile);
        httpParams.put("provinceId", provinceId);
        httpParams.put("cityId", cityId);
        // Each text field below is put only when it is non-empty, so a null or "" card number,
        // picture or company name leaves its key out, while " " is still sent.
        if (!StringUtils.isEmpty(cardNumber)){
            httpParams.put("cardNumber", cardNumber);
        }
        if (!StringUtils.isEmpty(region)){
            httpParams.put("region", region);
        }
        if (!StringUtils.isEmpty(userName)){
            httpParams.put("userName", userName);
        }
        if (!StringUtils.isEmpty(companyPic)){
            httpParams.put("companyPic", companyPic);
        }
        if (!StringUtils.isEmpty(frontPic)){
            httpParams.put("frontPic", frontPic);
        }
        if (!StringUtils.isEmpty(afterPic)){
            httpParams.put("afterPic", afterPic);
        }
        // type is always sent, whatever the optional fields hold.
        httpParams.put("type", type);
        if (!StringUtils.isEmpty(companyName)){
            httpParams.put("companyName", companyName);
        }
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/certification", httpParams, httpResponHandler);
    }

    @Override
    public void getCertification(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the token is sent; getCertificationState below builds the same request for a
        // different endpoint.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getCertification", httpParams, httpResponHandler);
    }

    @Override
    public void getCertificationState(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getCertificationState", httpParams, httpResponHandler);
    }

    @Override
    public void getShareQrcode(Context context, String token, int type, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // type is put as given next to the token.
        httpParams.put("token", token);
        httpParams.put("type", type);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getShareQrcode", httpParams, httpResponHandler);
    }

    @Override
    public void getClubComeInfo(Context context, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // Only the token is sent.
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getClubComeInfo", httpParams, httpResponHandler);
    }

    /**
     * 上传图片
     *
     * @param type
     * @param httpResponHandler
     */
    @Override
    public void uploadFile(Context context, int type, File file, String token,
                     HttpResponseHandler httpResponHandler) {
        // Sends the file under "filedata" together with the type and token to the upload endpoint.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        httpParams.put("type", type);
        // put with a File declares FileNotFoundException. When it is thrown, the stack trace is
        // printed and the method carries on, so the post below still runs with type and token.
        try {
            httpParams.put("filedata", file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/upload/uploadPics", httpParams, httpResponHandler);

    }

    @Override
    public void getClubListDetail(Context context, int clubId, String token, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // The int club id goes under the plain key "id".
        httpParams.put("id", clubId);
        httpParams.put("token", token);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getClubListDetail", httpParams, httpResponHandler);

    }

    @Override
    public void getProvinces(Context context, HttpResponseHandler httpResponHandler) {

        // No arguments and no token are added, so only the default parameters are posted, and this
        // works before login.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getProvinces", httpParams, httpResponHandler);

    }

    @Override
    public void getCity(Context context, int provinceId, HttpResponseHandler httpResponHandler) {
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        // provinceId is put as an int, the same type submitCertification sends for the region.
        httpParams.put("provinceId", provinceId);
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/getCity", httpParams, httpResponHandler);
    }

    @Override
    public void updateApp(Context context, HttpResponseHandler httpResponHandler) {
        // Like getProvinces, posts only the default parameters, with no token.
        HttpParams httpParams = HttpParamsFactory.createDefaultParams();
        HttpHelper.postWithParams(context, "http://www.app-server.example/api/user/updateApp", httpParams, httpResponHandler);

    }


}
