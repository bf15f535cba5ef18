/*
 * One-field bean; picUrl stays null until set and is kept exactly as given.
 */
package cn.britenor.android.youban.entity;

/**
 * Holds the URL of an uploaded picture.
 */
public class UploadPics {

    private String picUrl;

    public UploadPics() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
