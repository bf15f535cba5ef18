/*
 * Session copy of the profile, wider than GetUserInfo: beside the personal fields it carries a
 * club name, an agent name and one numeric id. It holds no mode flag, so reading clubId correctly
 * needs the mode from outside this object.
 */
package cn.britenor.android.youban.entity;

/**
 * The logged-in user's profile as kept in the session; clubId holds the agent id in agent mode.
 */
public class User {

    private String headpic;
    private String mobile;
    private String nickname;
    private String qq;
    private String signature;
    /**
     * Same int sex as in GetUserInfo; it reads 0 when unset.
     */
    private int sex;
    private String clubName;
    /**
     * clubName and agentName are independent; either may be null while the other is set.
     */
    private String agentName;
    /**
     * An unset id reads 0, which cannot be told apart here from a stored 0.
     */
    private int clubId;

    public User() {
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

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }
}
