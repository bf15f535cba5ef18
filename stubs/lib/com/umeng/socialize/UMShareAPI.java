package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the social share SDK (the share and sign-in service is not rebuilt here): share()
 * sends nothing anywhere, it only keeps the last share (platform, title, text, link, picture) so
 * that it can be observed; onActivityResult has no platform client to hand results to.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private String[] lastShare;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Records the share; platform is a name such as "WEIXIN", "WEIXIN_CIRCLE", "QQ" or "SINA". */
    public void share(Activity activity, String platform, String title, String text, String url, String imageUrl) {
        lastShare = new String[]{platform, title, text, url, imageUrl};
    }

    /** The last share as {platform, title, text, url, imageUrl}, or null before any. */
    public String[] getLastShare() {
        return lastShare;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
