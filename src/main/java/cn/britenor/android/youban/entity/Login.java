/*
 * Plain bean. Strings start null and the two ints start at 0, so an unfilled instance has type 0,
 * matching neither account type.
 */
package cn.britenor.android.youban.entity;

/**
 * Login reply: the token, certification state, club name, user id and account type (1 club, 2 agent).
 */
public class Login {

    private String token;
    /**
     * Kept as text, so checks against it need string equality, not ==.
     */
    private String certification;
    private String clubName;
    private int userId;
    /**
     * No check is made; any int passes through unchanged.
     */
    private int type;

    public Login() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
