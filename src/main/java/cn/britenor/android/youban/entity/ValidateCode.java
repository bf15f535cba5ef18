/*
 * Pairs a verification code with a mobile number string and passes both through a Parcel, code
 * first and then mobile.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidateCode implements Parcelable {

    /**
     * This field shares the class's name. Inside the class, a bare ValidateCode in an expression
     * means this field, which is why the constructor and setter assign it without this.
     */
    private String ValidateCode;
    private String mobile;

    /**
     * The only public constructor needs both values, so there is no no-argument constructor for
     * callers that fill fields later.
     */
    public ValidateCode(String validateCode, String mobile) {
        ValidateCode = validateCode;
        this.mobile = mobile;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String validateCode) {
        ValidateCode = validateCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the code and then the mobile number, and the Parcel constructor reads them in that
     * order. Swapping either side would exchange the two values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ValidateCode);
        dest.writeString(this.mobile);
    }

    protected ValidateCode(Parcel in) {
        this.ValidateCode = in.readString();
        this.mobile = in.readString();
    }

    public static final Creator<ValidateCode> CREATOR = new Creator<ValidateCode>() {
        @Override
        public ValidateCode createFromParcel(Parcel source) {
            return new ValidateCode(source);
        }

        @Override
        public ValidateCode[] newArray(int size) {
            return new ValidateCode[size];
        }
    };
}
