/*
 * Shows one alliance activity in a WebView and, based on the "type" extra, hides the views that do
 * not apply, leaving the on-sale, off-sale, delete, edit or spread actions for that role.
 * handleClick routes each click to a confirmation dialog, the edit screen or a QR code request.
 * Each confirmed dialog calls ActivityApi with the user's session token and, on success, posts an
 * EventBus event so list screens can refresh. After an on-sale succeeds, or when a spread button
 * is pressed, a QR code is fetched and passed with a share title and link to a bottom popup. A
 * token-timeout reply in the QR flows opens login and closes every activity, and the extras must
 * be injected before initProgressDialog runs, because loadWebView reads the activity id at once.
 */
package cn.britenor.android.youban.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.widget.OnSaleSuccessPopuwindow;
import cn.britenor.android.youban.widget.ShareActivityPopuwindow;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 联盟商——活动列表——活动详情
 */
@EActivity(R.layout.activity_club_activity_detail)
public class ClubActivityDetailActivity extends BaseActivity {
    /**
     * Assigned in loadWebView to the screen that most recently loaded its page; it is public and
     * static, so code outside this activity can reach the current detail screen through it.
     */
    public static ClubActivityDetailActivity instance;

    /**
     * The activity being shown. Its id goes into the page URL, every API call and the share link,
     * and its title and picture go into the share popups; loadWebView reads it right after views
     * are bound, so it must be present.
     */
    @Extra("clubActivityOrSearch")
    ClubActivityOrSearch clubActivityOrSearch;

    // 页面类型，决定显示哪些按钮
    @Extra("type")
    int type;

    @ViewById
    LinearLayout contentLayout;

    @ViewById
    WebView webView;

    @ViewById
    ProgressBar progressBar;

    /**
     * Hidden for types 103, 104 and 105, the club-side and edit variants of the screen.
     */
    @ViewById
    LinearLayout agentLayout;

    @ViewById
    Button onSaleButton;

    @ViewById
    Button offSaleButton;

    @ViewById
    Button spreadButton;

    /**
     * Hidden for types 101, 102 and 105; it stays visible for the two spread types.
     */
    @ViewById
    LinearLayout clubLayout;

    @ViewById
    TextView titleText;

    @ViewById
    TextView agentOnSaleTitle;

    @ViewById
    TextView agentSpreadText;

    @ViewById
    TextView agentDeleteText;

    @ViewById
    TextView agentEditText;

    /**
     * Hidden for types 101 to 104, so only type 105 leaves it at its layout visibility.
     */
    @ViewById
    Button goodsShelveButton;

    // 接口
    private ActivityApi activityApi;

    // 自定义对话框
    private AlertDialog dialog;
    /**
     * These three views and the dialog field are rebuilt by the club off-sale, club on-sale and
     * agent off-sale dialogs, which share them, so the most recently built dialog owns them.
     */
    private TextView dialogText;
    private Button dialogCancelButton;
    private Button confirmButton;
    // 自定义对话框
    private AlertDialog deleteDialog;
    /**
     * Owned only by showDeleteDialog and refilled each time it runs.
     */
    private TextView deleteDialogText;
    private Button deleteCancelButton;
    private Button deleteConfirmButton;
    // 自定义对话框
    private AlertDialog agentOnSaleDialog;
    /**
     * Owned only by showAgentOnSaleDialog, so the agent on-sale dialog does not share state with
     * the other dialogs.
     */
    private TextView agentOnSaleText;
    private Button agentOnSaleCancelButton;
    private Button agentOnSaleConfirmButton;

    // 分享弹出框
    private ShareActivityPopuwindow sharePopup;
    // 上架成功弹出框
    private OnSaleSuccessPopuwindow onSaleSuccessPopup;

    /**
     * Values 101 to 105 are matched against the "type" extra in initProgressDialog; any other
     * value falls through the switch and hides nothing.
     */
    private final int typeClubOnSale = 101;
    private final int typeClubOffSale = 102;
    private final int typeClubSpread = 103;
    private final int typeAgentSpread = 104;
    private final int typeAgentEdit = 105;

