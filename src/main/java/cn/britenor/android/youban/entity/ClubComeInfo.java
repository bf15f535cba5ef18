/*
 * Holds two float amounts and a token string and moves them between Android components by
 * flattening them into a Parcel. writeToParcel writes float, float, string, and the Parcel
 * constructor reached through CREATOR reads them back in that same order, so the two must always
 * change together.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubComeInfo implements Parcelable {
    /**
     * 未使用款项
     */
    private float notUseMoeny;
    /**
     * 可提现款项
     */
    private float availableMoeny;
    /**
     * 密钥
     */
    private String tokenKey;

    /**
     * Stores the arguments as given with no range checks, so a negative amount or a null token is
     * kept and later parcelled as is.
     */
    public ClubComeInfo(float notUseMoeny, float availableMoeny, String tokenKey) {
        this.notUseMoeny = notUseMoeny;
        this.availableMoeny = availableMoeny;
        this.tokenKey = tokenKey;
    }

    public ClubComeInfo() {
    }

    public float getNotUseMoeny() {
        return notUseMoeny;
    }

    public void setNotUseMoeny(float notUseMoeny) {
        this.notUseMoeny = notUseMoeny;
    }

    public float getAvailableMoeny() {
        return availableMoeny;
    }

    public void setAvailableMoeny(float availableMoeny) {
        this.availableMoeny = availableMoeny;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.notUseMoeny);
        dest.writeFloat(this.availableMoeny);
        dest.writeString(this.tokenKey);
    }

    /**
     * Reads in write order: two floats and then a string. For example, 30.5, 12.0 and a token come
     * back into the same three fields, and a null token written by writeString returns as null.
     */
    protected ClubComeInfo(Parcel in) {
        this.notUseMoeny = in.readFloat();
        this.availableMoeny = in.readFloat();
        this.tokenKey = in.readString();
    }

    public static final Parcelable.Creator<ClubComeInfo> CREATOR = new Parcelable.Creator<ClubComeInfo>() {
        @Override
        public ClubComeInfo createFromParcel(Parcel source) {
            return new ClubComeInfo(source);
        }

        @Override
        public ClubComeInfo[] newArray(int size) {
            return new ClubComeInfo[size];
        }
    };
}
