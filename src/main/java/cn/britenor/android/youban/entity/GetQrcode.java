/*
 * No fields and one empty constructor; every instance is the same.
 */
package cn.britenor.android.youban.entity;

/**
 * Reply data of the activity QR code query; no screen reads a member of it.
 */
public class GetQrcode {

    public GetQrcode() {
    }
}
