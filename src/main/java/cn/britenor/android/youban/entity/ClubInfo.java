/*
 * Holds three strings about a club and passes them between Android components as a Parcel. The
 * Parcel constructor and writeToParcel both use the order clubPic, introduce, clubName, and
 * CREATOR links them for the framework.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubInfo implements Parcelable {
    private String clubPic;
    private String introduce;
    private String clubName;

    public ClubInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. A null field is written and read back as null,
     * and reordering either method alone would swap values between fields.
     */
    protected ClubInfo(Parcel in) {
        clubPic = in.readString();
        introduce = in.readString();
        clubName = in.readString();
    }

    public static final Creator<ClubInfo> CREATOR = new Creator<ClubInfo>() {
        @Override
        public ClubInfo createFromParcel(Parcel in) {
            return new ClubInfo(in);
        }

        @Override
        public ClubInfo[] newArray(int size) {
            return new ClubInfo[size];
        }
    };

    public String getClubPic() {
        return clubPic;
    }

    public void setClubPic(String clubPic) {
        this.clubPic = clubPic;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubPic);
        dest.writeString(introduce);
        dest.writeString(clubName);
    }
}
