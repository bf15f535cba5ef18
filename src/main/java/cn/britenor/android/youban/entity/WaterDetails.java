/*
 * Holds the detail of one bank-related record, with bank name, number and account kept as separate
 * strings, and sends it between Android components through a Parcel. writeToParcel writes the
 * fields in a fixed order. CREATOR hands the Parcel to the protected constructor, which reads them
 * back in that order. The public constructors and setters set fields directly without checks.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike WaterDetail, the id here is a String and there is no order number, so these two parcel
 * layouts are not interchangeable.
 */
public class WaterDetails implements Parcelable {

    /**
     * A String, so it can hold an id of any length or form. No numeric conversion happens here.
     */
    private String waterId;   //流水号
    private float waterMoney; //流水金额
    private String bankName;  //银行名称
    private String bankNumber; //银行账户
    private String bankAccount; //银行卡号
    private int waterState; //申请状态
    private String waterNote; //流水
    private String createTime; //时间

    /**
     * Fields start as null, with 0 in the float and int, until setters are called.
     */
    public WaterDetails() {
    }

    /**
     * Argument order matches the parcel layout, which makes reading writeToParcel against it
     * straightforward. Nothing here enforces that match, though.
     */
    public WaterDetails(String waterId, float waterMoney, String bankName, String bankNumber, String bankAccount, int waterState, String waterNote, String createTime) {
        this.waterId = waterId;
        this.waterMoney = waterMoney;
        this.bankName = bankName;
        this.bankNumber = bankNumber;
        this.bankAccount = bankAccount;
        this.waterState = waterState;
        this.waterNote = waterNote;
        this.createTime = createTime;
    }

    public String getWaterId() {
        return waterId;
    }

    public void setWaterId(String waterId) {
        this.waterId = waterId;
    }

    public float getWaterMoney() {
        return waterMoney;
    }

    public void setWaterMoney(float waterMoney) {
        this.waterMoney = waterMoney;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public int getWaterState() {
        return waterState;
    }

    public void setWaterState(int waterState) {
        this.waterState = waterState;
    }

    public String getWaterNote() {
        return waterNote;
    }

    public void setWaterNote(String waterNote) {
        this.waterNote = waterNote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }



    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is String, float, String, String, String, int, String, String. The Parcel
     * constructor below must use the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.waterId);
        dest.writeFloat(this.waterMoney);
        dest.writeString(this.bankName);
        dest.writeString(this.bankNumber);
        dest.writeString(this.bankAccount);
        dest.writeInt(this.waterState);
        dest.writeString(this.waterNote);
        dest.writeString(this.createTime);
    }

    /**
     * Declared before CREATOR, but declaration order does not matter; only the read order must
     * match writeToParcel.
     */
    protected WaterDetails(Parcel in) {
        this.waterId = in.readString();
        this.waterMoney = in.readFloat();
        this.bankName = in.readString();
        this.bankNumber = in.readString();
        this.bankAccount = in.readString();
        this.waterState = in.readInt();
        this.waterNote = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Android resolves this public static field by name to recreate WaterDetails from a Parcel.
     */
    public static final Parcelable.Creator<WaterDetails> CREATOR = new Parcelable.Creator<WaterDetails>() {
        @Override
        public WaterDetails createFromParcel(Parcel source) {
            return new WaterDetails(source);
        }

        @Override
        public WaterDetails[] newArray(int size) {
            // Returns an array of the requested size whose entries are null.
            return new WaterDetails[size];
        }
    };
}
