/*
 * Holds one order with activity, user and price data in 11 fields and passes it between Android
 * components as a Parcel; toString gives a readable text form. The Parcel constructor reads ints,
 * floats and strings in the same order writeToParcel writes them, and CREATOR is how the framework
 * reaches that constructor. Otherwise an instance is filled only through the no-argument
 * constructor and the setters.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubOrderManage implements Parcelable {
    private int orderPeoplenum;
    private int activityId;
    private int orderState;
    private String activityTitle;
    /**
     * agentPrice and orderPrice are separate floats; nothing here derives one from the other or
     * from orderPeoplenum.
     */
    private float agentPrice;
    private String activityPic;
    private int orderType;
    private int userId;
    private String userName;
    private float orderPrice;
    private int orderId;

    public ClubOrderManage() {
    }

    /**
     * The order must match writeToParcel: int, int, int, string, float, string, int, int, string,
     * float, int. For example, agentPrice is the fifth value, so 8.5 written there comes back as
     * 8.5 only while both sides keep it fifth.
     */
    protected ClubOrderManage(Parcel in) {
        orderPeoplenum = in.readInt();
        activityId = in.readInt();
        orderState = in.readInt();
        activityTitle = in.readString();
        agentPrice = in.readFloat();
        activityPic = in.readString();
        orderType = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        orderPrice = in.readFloat();
        orderId = in.readInt();
    }

    public int getOrderPeoplenum() {
        return orderPeoplenum;
    }

    public void setOrderPeoplenum(int orderPeoplenum) {
        this.orderPeoplenum = orderPeoplenum;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public float getAgentPrice() {
        return agentPrice;
    }

    public void setAgentPrice(float agentPrice) {
        this.agentPrice = agentPrice;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Builds the text by plain concatenation and wraps strings in single quotes. A null therefore
     * prints as 'null': an order with no userName and orderPrice 20.0 shows userName='null' and
     * orderPrice=20.0.
     */
    @Override
    public String toString() {
        return "ClubOrderManage{" +
                "orderPeoplenum=" + orderPeoplenum +
                ", activityId=" + activityId +
                ", orderState=" + orderState +
                ", activityTitle='" + activityTitle + '\'' +
                ", agentPrice=" + agentPrice +
                ", activityPic='" + activityPic + '\'' +
                ", orderType=" + orderType +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", orderPrice=" + orderPrice +
                ", orderId=" + orderId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 6 ints, 2 floats and 3 strings. Changing a field's type here without changing the
     * matching read shifts every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderPeoplenum);
        dest.writeInt(this.activityId);
        dest.writeInt(this.orderState);
        dest.writeString(this.activityTitle);
        dest.writeFloat(this.agentPrice);
        dest.writeString(this.activityPic);
        dest.writeInt(this.orderType);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeFloat(this.orderPrice);
        dest.writeInt(this.orderId);
    }

    /**
     * Both methods only delegate; newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ClubOrderManage> CREATOR = new Creator<ClubOrderManage>() {
        @Override
        public ClubOrderManage createFromParcel(Parcel in) {
            return new ClubOrderManage(in);
        }

        @Override
        public ClubOrderManage[] newArray(int size) {
            return new ClubOrderManage[size];
        }
    };
}
