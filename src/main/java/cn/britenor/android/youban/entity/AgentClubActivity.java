/*
 * Holds one activity in an agent's club activity list, with counts, prices and state, as a bean
 * that Android can pass as a Parcelable. The twelve fields are written and read in the same fixed
 * sequence, which must stay matched for a parcel to decode correctly.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纪人的俱乐部活动列表
 */
public class AgentClubActivity implements Parcelable {
    /**
         "activityJoin": 10,
         "activityId": 1,
         "activityLeft": 19,
         "activityTitle": "测试活动",
         "activityPrice": 180,
         "activity_price": 3380,
         "hightPrice": 3200,
         "activityState": 1,
         "lowPrice": 180,
         "salesCount": 0
     */

    private int activityJoin;
    private int activityId;
    private int activityLeft;
    private String activityTitle;
    private String activityPic;
    /**
     * A separate field from activityPrice. Both are set, read and parcelled on their own, so they
     * can hold different values, as the sample above shows with 180 and 3380.
     */
    private float activity_price;
    /**
     * The field name is used exactly as spelled, hightPrice, in its getter, setter and constructor
     * parameter.
     */
    private float hightPrice;
    private int activityState;
    private float lowPrice;
    private int salesCount;
    private float activityPrice;
    /**
     * Text, not a number, and parcelled as a string.
     */
    private String retailPrice;


    public AgentClubActivity() {
    }

    /**
     * The parameters follow the declaration and parcel order, with activityJoin first and
     * retailPrice last.
     */
    public AgentClubActivity(int activityJoin, int activityId, int activityLeft, String activityTitle,
                             String activityPic, float activity_price, float hightPrice, int activityState,
                             float lowPrice, int salesCount, float activityPrice, String retailPrice) {
        this.activityJoin = activityJoin;
        this.activityId = activityId;
        this.activityLeft = activityLeft;
        this.activityTitle = activityTitle;
        this.activityPic = activityPic;
        this.activity_price = activity_price;
        this.hightPrice = hightPrice;
        this.activityState = activityState;
        this.lowPrice = lowPrice;
        this.salesCount = salesCount;
        this.activityPrice = activityPrice;
        this.retailPrice = retailPrice;
    }

    public int getActivityJoin() {
        return activityJoin;
    }

    public void setActivityJoin(int activityJoin) {
        this.activityJoin = activityJoin;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityLeft() {
        return activityLeft;
    }

    public void setActivityLeft(int activityLeft) {
        this.activityLeft = activityLeft;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public float getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(float activity_price) {
        this.activity_price = activity_price;
    }

    public float getHightPrice() {
        return hightPrice;
    }

    public void setHightPrice(float hightPrice) {
        this.hightPrice = hightPrice;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public float getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public float getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(float activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is join, id, left, title, pic, activity_price, hightPrice, state, lowPrice,
     * salesCount, activityPrice, retailPrice. Ints and floats are mixed, so swapping two lines
     * would read the bytes of one type as the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityJoin);
        dest.writeInt(this.activityId);
        dest.writeInt(this.activityLeft);
        dest.writeString(this.activityTitle);
        dest.writeString(this.activityPic);
        dest.writeFloat(this.activity_price);
        dest.writeFloat(this.hightPrice);
        dest.writeInt(this.activityState);
        dest.writeFloat(this.lowPrice);
        dest.writeInt(this.salesCount);
        dest.writeFloat(this.activityPrice);
        dest.writeString(this.retailPrice);
    }

    /**
     * Must read in the same order writeToParcel uses.
     */
    protected AgentClubActivity(Parcel in) {
        this.activityJoin = in.readInt();
        this.activityId = in.readInt();
        this.activityLeft = in.readInt();
        this.activityTitle = in.readString();
        this.activityPic = in.readString();
        this.activity_price = in.readFloat();
        this.hightPrice = in.readFloat();
        this.activityState = in.readInt();
        this.lowPrice = in.readFloat();
        this.salesCount = in.readInt();
        this.activityPrice = in.readFloat();
        this.retailPrice = in.readString();
    }

    /**
     * The Android Parcelable mechanism looks up this field by name to create instances and arrays.
     */
    public static final Parcelable.Creator<AgentClubActivity> CREATOR = new Parcelable.Creator<AgentClubActivity>() {
        @Override
        public AgentClubActivity createFromParcel(Parcel source) {
            return new AgentClubActivity(source);
        }

        @Override
        public AgentClubActivity[] newArray(int size) {
            return new AgentClubActivity[size];
        }
    };
}
