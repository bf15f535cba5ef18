/*
 * Carries the detail of one record, including a bank account and an order number, and moves it
 * between Android components through a Parcel. writeToParcel writes the fields in a fixed
 * sequence, and CREATOR passes the Parcel to the protected constructor, which reads that sequence
 * back. The other two constructors and the setters fill the object directly, with no checks.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流水详情
 */
public class WaterDetail  implements Parcelable {

    private String createtime;//申请时间
    private String waterNote;//流水类型
    /**
     * Integer code whose meanings this class does not define; it is only stored and parcelled.
     */
    private int waterState;//流水状态
    private float waterMoney;//流水金额
    private int waterId;//流水id
    private String bankAccount;//银行账号
    private String order_id;     //订单编号

    /**
     * Copies each argument into its field without validation, so null strings and negative amounts
     * are kept as given.
     */
    public WaterDetail(String createtime, String waterNote, int waterState, float waterMoney, int waterId, String bankAccount, String order_id) {
        this.createtime = createtime;
        this.waterNote = waterNote;
        this.waterState = waterState;
        this.waterMoney = waterMoney;
        this.waterId = waterId;
        this.bankAccount = bankAccount;
        this.order_id = order_id;
    }

    /**
     * Leaves ints and the float at 0 and strings at null until setters are called.
     */
    public WaterDetail() {
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getWaterNote() {
        return waterNote;
    }

    public void setWaterNote(String waterNote) {
        this.waterNote = waterNote;
    }

    public int getWaterState() {
        return waterState;
    }

    public void setWaterState(int waterState) {
        this.waterState = waterState;
    }

    public float getWaterMoney() {
        return waterMoney;
    }

    public void setWaterMoney(float waterMoney) {
        this.waterMoney = waterMoney;
    }

    public int getWaterId() {
        return waterId;
    }

    public void setWaterId(int waterId) {
        this.waterId = waterId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public String getOrder_id() {
        return order_id;
    }

    /**
     * Returns 0 since none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout is String, String, int, float, int, String, String. The Parcel constructor depends on
     * this exact sequence, so any change here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createtime);
        dest.writeString(this.waterNote);
        dest.writeInt(this.waterState);
        dest.writeFloat(this.waterMoney);
        dest.writeInt(this.waterId);
        dest.writeString(this.bankAccount);
        dest.writeString(this.order_id);
    }

    /**
     * Public static field named CREATOR, which Android looks up to rebuild this type from a
     * Parcel.
     */
    public static final Parcelable.Creator<WaterDetail> CREATOR = new Parcelable.Creator<WaterDetail>() {
        @Override
        public WaterDetail createFromParcel(Parcel source) {
            return new WaterDetail(source);
        }

        @Override
        public WaterDetail[] newArray(int size) {
            // Returns an array of the given size filled with null entries.
            return new WaterDetail[size];
        }
    };

    /**
     * Mirrors writeToParcel line for line. Reading a float where an int was written, or the
     * reverse, returns meaningless values without any error.
     */
    protected WaterDetail(Parcel in) {
        this.createtime = in.readString();
        this.waterNote = in.readString();
        this.waterState = in.readInt();
        this.waterMoney = in.readFloat();
        this.waterId = in.readInt();
        this.bankAccount = in.readString();
        this.order_id = in.readString();
    }
}