    /**
     * Runs after the extras are injected and the views are bound, so type and clubActivityOrSearch
     * can be read here; the API client is created before any click handler can use it.
     */
    @AfterViews
    void initProgressDialog() {
        activityApi = new ActivityApiImpl();

        // type用来确定页面显示的是什么
        switch (type) {
            // Type 101 hides the club layout, the goods-shelve button and the on-sale button; all
            // other views keep the visibility set in the layout.
            case typeClubOnSale:
                clubLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                onSaleButton.setVisibility(View.GONE);

                break;
            // Type 102 hides the same views as 101 except the on-sale button, and also hides the
            // off-sale and spread buttons.
            case typeClubOffSale:
                clubLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                offSaleButton.setVisibility(View.GONE);
                spreadButton.setVisibility(View.GONE);

                break;
            // Both club-side spread types hide the agent layout and the goods-shelve button, then
            // differ only in which single text is also hidden: the on-sale title here, the spread
            // text for 104.
            case typeClubSpread:
                agentLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                agentOnSaleTitle.setVisibility(View.GONE);

                break;
            case typeAgentSpread:
                agentLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                agentSpreadText.setVisibility(View.GONE);

                break;
            // Type 105 hides both action layouts and keeps the goods-shelve button.
            case typeAgentEdit:
                agentLayout.setVisibility(View.GONE);
                clubLayout.setVisibility(View.GONE);

                break;
        }

        // The page is loaded only after the visibility choices above, so the layout is settled
        // before the progress bar starts changing.
        loadWebView();
    }

