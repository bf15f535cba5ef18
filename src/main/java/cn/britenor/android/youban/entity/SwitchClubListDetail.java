/*
 * Both fields start null; mobile is held as text, so leading zeros or a plus sign survive.
 */
package cn.britenor.android.youban.entity;

/**
 * Reply of a club or agent switch: the new token and the managing club's mobile.
 */
public class SwitchClubListDetail {

    private String token;
    private String mobile;

    public SwitchClubListDetail() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
