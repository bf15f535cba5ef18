/*
 * Single-string bean; picUrl is null until set and is stored without any check of its form.
 */
package cn.britenor.android.youban.entity;

/**
 * Holds the picture URL of an activity's share QR code.
 */
public class GetActivityQrcode {

    private String picUrl;

    public GetActivityQrcode() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