    private void loadWebView() {
        instance = this;
        WebSettings webSettings = webView.getSettings();
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Settings are applied before loadUrl so the first load already uses UTF-8 and has
        // JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);

        LogUtils.debug("url-----------------:http://www.share-host.example/html/activity/activity_pages?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(this) + "&real_activity_id=" + clubActivityOrSearch.getActivityId() + "&type=" + UserSession.getClubRaleType(this));
        // Builds the page URL from the activity id, which is sent twice as activityId and
        // real_activity_id, the session's club id and the club role type. Example: activity 42,
        // club 7, role type 1 gives
        // ...activity_pages?activityId=42&club_uid=7&real_activity_id=42&type=1.
        webView.loadUrl("http://www.share-host.example/html/activity/activity_pages?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(this) + "&real_activity_id=" + clubActivityOrSearch.getActivityId() + "&type=" + UserSession.getClubRaleType(this));
        // The client keeps link navigation inside this WebView and drives the progress bar:
        // visible when a page starts, gone when it finishes, so each in-page navigation shows the
        // bar again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clicked links are loaded into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
    }


    /**
     * A single handler for every action id; only ids with a matching case below do anything when
     * clicked.
     */
    @Click(value = {R.id.rl_back, R.id.btn_club_onsale, R.id.btn_club_offsale, R.id.btn_club_spread, R.id.tv_agent_delete, R.id.tv_agent_on_sale, R.id.tv_agent_off_sale, R.id.tv_agent_edit, R.id.tv_agent_spread, R.id.btn_onsale})
    void handleClick(View view) {
        // Holds the QR code request type for the two spread cases; it is only assigned inside
        // those cases.
        int mType;
        switch (view.getId()) {
            case R.id.rl_back:
                // Back closes this screen without sending any event.
                finish();

                break;
            // 点击了联盟商的上架按钮
            case R.id.btn_club_onsale:
                showClubOnSaleDialog();

                break;
            // 点击了联盟商的下架按钮
            case R.id.btn_club_offsale:
                showClubOffSaleDialog();

                break;
            // 点击了联盟商的推广按钮
            case R.id.btn_club_spread:
                // The QR code request sends type 1 for a club user and 2 for anyone else; the same
                // rule is repeated in every QR code request in this class.
                if (UserSession.isClubRale(this)) {
                    mType = 1;
                } else {
                    mType = 2;
                }

                // The progress indicator is shown before the request, and each of the three
                // success branches and the failure callback dismisses it, so it does not stay on
                // screen.
                showProgress("正在加载");

                // Requests the activity's QR code with the session token, the role type and the
                // activity id; the reply arrives in the handler below.
                activityApi.getActivityQrcode(ClubActivityDetailActivity.this, UserSession.getToken(ClubActivityDetailActivity.this), mType, clubActivityOrSearch.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // The body is parsed into GetActivityQrcodeResponse, and isSuccess,
                        // isTokenTimeout or neither then chooses one of three outcomes.
                        GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);

                        if (getActivityQrcodeResponse.isSuccess()) {
                            dismissProgress();

                            // 二维码的图片地址
                            String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();

                            // 跳转到活动详情的跳转地址
                            String url = "http://www.share-host.example/html/activity/activity_page?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(ClubActivityDetailActivity.this);

                            // The share title names the current user's club or agent by role.
                            // Example: for a club user whose club name is X, it becomes 推荐：【X】.
                            String title;
                            // 标题
                            if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getClubName() + "】";
                            } else {
                                title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getAgentName() + "】";
                            }

                            // 发送内容
                            String content = clubActivityOrSearch.getActivityTitle();

                            // 底部文案
                            String qrcodeMsg = "跳转到活动详情";

                            // The share popup gets the title, the activity picture, the activity
                            // title as content, the detail link, the caption, the QR image URL,
                            // and the activity title and id again.
                            sharePopup = new ShareActivityPopuwindow(ClubActivityDetailActivity.this, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                            // Anchored at the bottom centre of the ll_parent view of this screen.
                            sharePopup.showAtLocation(ClubActivityDetailActivity.this.findViewById(R.id.ll_parent), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

                        } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                            // On token timeout, login is started and then every activity is
                            // finished, so the user returns only through a new login.
                            dismissProgress();
                            LoginActivity_.intentBuilder(ClubActivityDetailActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            dismissProgress();
                            // Other rejections show the server's own message text.
                            ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        dismissProgress();
                        // Network or server failures show a fixed connection-failed message.
                        ToastUtils.showShort("服务器连接失败");
                    }
                });

                break;
            // 点击了代理商的删除按钮
            case R.id.tv_agent_delete:
                showDeleteDialog();

                break;
            // 点击了代理商的上架按钮
            case R.id.tv_agent_on_sale:
                showAgentOnSaleDialog();

                break;
            // 点击了代理商的下架按钮
            case R.id.tv_agent_off_sale:
                showAgentOffSaleDialog();

                break;
            // 点击了代理商的编辑按钮
            case R.id.tv_agent_edit:
                // Opens the agent edit screen, handing over the same activity object under the key
                // agentActivityOrSearch.
                AgentEditActivityActivity_.intent(this).extra("agentActivityOrSearch", clubActivityOrSearch).start();

                break;
            // The agent spread button follows the same QR code and share popup flow as the club
            // spread button.
            case R.id.tv_agent_spread:
                if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                    mType = 1;
                } else {
                    mType = 2;
                }

                showProgress("正在加载");

                activityApi.getActivityQrcode(ClubActivityDetailActivity.this, UserSession.getToken(ClubActivityDetailActivity.this), mType, clubActivityOrSearch.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);

                        if (getActivityQrcodeResponse.isSuccess()) {
                            dismissProgress();

                            // 二维码的图片地址
                            String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();

                            // 跳转到活动详情的跳转地址
                            String url = "http://www.share-host.example/html/activity/activity_page?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(ClubActivityDetailActivity.this);

                            String title;
                            // 标题
                            if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getClubName() + "】";
                            } else {
                                title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getAgentName() + "】";
                            }

                            // 发送内容
                            String content = clubActivityOrSearch.getActivityTitle();

                            // 底部文案
                            String qrcodeMsg = "跳转到活动详情";

                            sharePopup = new ShareActivityPopuwindow(ClubActivityDetailActivity.this, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                            sharePopup.showAtLocation(ClubActivityDetailActivity.this.findViewById(R.id.ll_parent), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

                        } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                            dismissProgress();
                            LoginActivity_.intentBuilder(ClubActivityDetailActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            dismissProgress();
                            ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });

                break;
        }
    }

