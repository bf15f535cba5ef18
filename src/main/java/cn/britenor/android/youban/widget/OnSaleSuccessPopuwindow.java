/*
 * Passes a fixed heading string plus the caller's share details straight to
 * ShareActivityPopuwindow; all display behaviour comes from that class.
 */
package cn.britenor.android.youban.widget;

import android.app.Activity;

/**
 * Shown after an activity goes on sale: the activity share popup under a success heading.
 */
public class OnSaleSuccessPopuwindow extends ShareActivityPopuwindow {

    public OnSaleSuccessPopuwindow(Activity context, String title, String activityPic, String content, String url, String qrcodeMsg, String qrcodeImageUrl, String activityTitle, int activityId) {
        super(context, "上架成功，分享给好友吧", title, activityPic, content, url, qrcodeMsg, qrcodeImageUrl, activityTitle);
    }
}
