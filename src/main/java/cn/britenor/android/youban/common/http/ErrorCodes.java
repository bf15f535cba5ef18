/*
 * Integer result constants: 0 marks success, -1 an invalid result, and 40001 to 40007 one distinct
 * error kind each.
 */
package cn.britenor.android.youban.common.http;

public class ErrorCodes {
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID = -1;
    public static final int CODE_PARAM_ERROR = 40001;
    public static final int CODE_NET_ERROR = 40002;
    public static final int CODE_TIMEOUT = 40003;
    public static final int CODE_SERVER_ERROR = 40004;
    public static final int CODE_DATA_ERROR = 40005;
    public static final int CODE_AUTH_ERROR = 40006;
    public static final int CODE_UNKNOWN_ERROR = 40007;
}
