/*
 * Holds a club's dashboard figures and carries them between Android components as a Parcelable.
 * The figures are view counts for today, yesterday and the last seven days, refund and
 * pending-audit order counts, an income figure, a QR code string, a head picture string and the
 * club name. Values come in through the constructors or setters. writeToParcel writes them field
 * by field, and the Parcel constructor that CREATOR calls reads them back in the same order.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubVisitors implements Parcelable {
    private int todayCount;//今天的浏览量
    private int yesterdayCount;//昨天的浏览量
    private int orderRefundCount;//退款订单数
    private int orderAuditCount;//待审核订单数目
    private String qrcode;
    private int sevenDaysCount;//最近七天
    /**
     * Income is a float, so it goes through writeFloat/readFloat rather than the int calls used
     * for the counts.
     */
    private float incomeCount;
    private String userHeadpic, clubName;

    /**
     * Leaves every count at 0, the income at 0.0 and every string null until setters fill them.
     */
    public ClubVisitors() {
    }

    /**
     * Arguments follow the field declaration order, so qrcode comes fifth, between orderAuditCount
     * and sevenDaysCount.
     */
    public ClubVisitors(int todayCount, int yesterdayCount, int orderRefundCount, int orderAuditCount, String qrcode, int sevenDaysCount, float incomeCount, String userHeadpic, String clubName) {
        this.todayCount = todayCount;
        this.yesterdayCount = yesterdayCount;
        this.orderRefundCount = orderRefundCount;
        this.orderAuditCount = orderAuditCount;
        this.qrcode = qrcode;
        this.sevenDaysCount = sevenDaysCount;
        this.incomeCount = incomeCount;
        this.userHeadpic = userHeadpic;
        this.clubName = clubName;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public int getYesterdayCount() {
        return yesterdayCount;
    }

    public void setYesterdayCount(int yesterdayCount) {
        this.yesterdayCount = yesterdayCount;
    }

    public int getOrderRefundCount() {
        return orderRefundCount;
    }

    public void setOrderRefundCount(int orderRefundCount) {
        this.orderRefundCount = orderRefundCount;
    }

    public int getOrderAuditCount() {
        return orderAuditCount;
    }

    public void setOrderAuditCount(int orderAuditCount) {
        this.orderAuditCount = orderAuditCount;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getSevenDaysCount() {
        return sevenDaysCount;
    }

    public void setSevenDaysCount(int sevenDaysCount) {
        this.sevenDaysCount = sevenDaysCount;
    }

    public float getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(float incomeCount) {
        this.incomeCount = incomeCount;
    }

    public String getUserHeadpic() {
        return userHeadpic;
    }

    public void setUserHeadpic(String userHeadpic) {
        this.userHeadpic = userHeadpic;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.todayCount);
        dest.writeInt(this.yesterdayCount);
        dest.writeInt(this.orderRefundCount);
        dest.writeInt(this.orderAuditCount);
        dest.writeString(this.qrcode);
        dest.writeInt(this.sevenDaysCount);
        dest.writeFloat(this.incomeCount);
        dest.writeString(this.userHeadpic);
        dest.writeString(this.clubName);
    }

    /**
     * Rebuilds an instance from a parcel made by writeToParcel; a string that was null when
     * written comes back as null.
     */
    protected ClubVisitors(Parcel in) {
        this.todayCount = in.readInt();
        this.yesterdayCount = in.readInt();
        this.orderRefundCount = in.readInt();
        this.orderAuditCount = in.readInt();
        this.qrcode = in.readString();
        this.sevenDaysCount = in.readInt();
        this.incomeCount = in.readFloat();
        this.userHeadpic = in.readString();
        this.clubName = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to unparcel this type. createFromParcel
     * delegates to the protected Parcel constructor, and newArray returns a null-filled array of
     * the requested size.
     */
    public static final Creator<ClubVisitors> CREATOR = new Creator<ClubVisitors>() {
        @Override
        public ClubVisitors createFromParcel(Parcel source) {
            return new ClubVisitors(source);
        }

        @Override
        public ClubVisitors[] newArray(int size) {
            return new ClubVisitors[size];
        }
    };
}
