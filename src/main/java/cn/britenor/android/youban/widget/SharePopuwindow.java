/*
 * Inflates the share layout into a full-width bottom popup. The constructor fills in the heading,
 * name and QR message, loads both images, makes this object the click handler for every button,
 * and configures the popup window. A click maps the button id to a platform name, shares the four
 * stored fields with UMShareAPI, and then dismisses. Only the title, text, link and picture
 * outlive the constructor.
 */
package cn.britenor.android.youban.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareAPI;

/**
 * Bottom popup sharing a page: shows the picture, the name and the QR code with its message, and
 * hands title, text, link and picture to the chosen platform (WeChat, moments, QQ, Weibo).
 */
public class SharePopuwindow extends PopupWindow implements View.OnClickListener {
    /**
     * Both UMShareAPI.get and share take this activity, so it is kept for clicks that happen after
     * construction.
     */
    private Activity activity;
    private View mMenuView;
    /**
     * These are sent unchanged to whichever platform is chosen. The shown name is used only in the
     * view and is not kept.
     */
    private String title, text, url, picUrl;

    public SharePopuwindow(Activity context, String title, String iconUrl, String name, String url, String qrcodeMsg, String qrcodeUrl) {
        // The public form uses name both as the shown name and as the shared text, under the
        // heading 分享.
        this(context, "分享", title, iconUrl, name, name, url, qrcodeMsg, qrcodeUrl);
    }

    /**
     * heading tops the popup, name is shown beside the picture and text is what is shared.
     */
    SharePopuwindow(Activity context, String heading, String title, String picUrl, String name, String text, String url, String qrcodeMsg, String qrcodeUrl) {
        super(context);
        this.activity = context;
        this.title = title;
        this.text = text;
        this.url = url;
        this.picUrl = picUrl;
        // The layout is inflated with no parent; the popup gets its size from the width and height
        // calls below.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popu_share, null);
        ((TextView) mMenuView.findViewById(R.id.tv_popu_title)).setText(heading);
        ((TextView) mMenuView.findViewById(R.id.tv_share_name)).setText(name);
        ((TextView) mMenuView.findViewById(R.id.tv_qrcode_msg)).setText(qrcodeMsg);
        ImageLoader.display((SimpleDraweeView) mMenuView.findViewById(R.id.sdv_share_pic), picUrl);
        ImageLoader.display((SimpleDraweeView) mMenuView.findViewById(R.id.sdv_qrcode), qrcodeUrl);
        mMenuView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        // Cancel goes through the same onClick. It has no case there, so it only reaches the
        // dismiss call.
        mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take key input, so the back key can close it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Share_Popup_Animation);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A tap released above the panel closes the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // This is the panel's top inside mMenuView. Touch y values are in the same
                // coordinates, so a smaller y lies above the panel.
                int height = mMenuView.findViewById(R.id.ll_popu_share).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch the root receives, whether or not the popup
                // is dismissed.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to a fixed platform name. Any other id, such as cancel, shares
        // nothing.
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                share("WEIXIN");
                break;
            case R.id.tv_share_circle:
                share("WEIXIN_CIRCLE");
                break;
            case R.id.tv_share_qq:
                share("QQ");
                break;
            case R.id.tv_share_sina:
                share("SINA");
                break;
        }
        // This runs after every click, so the popup closes whether the user shared or cancelled.
        dismiss();
    }

    private void share(String platform) {
        // Every platform gets the same title, text, link and picture.
        UMShareAPI.get(activity).share(activity, platform, title, text, url, picUrl);
    }
}
