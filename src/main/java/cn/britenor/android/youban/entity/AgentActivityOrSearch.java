/*
 * Holds one activity's pricing and sign-up data for the agent side, as a bean that Android can
 * pass between components as a Parcelable. Along with the server fields it carries three UI state
 * values: isShow, isSelect and qrcode. writeToParcel and the Parcel constructor must handle the
 * fifteen fields in the same order and with the same types, or every later field is read wrong.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纪人端报名单个活动的费用情况实体
 */
public class AgentActivityOrSearch implements Parcelable {
    /**
     * "activityId": 1,
     * "activityTitle": "测试活动",
     * "activityPrice": 180.00,
     * "activityLeft": 19,
     * "activityJoin": 10,
     * "activityState": 0
     */

    private int activityId;
    /**
     * The fields are kept as plain properties with no checks between them. For example, lowPrice
     * is never forced to stay at or below highPrice.
     */
    private String activityTitle;
    private float activityPrice;
    private int activityLeft;
    private int activityJoin;
    private int activityState;
    private String activityPic;
    private float agentPrice;
    private float highPrice;
    private float lowPrice;
    /**
     * 每名用户支付的费用总计
     */
    private float count;
    /**是否决定显示/隐藏二维码*/
    private boolean isShow;
    /**记录是否有对条目进行过点击*/
    private boolean isSelect;
    /**二维码信息*/
    private String qrcode;
    /**
     * Kept as a String, unlike the float prices, so it holds whatever text it is given and is
     * parcelled with writeString.
     */
    private String retailPrice;

    public AgentActivityOrSearch(){}

    /**
     * The parameters follow the order used in writeToParcel, not the order in which the fields are
     * declared, so positional calls need care: activityJoin comes first and activityId second.
     */
    public AgentActivityOrSearch(int activityJoin, int activityId, int activityLeft, String activityTitle,
                                 String activityPic, int activityState, float activityPrice, float highPrice,
                                 float lowPrice, float agentPrice, float count, String qrcode, String retailPrice,
                                 boolean isShow, boolean isSelect) {
        this.activityJoin = activityJoin;
        this.activityId = activityId;
        this.activityLeft = activityLeft;
        this.activityTitle = activityTitle;
        this.activityPic = activityPic;
        this.activityState = activityState;
        this.activityPrice = activityPrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.agentPrice = agentPrice;
        this.count = count;
        this.qrcode = qrcode;
        this.retailPrice = retailPrice;
        this.isShow = isShow;
        this.isSelect = isSelect;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public float getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(float activityPrice) {
        this.activityPrice = activityPrice;
    }

    public int getActivityLeft() {
        return activityLeft;
    }

    public void setActivityLeft(int activityLeft) {
        this.activityLeft = activityLeft;
    }

    public int getActivityJoin() {
        return activityJoin;
    }

    public void setActivityJoin(int activityJoin) {
        this.activityJoin = activityJoin;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public float getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(float highPrice) {
        this.highPrice = highPrice;
    }

    public float getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        // The getter and setter names drop the "is" prefix of the field.
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public float getAgentPrice() {
        return agentPrice;
    }

    public void setAgentPrice(float agentPrice) {
        this.agentPrice = agentPrice;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is activityJoin, activityId, activityLeft, then the strings, floats and
     * flags. The Parcel constructor reads in exactly this order, so any added field must go into
     * both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityJoin);
        dest.writeInt(this.activityId);
        dest.writeInt(this.activityLeft);
        dest.writeString(this.activityTitle);
        dest.writeString(this.activityPic);
        dest.writeInt(this.activityState);
        dest.writeFloat(this.activityPrice);
        dest.writeFloat(this.highPrice);
        dest.writeFloat(this.lowPrice);
        dest.writeFloat(this.agentPrice);
        dest.writeFloat(this.count);
        dest.writeString(this.qrcode);
        dest.writeString(this.retailPrice);
        // Parcel is written here as one byte per boolean, 1 for true and 0 for false.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads each value back in the order writeToParcel wrote it. Any nonzero flag byte is read as
     * true.
     */
    protected AgentActivityOrSearch(Parcel in) {
        this.activityJoin = in.readInt();
        this.activityId = in.readInt();
        this.activityLeft = in.readInt();
        this.activityTitle = in.readString();
        this.activityPic = in.readString();
        this.activityState = in.readInt();
        this.activityPrice = in.readFloat();
        this.highPrice = in.readFloat();
        this.lowPrice = in.readFloat();
        this.agentPrice = in.readFloat();
        this.count = in.readFloat();
        this.qrcode = in.readString();
        this.retailPrice = in.readString();
        this.isShow = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AgentActivityOrSearch> CREATOR = new Parcelable.Creator<AgentActivityOrSearch>() {
        @Override
        public AgentActivityOrSearch createFromParcel(Parcel source) {
            return new AgentActivityOrSearch(source);
        }

        @Override
        public AgentActivityOrSearch[] newArray(int size) {
            // The array's slots all start as null.
            return new AgentActivityOrSearch[size];
        }
    };
}
