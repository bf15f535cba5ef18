/*
 * Keeps the signed-in user's session and profile in the shared preferences file: the login flag,
 * account, token, push setting, guide flag and profile fields. Every method goes through
 * SharedPrefs with a PrefKeys key, and each write commits on its own. saveUser and getUser map a
 * User object to and from nine separate keys. clearUser resets most of those keys and sets the
 * login flag to false.
 */
package cn.britenor.android.youban.common.util;

import android.content.Context;

import cn.britenor.android.youban.entity.User;

public class UserSession {

    /**
     * 设置登录标志
     */
    public final static void setLoggedIn(Context context, boolean loginFlag) {
        // The commit result is dropped, so a failed write is not reported.
        SharedPrefs.putBoolean(context, PrefKeys.USER_LOGIN, loginFlag);
    }

    /**
     * 是否已登录
     */
    public final static boolean isLoggedIn(Context context) {
        // Returns false until setLoggedIn has stored a value.
        return SharedPrefs.getBoolean(context, PrefKeys.USER_LOGIN);
    }

    /**
     * 设置登录帐号
     */
    public final static void setLoginAccount(Context context, String loginAccount) {
        SharedPrefs.putString(context, PrefKeys.USER_LOGIN_ACCOUNT, loginAccount);
    }

    /**
     * 获取登录帐号
     */
    public final static String getLoginAccount(Context context) {
        // Returns null if no account was ever saved.
        return SharedPrefs.getString(context, PrefKeys.USER_LOGIN_ACCOUNT);

    }

    public final static boolean isGuideFlag(Context context) {
        return SharedPrefs.getBoolean(context, PrefKeys.GUIDE_FLAG);
    }

    public final static void setGuideFlag(Context context, boolean flag) {
        SharedPrefs.putBoolean(context, PrefKeys.GUIDE_FLAG, flag);
    }

    public final static void setSignature(Context context, String sig) {
        SharedPrefs.putString(context, PrefKeys.USER_SIGNATURE, sig);
    }

    /**
     * Writes nine keys, each with its own commit, so the save is not atomic: if a later commit
     * fails, the earlier keys keep their new values. A null string from the User is stored as it
     * is.
     */
    public static void saveUser(Context context, User user) {
        SharedPrefs.putString(context, PrefKeys.USER_HEADURL, user.getHeadpic());
        SharedPrefs.putString(context, PrefKeys.USER_MOBILE, user.getMobile());
        SharedPrefs.putString(context, PrefKeys.USER_NICKNAME, user.getNickname());
        SharedPrefs.putString(context, PrefKeys.USER_QQ, user.getQq());
        SharedPrefs.putString(context, PrefKeys.USER_SIGNATURE, user.getSignature());
        SharedPrefs.putInt(context, PrefKeys.USER_SEX, user.getSex());
        SharedPrefs.putString(context, PrefKeys.USER_CLUB_NAME, user.getClubName());
        SharedPrefs.putInt(context, PrefKeys.USER_CLUB_ID, user.getClubId());
        SharedPrefs.putString(context,PrefKeys.USER_AGENT_NAME,user.getAgentName());
    }

    /**
     * Keys that were never written come back as SharedPrefs defaults: null for strings and -1 for
     * sex and clubId. For example, before any saveUser, getUser().getClubId() is -1.
     */
    public static User getUser(Context context) {
        User user = new User();
        String headUrl = SharedPrefs.getString(context, PrefKeys.USER_HEADURL);
        String mobile = SharedPrefs.getString(context, PrefKeys.USER_MOBILE);
        String nickName = SharedPrefs.getString(context, PrefKeys.USER_NICKNAME);
        String qq = SharedPrefs.getString(context, PrefKeys.USER_QQ);
        String signature = SharedPrefs.getString(context, PrefKeys.USER_SIGNATURE);
        String clubName = SharedPrefs.getString(context, PrefKeys.USER_CLUB_NAME);
        String agentName = SharedPrefs.getString(context,PrefKeys.USER_AGENT_NAME);
        int sex = SharedPrefs.getInt(context, PrefKeys.USER_SEX);
        int clubId = SharedPrefs.getInt(context, PrefKeys.USER_CLUB_ID);
        user.setHeadpic(headUrl);
        user.setMobile(mobile);
        user.setNickname(nickName);
        user.setQq(qq);
        user.setSignature(signature);
        user.setSex(sex);
        user.setClubName(clubName);
        user.setAgentName(agentName);
        user.setClubId(clubId);
        return user;
    }

    public static int getClubId(Context context) {
        return SharedPrefs.getInt(context, PrefKeys.USER_CLUB_ID);
    }

    /**
     * A stored true gives 1. Both a stored false and a missing key give 2.
     */
    public static int getClubRaleType(Context context){
        boolean isClubRale = SharedPrefs.getBoolean(context, PrefKeys.IS_CLUB_RALE);
        return isClubRale==true?1:2;
    }

    /**
     * Writes empty strings for five text fields and 1 for sex and club id, then sets login to
     * false. After this call, getClubId returns 1, not -1. The agent name, token, login account
     * and push keys are not touched and keep their values.
     */
    public static void clearUser(Context context) {
        SharedPrefs.putString(context, PrefKeys.USER_HEADURL, "");
        SharedPrefs.putString(context, PrefKeys.USER_MOBILE, "");
        SharedPrefs.putString(context, PrefKeys.USER_NICKNAME, "");
        SharedPrefs.putString(context, PrefKeys.USER_QQ, "");
        SharedPrefs.putString(context, PrefKeys.USER_SIGNATURE, "");
        SharedPrefs.putInt(context, PrefKeys.USER_SEX, 1);
        SharedPrefs.putInt(context, PrefKeys.USER_CLUB_ID, 1);
        SharedPrefs.putString(context, PrefKeys.USER_CLUB_NAME, "");
        setLoggedIn(context, false);

    }

    public final static void setClubRale(Context context,boolean isClubRale){
        SharedPrefs.putBoolean(context, PrefKeys.IS_CLUB_RALE, isClubRale);
    }

    public final static boolean isClubRale(Context context){
        return SharedPrefs.getBoolean(context, PrefKeys.IS_CLUB_RALE);
    }

    public final static void setToken(Context context, String token) {
        SharedPrefs.putString(context, PrefKeys.USER_TOKEN, token);
    }

    public final static String getToken(Context context) {
        // Returns null when no token has been stored.
        return SharedPrefs.getString(context, PrefKeys.USER_TOKEN);

    }

    public final static void setReceivePush(Context context, boolean isReceivePush){
        SharedPrefs.putBoolean(context,PrefKeys.IS_RECEIVE_PUSH,isReceivePush);
    }

    public final static boolean isReceivePush(Context context){
        // Returns false by default, so push stays off until setReceivePush(context, true) is
        // called.
        return SharedPrefs.getBoolean(context,PrefKeys.IS_RECEIVE_PUSH);
    }

    public final static void setManagerClubMobile(Context context,String mobile){
        SharedPrefs.putString(context, PrefKeys.MANAGER_CLUB_MOBILE, mobile);
    }

    public final static String getManagerClubMobile(Context context){
        return SharedPrefs.getString(context, PrefKeys.MANAGER_CLUB_MOBILE);
    }
}
