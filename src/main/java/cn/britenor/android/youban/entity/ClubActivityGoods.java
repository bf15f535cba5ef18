/*
 * Holds one row of an activity's sign-up list shown to an agent: an icon, a title, enrolled and
 * remaining counts, and a price. It is a Parcelable whose five fields are written and read in
 * matching order.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纪人查看单个活动的报名列表条目实体
 */
public class ClubActivityGoods implements Parcelable {
    private String icon;
    private String title;
    /**
     * The counts are Strings here, unlike the int counts in the other activity entities, so they
     * are parcelled with writeString and no numeric check is done.
     */
    private String enrollNum;
    private String remainNum;
    private float price;

    /**
     * The parameters match the field order and the parcel order.
     */
    public ClubActivityGoods(String icon, String title, String enrollNum, String remainNum, float price) {
        this.icon = icon;
        this.title = title;
        this.enrollNum = enrollNum;
        this.remainNum = remainNum;
        this.price = price;
    }

    public ClubActivityGoods() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnrollNum() {
        return enrollNum;
    }

    public void setEnrollNum(String enrollNum) {
        this.enrollNum = enrollNum;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is icon, title, enrollNum, remainNum, price. The Parcel constructor depends on
     * this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.enrollNum);
        dest.writeString(this.remainNum);
        dest.writeFloat(this.price);
    }

    /**
     * Mirrors writeToParcel: four strings, then one float.
     */
    protected ClubActivityGoods(Parcel in) {
        this.icon = in.readString();
        this.title = in.readString();
        this.enrollNum = in.readString();
        this.remainNum = in.readString();
        this.price = in.readFloat();
    }

    /**
     * Required by Android under this exact name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<ClubActivityGoods> CREATOR = new Parcelable.Creator<ClubActivityGoods>() {
        @Override
        public ClubActivityGoods createFromParcel(Parcel source) {
            return new ClubActivityGoods(source);
        }

        @Override
        public ClubActivityGoods[] newArray(int size) {
            return new ClubActivityGoods[size];
        }
    };
}
