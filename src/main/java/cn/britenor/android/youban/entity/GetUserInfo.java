/*
 * Mutable profile bean. String fields start null, and an unfilled instance reads sex 0 and club
 * false, the same as explicit zero and false.
 */
package cn.britenor.android.youban.entity;

/**
 * The user's profile as the server returns it; club tells whether the user has registered a club.
 */
public class GetUserInfo {

    private String headpic;
    private String mobile;
    private String nickname;
    private String qq;
    private String signature;
    /**
     * Stores whatever int it is given; no value range is checked.
     */
    private int sex;
    private boolean club;

    public GetUserInfo() {
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The is prefix follows JavaBeans naming for booleans, so mappers that use it see a property
     * called club with this getter.
     */
    public boolean isClub() {
        return club;
    }

    public void setClub(boolean club) {
        this.club = club;
    }
}
