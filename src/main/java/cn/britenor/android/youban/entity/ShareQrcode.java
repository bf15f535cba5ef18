/*
 * Carries a single QR code URL string through a Parcel. writeToParcel and the Parcel constructor
 * each handle just that one string, and CREATOR rebuilds instances on the receiving side.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareQrcode implements Parcelable {

    private String qrcodeUrl;

    public ShareQrcode() {
    }

    public ShareQrcode(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null qrcodeUrl is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.qrcodeUrl);
    }

    protected ShareQrcode(Parcel in) {
        this.qrcodeUrl = in.readString();
    }

    public static final Creator<ShareQrcode> CREATOR = new Creator<ShareQrcode>() {
        @Override
        public ShareQrcode createFromParcel(Parcel in) {
            return new ShareQrcode(in);
        }

        @Override
        public ShareQrcode[] newArray(int size) {
            return new ShareQrcode[size];
        }
    };
}
