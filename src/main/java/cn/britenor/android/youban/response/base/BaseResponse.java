/*
 * Generic holder filled through setters. isSuccess and isTokenTimeout only compare code against
 * ErrorCodes constants, so data and msg play no part in either test.
 */
package cn.britenor.android.youban.response.base;

import cn.britenor.android.youban.common.http.ErrorCodes;

/**
 * Common reply of every API call: a code (ErrorCodes.CODE_OK on success, CODE_AUTH_ERROR when the
 * token is no longer valid), the message to show and the payload.
 */
public class BaseResponse<T> {

    /**
     * Starts at CODE_INVALID rather than Java's default 0, so a reply that never sets a code keeps
     * that value.
     */
    private int code = ErrorCodes.CODE_INVALID;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == ErrorCodes.CODE_OK;
    }

    public boolean isTokenTimeout() {
        return code == ErrorCodes.CODE_AUTH_ERROR;
    }
}
