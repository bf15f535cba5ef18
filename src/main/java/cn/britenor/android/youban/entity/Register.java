/*
 * Single-field bean; token is null until set and is not checked here.
 */
package cn.britenor.android.youban.entity;

/**
 * Registration reply: the new account's token.
 */
public class Register {

    private String token;

    public Register() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
