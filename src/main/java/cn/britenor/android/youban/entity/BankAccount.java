/*
 * Moves the withdrawal account between screens as a Parcelable: writeToParcel flattens the nine
 * string fields, and CREATOR rebuilds the object through the protected Parcel constructor. The
 * parcel carries no field tags, only order, so both sides must list the fields in the same
 * sequence. A new field must be added at the same place in each. Null fields survive the round
 * trip, since Parcel writes and reads null strings.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's withdrawal account: bank card (bank name, card number, holder name in bankAccount,
 * province and city names and codes) and WeChat id; area is the place text the screens build.
 */
public class BankAccount implements Parcelable {

    private String bankName;
    private String bankNumber;
    private String bankAccount;
    private String userWebchat;
    private String province_name;
    private String city_name;
    /**
     * dq_province and dq_city sit beside the name fields; nothing here keeps a code in step with
     * its name.
     */
    private String dq_province;
    private String dq_city;
    /**
     * Stored as set; it is not rebuilt from the province and city fields.
     */
    private String area;

    public BankAccount() {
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

    public String getUserWebchat() {
        return userWebchat;
    }

    public void setUserWebchat(String userWebchat) {
        this.userWebchat = userWebchat;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDq_province() {
        return dq_province;
    }

    public void setDq_province(String dq_province) {
        this.dq_province = dq_province;
    }

    public String getDq_city() {
        return dq_city;
    }

    public void setDq_city(String dq_city) {
        this.dq_city = dq_city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, the only content that CONTENTS_FILE_DESCRIPTOR
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. Swapping any two writes here without swapping the matching reads would
        // shift every later value into the wrong field.
        dest.writeString(this.bankName);
        dest.writeString(this.bankNumber);
        dest.writeString(this.bankAccount);
        dest.writeString(this.userWebchat);
        dest.writeString(this.province_name);
        dest.writeString(this.city_name);
        dest.writeString(this.dq_province);
        dest.writeString(this.dq_city);
        dest.writeString(this.area);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them.
     */
    protected BankAccount(Parcel in) {
        this.bankName = in.readString();
        this.bankNumber = in.readString();
        this.bankAccount = in.readString();
        this.userWebchat = in.readString();
        this.province_name = in.readString();
        this.city_name = in.readString();
        this.dq_province = in.readString();
        this.dq_city = in.readString();
        this.area = in.readString();
    }

    /**
     * Android finds this by the exact name CREATOR when unparcelling, so it must stay public,
     * static and so named.
     */
    public static final Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel source) {
            return new BankAccount(source);
        }

        @Override
        public BankAccount[] newArray(int size) {
            // Holds only nulls; the framework fills it when reading a typed array.
            return new BankAccount[size];
        }
    };
}