    /**
     * 联盟商点击下架时使用的dialog
     */
    private void showClubOffSaleDialog() {
        // All five dialogs inflate the same dialog_agent_verify layout and differ only in their
        // text and confirm action.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        dialogText.setText("确定下架该产品？");
        dialogCancelButton.setText("取消");
        confirmButton.setText("确定");

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 is sent for off-sale; the club on-sale dialog sends 1 through the same
                // call.
                activityApi.setActivityState(ClubActivityDetailActivity.this, 2, clubActivityOrSearch.getActivityId(), UserSession.getToken(ClubActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("下架成功");
                            // ActivityOffSaleSuccess carries the activity id so that list screens can
                            // react to this off-sale. The screen is then closed because its
                            // current state no longer applies.
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(clubActivityOrSearch.getActivityId()));
                            // The dialog is dismissed before finish so it is closed before the
                            // activity goes away.
                            dialog.dismiss();
                            finish();
                        } else {
                            // A rejected request keeps the screen open and shows the server's
                            // message.
                            ToastUtils.showShort(emptyResponse.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        dialog.dismiss();
                    }
                });
            }
        });

        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when first shown and would replace anything set earlier.
        dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        dialog.getWindow().setContentView(layout);// 设置布局
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        // Width is 90% of the display width, for example 972 px on a 1080 px wide display, and the
        // height wraps the content.
        int width = (int) (display.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的90%
    }

    /**
     * 联盟商点击上架时使用的dialog
     */
    private void showClubOnSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        dialogText.setText("确定上架该产品？");
        dialogCancelButton.setText("取消");
        confirmButton.setText("确定");

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // State 1 marks the activity as on sale; success posts ActivityOnSaleSuccess and
                // then chains the QR code request below.
                activityApi.setActivityState(ClubActivityDetailActivity.this, 1, clubActivityOrSearch.getActivityId(), UserSession.getToken(ClubActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // 这里需要通知列表 刷新列表
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(clubActivityOrSearch.getActivityId()));

                            int mType;
                            if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                mType = 1;
                            } else {
                                mType = 2;
                            }

                            // The QR code request starts only after the on-sale succeeds and shows
                            // no progress indicator, so its failures are reported only by toasts.
                            activityApi.getActivityQrcode(ClubActivityDetailActivity.this, UserSession.getToken(ClubActivityDetailActivity.this), mType, clubActivityOrSearch.getActivityId(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);

                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        // 二维码的图片地址
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();

                                        // 跳转到活动详情的跳转地址
                                        String url = "http://www.share-host.example/html/activity/activity_page?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(ClubActivityDetailActivity.this);

                                        // 标题
                                        String title;
                                        if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                            title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getClubName() + "】";
                                        } else {
                                            title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getAgentName() + "】";
                                        }

                                        // 发送内容
                                        String content = clubActivityOrSearch.getActivityTitle();

                                        // 底部文案
                                        String qrcodeMsg = "跳转到活动详情";

                                        // Unlike the spread flow, an on-sale shows
                                        // OnSaleSuccessPopuwindow, built from the same title,
                                        // link, caption and QR values.
                                        onSaleSuccessPopup = new OnSaleSuccessPopuwindow(ClubActivityDetailActivity.this, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                                        onSaleSuccessPopup.showAtLocation(ClubActivityDetailActivity.this.findViewById(R.id.ll_parent), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                                    } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(ClubActivityDetailActivity.this).start();
                                        MyApplication.getInstance().finishAllActivities();
                                    } else {
                                        ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    ToastUtils.showShort("服务器连接失败");
                                }
                            });

                            // The dialog is dismissed as soon as the QR request has been sent,
                            // without waiting for its reply, and the screen stays open for the
                            // popup.
                            dialog.dismiss();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        dialog.getWindow().setContentView(layout);// 设置布局
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的90%
    }

    /**
     * 代言人找产品，点击删除按钮，使用的dialog
     */
    private void showDeleteDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        deleteDialogText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        deleteCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        deleteConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        deleteDialogText.setText("确定删除选该产品？");
        deleteCancelButton.setText("取消");
        deleteConfirmButton.setText("确定");

        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity id is turned into a String by concatenation, as delActivityList
                // takes the id as text.
                activityApi.delActivityList(ClubActivityDetailActivity.this, clubActivityOrSearch.getActivityId() + "", UserSession.getToken(ClubActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // 删除成功
                            EventBus.getDefault().post(new Beans.ActivityPrice());
                            ToastUtils.showShort("删除成功");
                            deleteDialog.dismiss();
                            finish();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            deleteDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        deleteDialog.dismiss();
                    }
                });

            }
        });

        deleteDialog = new AlertDialog.Builder(this).create();// 创建对话框
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(layout);// 设置布局
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的90%
    }

    /**
     * 代言人找产品，点击上架按钮，使用的dialog
     * 提示文案：确定上架该产品？
     */
    private void showAgentOnSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        agentOnSaleText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        agentOnSaleCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        agentOnSaleConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        agentOnSaleText.setText("确定上架该产品？");
        agentOnSaleCancelButton.setText("取消");
        agentOnSaleConfirmButton.setText("确定");

        agentOnSaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agentOnSaleDialog.dismiss();
            }
        });

        agentOnSaleConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The agent call takes the id as text, then the state, then the token, which is a
                // different order from setActivityState; 1 means on sale here as well.
                activityApi.setAgentActivityState(ClubActivityDetailActivity.this, clubActivityOrSearch.getActivityId() + "", 1, UserSession.getToken(ClubActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // 这里需要通知列表 刷新列表
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(clubActivityOrSearch.getActivityId()));

                            int mType;
                            if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                mType = 1;
                            } else {
                                mType = 2;
                            }

                            // As in the club on-sale flow, the QR code request is sent only after
                            // the on-sale succeeds.
                            activityApi.getActivityQrcode(ClubActivityDetailActivity.this, UserSession.getToken(ClubActivityDetailActivity.this), mType, clubActivityOrSearch.getActivityId(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);

                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        // 二维码的图片地址
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();

                                        // 跳转到活动详情的跳转地址
                                        String url = "http://www.share-host.example/html/activity/activity_page?activityId=" + clubActivityOrSearch.getActivityId() + "&club_uid=" + UserSession.getClubId(ClubActivityDetailActivity.this);

                                        String title;
                                        // 标题
                                        if (UserSession.isClubRale(ClubActivityDetailActivity.this)) {
                                            title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getClubName() + "】";
                                        } else {
                                            title = "推荐：【" + UserSession.getUser(ClubActivityDetailActivity.this).getAgentName() + "】";
                                        }

                                        // 发送内容
                                        String content = clubActivityOrSearch.getActivityTitle();

                                        // 底部文案
                                        String qrcodeMsg = "跳转到活动详情";

                                        onSaleSuccessPopup = new OnSaleSuccessPopuwindow(ClubActivityDetailActivity.this, title, clubActivityOrSearch.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, clubActivityOrSearch.getActivityTitle(), clubActivityOrSearch.getActivityId());
                                        // 上架成功弹出框
                                        onSaleSuccessPopup.showAtLocation(ClubActivityDetailActivity.this.findViewById(R.id.ll_parent), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                                    } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(ClubActivityDetailActivity.this).start();
                                        MyApplication.getInstance().finishAllActivities();
                                    } else {
                                        ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    ToastUtils.showShort("服务器连接失败");
                                }
                            });

                            // Dismissed right after the QR request is sent; the popup appears
                            // later if that request succeeds.
                            agentOnSaleDialog.dismiss();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            agentOnSaleDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        agentOnSaleDialog.dismiss();
                    }
                });

            }
        });

        agentOnSaleDialog = new AlertDialog.Builder(this).create();// 创建对话框
        agentOnSaleDialog.show();
        agentOnSaleDialog.getWindow().setContentView(layout);// 设置布局
        Window dialogWindow = agentOnSaleDialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的90%
    }

    /**
     * 代言人找产品，点击下架按钮，使用的dialog
     */
    private void showAgentOffSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        // Reuses the dialog views and the dialog field shared with the two club dialogs instead of
        // its own set of fields.
        dialogText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        dialogText.setText("确定下架该产品？");
        dialogCancelButton.setText("取消");
        confirmButton.setText("确定");

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 takes the agent's activity off sale.
                activityApi.setAgentActivityState(ClubActivityDetailActivity.this, clubActivityOrSearch.getActivityId() + "", 2, UserSession.getToken(ClubActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("下架成功");
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(clubActivityOrSearch.getActivityId()));
                            // Unlike the club off-sale, a successful agent off-sale only closes
                            // the dialog and leaves this screen open.
                            dialog.dismiss();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        dialog.getWindow().setContentView(layout);// 设置布局
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);// 宽度为屏幕的90%
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from the popups receive
        // their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
