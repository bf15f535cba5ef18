/*
 * Builds a SharePopuwindow with the fixed heading 分享活动, placing each argument where the parent
 * constructor expects it.
 */
package cn.britenor.android.youban.widget;

import android.app.Activity;

/**
 * Share popup for one activity: shows its picture, its title and the QR code, and shares title,
 * content, link and picture.
 */
public class ShareActivityPopuwindow extends SharePopuwindow {

    /** activityId is not shown: the link already names the activity. */
    public ShareActivityPopuwindow(Activity context, String title, String activityPic, String content, String url, String qrcodeMsg, String qrcodeImageUrl, String activityTitle, int activityId) {
        this(context, "分享活动", title, activityPic, content, url, qrcodeMsg, qrcodeImageUrl, activityTitle);
    }

    ShareActivityPopuwindow(Activity context, String heading, String title, String activityPic, String content, String url, String qrcodeMsg, String qrcodeImageUrl, String activityTitle) {
        // The parent takes the shown name before the shared text, so activityTitle is passed as
        // the name and content as the text.
        super(context, heading, title, activityPic, activityTitle, content, url, qrcodeMsg, qrcodeImageUrl);
    }
}
