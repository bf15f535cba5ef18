/*
 * Carries one row of club, user and amount data and passes it between Android components as a
 * Parcel. The data is four strings, an int count and a float total. The constructor taking a
 * Parcel rebuilds an object by reading in exactly the order writeToParcel writes, and CREATOR is
 * the entry the framework calls to do that. Nothing here checks or converts values; create_time,
 * for one, stays a plain string.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubDistributionRanchList implements Parcelable {
    /**
     * 社团名称
     */
    private String clubName;
    /**
     * 创建时间
     */
    private String create_time;
    /**
     * 用户头像
     */
    private String userPic;
    /**
     * 提现款项数量
     */
    private int useMoenyCount;
    /**
     * 提现总额
     */
    private float useMoeny;
    /**
     * 用户手机号
     */
    private String userMobile;

    public ClubDistributionRanchList() {
    }

    /**
     * Copies each argument into its field unchanged; the argument order is the same as the order
     * used when parcelling.
     */
    public ClubDistributionRanchList(String clubName, String create_time, String userPic, int useMoenyCount, float useMoeny, String userMobile) {
        this.clubName = clubName;
        this.create_time = create_time;
        this.userPic = userPic;
        this.useMoenyCount = useMoenyCount;
        this.useMoeny = useMoeny;
        this.userMobile = userMobile;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getUseMoenyCount() {
        return useMoenyCount;
    }

    public void setUseMoenyCount(int useMoenyCount) {
        this.useMoenyCount = useMoenyCount;
    }

    public float getUseMoeny() {
        return useMoeny;
    }

    public void setUseMoeny(float useMoeny) {
        this.useMoeny = useMoeny;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, an int, a float and a string. Swapping useMoenyCount and useMoeny here
     * without doing the same in the reader would make readInt pick up the float's raw bits.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clubName);
        dest.writeString(this.create_time);
        dest.writeString(this.userPic);
        dest.writeInt(this.useMoenyCount);
        dest.writeFloat(this.useMoeny);
        dest.writeString(this.userMobile);
    }

    /**
     * Mirrors writeToParcel. For a row written with useMoenyCount 3 and useMoeny 45.5, readInt
     * returns 3 and readFloat returns 45.5 only because each read sits at the same position as its
     * write.
     */
    protected ClubDistributionRanchList(Parcel in) {
        this.clubName = in.readString();
        this.create_time = in.readString();
        this.userPic = in.readString();
        this.useMoenyCount = in.readInt();
        this.useMoeny = in.readFloat();
        this.userMobile = in.readString();
    }

    public static final Parcelable.Creator<ClubDistributionRanchList> CREATOR = new Parcelable.Creator<ClubDistributionRanchList>() {
        @Override
        public ClubDistributionRanchList createFromParcel(Parcel source) {
            return new ClubDistributionRanchList(source);
        }

        @Override
        public ClubDistributionRanchList[] newArray(int size) {
            return new ClubDistributionRanchList[size];
        }
    };
}
