/*
 * Represents one posted item as an integer id plus five strings: title, creation time, picture,
 * introduction and content. It is parcelled as the id followed by the strings in declaration
 * order, and the Parcel constructor reads them back the same way.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Dynamic implements Parcelable {
    private int dynamicId;
    /**
     * Any of these strings may be null; Parcel.writeString accepts null and readString returns it
     * as null.
     */
    private String dynamicTitle, createTime, dynamic_pic, introduce, dynamic_content;

    public Dynamic() {
    }

    public Dynamic(int dynamicId, String dynamicTitle, String createTime, String dynamic_pic, String introduce, String dynamic_content) {
        this.dynamicId = dynamicId;
        this.dynamicTitle = dynamicTitle;
        this.createTime = createTime;
        this.dynamic_pic = dynamic_pic;
        this.introduce = introduce;
        this.dynamic_content = dynamic_content;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getDynamicTitle() {
        return dynamicTitle;
    }

    public void setDynamicTitle(String dynamicTitle) {
        this.dynamicTitle = dynamicTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDynamic_pic() {
        return dynamic_pic;
    }

    public void setDynamic_pic(String dynamic_pic) {
        this.dynamic_pic = dynamic_pic;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDynamic_content() {
        return dynamic_content;
    }

    public void setDynamic_content(String dynamic_content) {
        this.dynamic_content = dynamic_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dynamicId);
        dest.writeString(this.dynamicTitle);
        dest.writeString(this.createTime);
        dest.writeString(this.dynamic_pic);
        dest.writeString(this.introduce);
        dest.writeString(this.dynamic_content);
    }

    /**
     * Mirrors writeToParcel: readInt for the id, then five readString calls.
     */
    protected Dynamic(Parcel in) {
        this.dynamicId = in.readInt();
        this.dynamicTitle = in.readString();
        this.createTime = in.readString();
        this.dynamic_pic = in.readString();
        this.introduce = in.readString();
        this.dynamic_content = in.readString();
    }

    /**
     * Android looks up this field to rebuild instances; newArray gives a null-filled array.
     */
    public static final Creator<Dynamic> CREATOR = new Creator<Dynamic>() {
        @Override
        public Dynamic createFromParcel(Parcel source) {
            return new Dynamic(source);
        }

        @Override
        public Dynamic[] newArray(int size) {
            return new Dynamic[size];
        }
    };
}
