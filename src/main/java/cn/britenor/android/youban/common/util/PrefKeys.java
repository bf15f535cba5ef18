/*
 * Defines the key strings under which the app stores its user profile, session and settings values
 * in SharedPreferences. SharedPrefs and UserSession read and write through these keys. Each
 * constant is only a name, so renaming a value's text makes data saved under the old key
 * unreachable.
 */
package cn.britenor.android.youban.common.util;

public class PrefKeys {

	
	/**app命名空间*/
	public final static String APP_NAME="youban";
	
	/**用户id*/
	public final static String USER_UID="user_uid";
	/**用户生日*/
	public final static String USER_BIRTHDAY="user_birthday";
	/**用户性别*/
	public final static String USER_SEX="user_sex";
	/**用户昵称*/
	public final static String USER_NICKNAME="user_nickname";
	/**用户qq*/
	public final static String USER_QQ="user_qq";
	/**用户个性签名*/
	public final static String USER_SIGNATURE="user_signature";
	/**用户类型*/
	public final static String USER_TYPE="user_type";
	/**会员令牌*/
	public final static String USER_TOKEN="user_token";
	/**用户真实姓名*/
	public final static String USER_REALNAME="user_realname";
	/**用户头像地址*/
	public final static String USER_HEADURL="user_headurl";
	/**用户手机号*/
	public final static String USER_MOBILE="user_mobile";
	/**国家Id*/
	public final static String USER_COUNTRY_ID="user_country_id";
	/**国家名称*/
	public final static String USER_COUNTRY_NAME="user_country_name";
	/**用户密码*/
	public final static String USER_PASSWORD="user_password";
	/**会所名称*/
	public final static String USER_CLUB_NAME="user_club_name";
	/**会所id*/
	public final static String USER_CLUB_ID="user_club_id";

	// 经纪人名称
	public final static String USER_AGENT_NAME = "user_agent_name";

	/**登录标志*/
	public static final String USER_LOGIN = "user_login";
	
	/**登录帐号*/
	public static final String USER_LOGIN_ACCOUNT="user_login_account";
	
	/**
	 * 是否已经加载过引导页
	 */
	public static final String GUIDE_FLAG = "guide_flag";

	/**俱乐部权限标志*/
	public static final String IS_CLUB_RALE = "is_club_rale";
	/**认证情况*/
	public static final String IS_CERTIFICATION = "is_certification";
	/**是否接收推送*/
	public static final String IS_RECEIVE_PUSH = "is_receive_push";
	/**推送类型*/
	public static final String PUSH_TYPE = "push_type";
	/**经纪人所管理的俱乐部的电话号码*/
	public static final String MANAGER_CLUB_MOBILE = "manager_club_mobile";
	/**分享的俱乐部名称*/
	public static final String SHARE_CLUB_NAME = "share_club_name";
}
