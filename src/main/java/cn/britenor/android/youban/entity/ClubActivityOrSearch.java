/*
 * Holds one activity row for the agent-side activity list and search results: id, title, picture,
 * price, remaining places, sign-ups and state. It is a Parcelable, and its seven fields are
 * written and read in the same fixed order. toString gives a readable dump of every field.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纪人端查看活动列表 和搜索活动列表实体
 */
public class ClubActivityOrSearch implements Parcelable {
    /**
     * activityId : 1  活动id
     * activityTitle : 测试活动  活动名称
     * activityPrice : 180.00  活动价格
     * activityLeft : 19  剩余名额
     * activityJoin : 10   报名人数
     * activityState : 0  活动状态
     */

    private int activityId;
    /**
     * activityPic is not in the sample above but is carried in the constructor, toString and the
     * parcel like the other fields.
     */
    private String activityTitle;
    private String activityPic;
    private float activityPrice;
    private int activityLeft;
    private int activityJoin;
    private int activityState;

    public ClubActivityOrSearch() {
    }

    /**
     * The parameters follow the declaration order, which is also the parcel order.
     */
    public ClubActivityOrSearch(int activityId, String activityTitle, String activityPic, float activityPrice,
                                int activityLeft, int activityJoin, int activityState) {
        this.activityId = activityId;
        this.activityTitle = activityTitle;
        this.activityPic = activityPic;
        this.activityPrice = activityPrice;
        this.activityLeft = activityLeft;
        this.activityJoin = activityJoin;
        this.activityState = activityState;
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

    /**
     * Quotes the two string fields and prints the numbers bare. For example, id 1 and title "测试活动"
     * give ClubActivityOrSearch{activityId=1, activityTitle='测试活动', ...}.
     */
    @Override
    public String toString() {
        return "ClubActivityOrSearch{" +
                "activityId=" + activityId +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityPic='" + activityPic + '\'' +
                ", activityPrice=" + activityPrice +
                ", activityLeft=" + activityLeft +
                ", activityJoin=" + activityJoin +
                ", activityState=" + activityState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is int, two strings, float, then three ints. The Parcel constructor reads them
     * back by position, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityId);
        dest.writeString(this.activityTitle);
        dest.writeString(this.activityPic);
        dest.writeFloat(this.activityPrice);
        dest.writeInt(this.activityLeft);
        dest.writeInt(this.activityJoin);
        dest.writeInt(this.activityState);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them.
     */
    protected ClubActivityOrSearch(Parcel in) {
        this.activityId = in.readInt();
        this.activityTitle = in.readString();
        this.activityPic = in.readString();
        this.activityPrice = in.readFloat();
        this.activityLeft = in.readInt();
        this.activityJoin = in.readInt();
        this.activityState = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR when it unparcels.
     */
    public static final Parcelable.Creator<ClubActivityOrSearch> CREATOR = new Parcelable.Creator<ClubActivityOrSearch>() {
        @Override
        public ClubActivityOrSearch createFromParcel(Parcel source) {
            return new ClubActivityOrSearch(source);
        }

        @Override
        public ClubActivityOrSearch[] newArray(int size) {
            return new ClubActivityOrSearch[size];
        }
    };
}
