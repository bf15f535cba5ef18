/*
 * Shows one activity's detail page in a WebView and, depending on the "type" extra, offers
 * shelving, club or agent on-sale and off-sale, deletion, and sharing through a QR popup. Control
 * starts in the @AfterViews method, which hides the views that do not apply to the type and then
 * loads the page. Every click goes through one handler, which either opens a confirm dialog or
 * requests a QR code. Each dialog sends an ActivityApi request with the session token, then
 * reports the result by toast and EventBus event. A successful on-sale goes on to a QR request
 * that opens an OnSaleSuccessPopuwindow. The shared state is clubActivity, activityApi (created
 * during view binding) and the dialog fields that the listeners read when they dismiss.
 */
package cn.britenor.android.youban.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.response.ShareQrcodeResponse;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.widget.OnSaleSuccessPopuwindow;
import cn.britenor.android.youban.widget.ShareActivityPopuwindow;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_activity_detail)
public class ClubShelveActivityDetailActivity extends BaseActivity {

    /**
     * The activity being shown. Every request, the page URL and every share popup read its id,
     * title or picture. It arrives under the key "agentClubActivity", the same key used when it is
     * passed on to AgentShelveActivity_.
     */
    @Extra("agentClubActivity")
    AgentClubActivity clubActivity;
    /**
     * Chooses which controls stay visible. It is matched against the STATUS_ constants 101 to 105.
     * Any other value matches no case, so every view keeps its layout default.
     */
    @Extra("type")
    int type;
    @ViewById
    LinearLayout contentLayout;
    @ViewById
    WebView webView;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    LinearLayout shelveLayout;
    @ViewById
    Button goodsShelveButton;
    @ViewById
    Button clubSpreadButton;
    @ViewById
    Button spreadButton;
    @ViewById
    LinearLayout offSaleLayout;
    @ViewById
    TextView titleText;
    @ViewById
    TextView clubOnSaleText;
    @ViewById
    TextView clubOffSaleText;
    @ViewById
    TextView priceText;
    @ViewById
    TextView stockText;
    @ViewById
    Button deleteButton;

    /**
     * Assigned in initProgressDialog and used by every click and dialog request. It stays null
     * until the views are bound.
     */
    private ActivityApi activityApi;

    /**
     * Holds the most recent popup. Each successful QR response builds a new one and overwrites the
     * reference.
     */
    private OnSaleSuccessPopuwindow onSaleSuccessPopup;
    private ShareActivityPopuwindow sharePopup;

    /**
     * The widgets of the club confirm dialog. showOffSaleDialog, showOnSaleDialog and
     * showAgentOffSaleDialog all reassign these fields. The listeners read clubDialog when they
     * are clicked, so they act on whichever dialog was built last.
     */
    private AlertDialog clubDialog;
    private TextView clubDialogContent;
    private Button clubDialogCancel;
    private Button clubDialogConfirm;

    /**
     * Used only by showDeleteDialog.
     */
    private AlertDialog deleteDialog;
    private TextView deleteDialogContent;
    private Button deleteDialogCancel;
    private Button deleteDialogConfirm;

    /**
     * Used only by showAgentOnSaleDialog.
     */
    private AlertDialog agentDialog;
    private TextView agentDialogContent;
    private Button agentDialogCancel;
    private Button agentDialogConfirm;


    /**
     * Static handle to the screen, set each time views are bound, so it refers to the most
     * recently bound instance.
     */
    public static ClubShelveActivityDetailActivity instance = null;
    /**
     * These are the five codes the caller can pass as the type extra. Each one selects a branch of
     * the visibility switch in initProgressDialog.
     */
    private final int STATUS_SHELVE_GOODS = 101;
    private final int STATUS_CLUB_SPREAD = 102;
    private final int STATUS_CLUB_SHELVE = 103;
    private final int STATUS_AGENT_SPREAD = 104;
    private final int STATUS_AGENT_SHELVE = 105;

    /**
     * Runs after the annotated views are injected, so the visibility changes below can touch them.
     * It also creates activityApi, which every later click needs. It ends by loading the web page.
     */
    @AfterViews
    void initProgressDialog() {
        instance = this;
        activityApi = new ActivityApiImpl();

        // Each case hides a different set of views. For example, type 103 hides shelveLayout,
        // deleteButton and clubOnSaleText, which leaves offSaleLayout with only the off-sale text
        // visible. Type 101 keeps shelveLayout but hides its goodsShelveButton.
        switch (type) {
            case STATUS_SHELVE_GOODS:
                offSaleLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                break;
            case STATUS_CLUB_SPREAD:
                offSaleLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                clubSpreadButton.setVisibility(View.GONE);
                spreadButton.setVisibility(View.GONE);
                break;
            case STATUS_CLUB_SHELVE:
                shelveLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                clubOnSaleText.setVisibility(View.GONE);
                break;
            case STATUS_AGENT_SPREAD:
                shelveLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                clubOffSaleText.setVisibility(View.GONE);

                break;
            // This is the only case that makes deleteButton visible explicitly. Every other case
            // sets it to GONE.
            case STATUS_AGENT_SHELVE:
                shelveLayout.setVisibility(View.GONE);
                offSaleLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
        }

        // The page loads for every type, including one that matched no case.
        loadWebPage();
    }

    /**
     * Builds the page URL from the activity id, which is sent twice (as activityId and
     * real_activity_id), plus the club id and club role type from UserSession. It enables
     * JavaScript so the page's scripts run.
     */
    private void loadWebPage() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.shop-host.example/html/activity/activity_pages?activityId=" + clubActivity.getActivityId()
                + "&club_uid=" + UserSession.getClubId(this)
                + "&real_activity_id=" + clubActivity.getActivityId()
                + "&type=" + UserSession.getClubRaleType(this));

        // The client is attached after loadUrl has started. Its callbacks show the progress bar
        // when each page starts and hide it when it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
     * A single handler is bound to eleven view ids. tv_agent_delete and deleteButton share one
     * branch that opens the delete dialog.
     */
    @Click({R.id.rl_back, R.id.btn_goods_shelve, R.id.btn_club_onsale, R.id.btn_club_offsale,
            R.id.btn_club_spread, R.id.tv_agent_delete, R.id.tv_agent_on_sale, R.id.tv_agent_off_sale,
            R.id.tv_agent_spread, R.id.rl_share_parent, R.id.deleteButton})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_goods_shelve:
                // Opens the shelving screen with the same activity object under the same extra key
                // this screen received.
                AgentShelveActivity_.createIntentBuilder(this).extra("agentClubActivity", clubActivity).start();
                break;
            case R.id.btn_club_onsale:
                showOnSaleDialog();

                break;
            case R.id.btn_club_offsale:
                showOffSaleDialog();
                break;
            case R.id.btn_club_spread:
                // The role value sent to getActivityQrcode: 1 when UserSession reports the club
                // role, otherwise 2.
                int mType;
                if (UserSession.isClubRale(this)) {
                    // 是俱乐部身份
                    mType = 1;
                } else {
                    // 是代理身份
                    mType = 2;
                }
                // The progress dialog opens before the request. Each branch of both callbacks
                // dismisses it.
                showProgress("正在加载");
                activityApi.getActivityQrcode(this, UserSession.getToken(this), mType,
                        clubActivity.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // The body is parsed as GetActivityQrcodeResponse and the QR image comes
                        // from data.picUrl. The tv_agent_spread branch parses the same endpoint's
                        // body as ShareQrcodeResponse and reads data.qrcodeUrl instead.
                        GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                        if (getActivityQrcodeResponse.isSuccess()) {
                            dismissProgress();
                            String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                            // The shared link always targets the shop home with type=1 and the
                            // logged-in user's club id, whatever the role. Only the title depends
                            // on the role: club name for a club, agent name otherwise.
                            String url = "http://www.shop-host.example/html/user/shop_home?type=1&clubId=" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubId();
                            String title;
                            // 判断是否是代理身份
                            if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubName() + "】";
                            } else {
                                title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getAgentName() + "】";
                            }
                            String content = clubActivity.getActivityTitle();
                            String qrcodeMsg = "跳转到活动详情";
                            // The popup receives, in order: the title, the activity picture, the
                            // content (the activity title), the shop link, the QR caption, the QR
                            // image URL, the activity title again, and the activity id.
                            sharePopup = new ShareActivityPopuwindow(ClubShelveActivityDetailActivity.this,
                                    title, clubActivity.getActivityPic(), content, url, qrcodeMsg,
                                    qrcodeUrl, clubActivity.getActivityTitle(), clubActivity.getActivityId());
                            // Anchored at the bottom centre of the ll_parent view with no offset.
                            sharePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                        } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                            // On token timeout the login screen is started first, and only then
                            // does MyApplication finish every tracked activity, so login is left
                            // on top.
                            dismissProgress();
                            LoginActivity_.intentBuilder(ClubShelveActivityDetailActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            dismissProgress();
                            ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // A transport failure only dismisses the progress dialog and shows the
                        // generic connection-failure toast. No retry is attempted.
                        dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
                break;
            case R.id.tv_agent_delete:
            case R.id.deleteButton:
                showDeleteDialog();
                break;
            case R.id.tv_agent_on_sale:
                showAgentOnSaleDialog();
                break;
            case R.id.tv_agent_off_sale:
                showAgentOffSaleDialog();
                break;
            case R.id.tv_agent_spread:
                // This local shadows the type extra within this case. It holds the role value 1 or
                // 2, not a STATUS_ code.
                int type;
                if (UserSession.isClubRale(this)) {
                    // 是俱乐部身份
                    type = 1;
                } else {
                    // 是代理身份
                    type = 2;
                }
                showProgress("正在加载");
                // Same endpoint, token and role value as the btn_club_spread branch; only the
                // response class and QR field differ.
                activityApi.getActivityQrcode(this, UserSession.getToken(this), type, clubActivity.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // Parsed as ShareQrcodeResponse, whose data exposes qrcodeUrl rather than
                        // picUrl.
                        ShareQrcodeResponse shareQrcodeResponse = JsonUtils.fromJson(responseBody, ShareQrcodeResponse.class);
                        if (shareQrcodeResponse.isSuccess()) {
                            dismissProgress();

                            String qrcodeUrl = shareQrcodeResponse.getData().getQrcodeUrl();
                            String url = "http://www.shop-host.example/html/user/shop_home?type=1&clubId=" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubId();
                            String title;
                            // 判断是否是代理身份
                            if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubName() + "】";
                            } else {
                                title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getAgentName() + "】";
                            }
                            String content = clubActivity.getActivityTitle();
                            String qrcodeMsg = "跳转到活动详情";

                            sharePopup = new ShareActivityPopuwindow(ClubShelveActivityDetailActivity.this,
                                    title, clubActivity.getActivityPic(), content, url, qrcodeMsg,
                                    qrcodeUrl, clubActivity.getActivityTitle(), clubActivity.getActivityId());
                            sharePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                        } else if (shareQrcodeResponse.isTokenTimeout()) {
                            // Same timeout handling as the club spread branch: start login, then
                            // finish all activities.
                            dismissProgress();
                            LoginActivity_.intentBuilder(ClubShelveActivityDetailActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            dismissProgress();
                            ToastUtils.showShort(shareQrcodeResponse.getMsg());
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
     * This dialog confirms the club off-sale. Confirming sends status 2 through setActivityState for
     * this activity.
     */
    private void showOffSaleDialog() {
        // The layout is inflated with no parent because it is installed later as the dialog
        // window's content. All five dialogs use this same layout and differ only in text and
        // confirm action.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        clubDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        clubDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        clubDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        clubDialogContent.setText("确定下架该产品？");
        clubDialogCancel.setText("取消");
        clubDialogConfirm.setText("确定");
        clubDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubDialog.dismiss();
            }
        });
        clubDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityApi.setActivityState(ClubShelveActivityDetailActivity.this, 2,
                        clubActivity.getActivityId(), UserSession.getToken(ClubShelveActivityDetailActivity.this),
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                // Whatever the outcome, success, server error message or transport
                                // failure, the handler ends by dismissing clubDialog.
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if (emptyResponse.isSuccess()) {
                                    ToastUtils.showShort("下架成功");
                                    // After a successful off-sale, an ActivityOffSaleSuccess event
                                    // carrying the activity id goes to the EventBus subscribers.
                                    EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(clubActivity.getActivityId()));
                                    clubDialog.dismiss();
                                } else {
                                    ToastUtils.showShort(emptyResponse.getMsg());
                                    clubDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                ToastUtils.showShort("服务器连接失败");
                                clubDialog.dismiss();
                            }
                        });
            }
        });
        // show() comes before setContentView: AlertDialog sets up its own content when first
        // shown, so content set afterwards replaces it with the custom layout.
        clubDialog = new AlertDialog.Builder(this).create();
        clubDialog.show();
        clubDialog.getWindow().setContentView(layout);
        Window dialogWindow = clubDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        // Width is 90% of the display width, truncated to int. For example, a 1080 px wide display
        // gives 972 px. Height wraps the content.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirming sends status 1 to setActivityState. On success it posts ActivityOnSaleSuccess,
     * then requests the activity QR code and shows an OnSaleSuccessPopuwindow with the same share
     * data as the spread buttons.
     */
    private void showOnSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        clubDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        clubDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        clubDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        clubDialogContent.setText("确定上架该产品？");
        clubDialogCancel.setText("取消");
        clubDialogConfirm.setText("确定");
        clubDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubDialog.dismiss();
            }
        });
        clubDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityApi.setActivityState(ClubShelveActivityDetailActivity.this, 1,
                        clubActivity.getActivityId(), UserSession.getToken(ClubShelveActivityDetailActivity.this),
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if (emptyResponse.isSuccess()) {
                                    // The ActivityOnSaleSuccess event is posted before the QR request
                                    // starts, so subscribers learn of the on-sale even if the QR
                                    // step fails.
                                    EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(clubActivity.getActivityId()));
                                    // The role value for the QR request: 1 for the club role,
                                    // otherwise 2.
                                    int mType;
                                    if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                        // 是俱乐部身份
                                        mType = 1;
                                    } else {
                                        // 是代理身份
                                        mType = 2;
                                    }
                                    // No progress dialog is shown for this chained request. Its
                                    // failures surface only as toasts.
                                    activityApi.getActivityQrcode(ClubShelveActivityDetailActivity.this, UserSession.getToken(ClubShelveActivityDetailActivity.this), mType,
                                            clubActivity.getActivityId(), new HttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                            GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                            // On QR success the popup is built like the spread
                                            // share popup, but as OnSaleSuccessPopuwindow.
                                            if (getActivityQrcodeResponse.isSuccess()) {
                                                String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                                String url = "http://www.shop-host.example/html/user/shop_home?type=1&clubId=" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubId();
                                                String title;
                                                // 判断是否是代理身份
                                                if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                                    title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubName() + "】";
                                                } else {
                                                    title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getAgentName() + "】";
                                                }
                                                String content = clubActivity.getActivityTitle();
                                                String qrcodeMsg = "跳转到活动详情";

                                                onSaleSuccessPopup = new OnSaleSuccessPopuwindow(ClubShelveActivityDetailActivity.this,
                                                        title, clubActivity.getActivityPic(), content, url, qrcodeMsg,
                                                        qrcodeUrl, clubActivity.getActivityTitle(), clubActivity.getActivityId());
                                                onSaleSuccessPopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                            } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                                LoginActivity_.intentBuilder(ClubShelveActivityDetailActivity.this).start();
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

                                    // Dismissal happens as soon as the QR request is issued, not
                                    // after it answers, so the popup appears after the dialog is
                                    // gone.
                                    clubDialog.dismiss();
                                } else {
                                    ToastUtils.showShort(emptyResponse.getMsg());
                                    clubDialog.dismiss();
                                }
                            }

                            // Transport failure of the state change toasts and dismisses. No event
                            // is posted and no QR request is made.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                ToastUtils.showShort("服务器连接失败");
                                clubDialog.dismiss();
                            }
                        });
            }
        });
        // Reassigns clubDialog, so the listeners above dismiss this new instance.
        clubDialog = new AlertDialog.Builder(this).create();
        clubDialog.show();
        clubDialog.getWindow().setContentView(layout);
        Window dialogWindow = clubDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        // Same sizing as the other dialogs: 90% of the display width, wrapped height.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This dialog confirms removing the agent's activity. Confirming sends the activity id as a
     * string to delActivityList.
     */
    private void showDeleteDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        deleteDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        deleteDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        deleteDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        deleteDialogContent.setText("确定删除选该产品？");
        deleteDialogCancel.setText("取消");
        deleteDialogConfirm.setText("确定");
        deleteDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityApi.delActivityList(ClubShelveActivityDetailActivity.this, clubActivity.getActivityId() + "",
                        UserSession.getToken(ClubShelveActivityDetailActivity.this), new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if (emptyResponse.isSuccess()) {
                                    // A successful delete posts an ActivityPrice event carrying no
                                    // id, followed by the toast. The page is left open.
                                    EventBus.getDefault().post(new Beans.ActivityPrice());
                                    ToastUtils.showShort("删除成功");
                                    deleteDialog.dismiss();
                                } else {
                                    // A server-side refusal shows the server's message and still
                                    // closes the dialog.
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
        // Built and shown after the listeners are attached. deleteDialog is then reassigned for
        // the listeners to dismiss.
        deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(layout);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Uses the agentDialog widgets. Confirming calls setAgentActivityState with the activity id as
     * a string and status 1. On success it follows the club on-sale flow: post the event, request
     * the QR code, show OnSaleSuccessPopuwindow.
     */
    private void showAgentOnSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        agentDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        agentDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        agentDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        agentDialogContent.setText("确定上架该产品？");
        agentDialogCancel.setText("取消");
        agentDialogConfirm.setText("确定");
        agentDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agentDialog.dismiss();
            }
        });
        agentDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For setAgentActivityState, status 1 means on-sale here and 2 means off-sale in
                // showAgentOffSaleDialog.
                activityApi.setAgentActivityState(ClubShelveActivityDetailActivity.this, clubActivity.getActivityId() + "",
                        1, UserSession.getToken(ClubShelveActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // ActivityOnSaleSuccess is posted first, then the QR request starts, the same
                            // order as the club on-sale.
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess(clubActivity.getActivityId()));
                            // This local shadows the type extra; it carries the role value 1 for
                            // the club role or 2 otherwise.
                            int type;
                            if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                // 是俱乐部身份
                                type = 1;
                            } else {
                                // 是代理身份
                                type = 2;
                            }
                            activityApi.getActivityQrcode(ClubShelveActivityDetailActivity.this, UserSession.getToken(ClubShelveActivityDetailActivity.this), type,
                                    clubActivity.getActivityId(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                    // QR success reads data.picUrl and shows the on-sale popup
                                    // anchored at ll_parent.
                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                        String url = "http://www.shop-host.example/html/user/shop_home?type=1&clubId=" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubId();
                                        String title;
                                        // 判断是否是代理身份
                                        if (UserSession.isClubRale(ClubShelveActivityDetailActivity.this)) {
                                            title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getClubName() + "】";
                                        } else {
                                            title = "推荐：【" + UserSession.getUser(ClubShelveActivityDetailActivity.this).getAgentName() + "】";
                                        }
                                        String content = clubActivity.getActivityTitle();
                                        String qrcodeMsg = "跳转到活动详情";

                                        onSaleSuccessPopup = new OnSaleSuccessPopuwindow(ClubShelveActivityDetailActivity.this,
                                                title, clubActivity.getActivityPic(), content, url, qrcodeMsg,
                                                qrcodeUrl, clubActivity.getActivityTitle(), clubActivity.getActivityId());
                                        onSaleSuccessPopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(ClubShelveActivityDetailActivity.this).start();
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
                            // Closes the agent dialog immediately after the QR request is issued,
                            // without waiting for its reply.
                            agentDialog.dismiss();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            agentDialog.dismiss();
                        }
                    }

                    // Transport failure toasts and closes the dialog. No event is posted.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        agentDialog.dismiss();
                    }
                });
            }
        });
        agentDialog = new AlertDialog.Builder(this).create();
        agentDialog.show();
        agentDialog.getWindow().setContentView(layout);
        Window dialogWindow = agentDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirming sends status 2 to setAgentActivityState with the activity id as a string. This
     * dialog stores its widgets in the clubDialog fields rather than the agentDialog ones.
     */
    private void showAgentOffSaleDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        clubDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        clubDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        clubDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        clubDialogContent.setText("确定下架该产品？");
        clubDialogCancel.setText("取消");
        clubDialogConfirm.setText("确定");
        clubDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubDialog.dismiss();
            }
        });
        clubDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a string by appending an empty string, matching the
                // parameter type used by the agent state call.
                activityApi.setAgentActivityState(ClubShelveActivityDetailActivity.this, clubActivity.getActivityId() + "",
                        2, UserSession.getToken(ClubShelveActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("下架成功");
                            // On success the ActivityOffSaleSuccess event is posted, the same event as the
                            // club off-sale.
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess(clubActivity.getActivityId()));
                            clubDialog.dismiss();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                            clubDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        clubDialog.dismiss();
                    }
                });
            }
        });
        // Reassigns clubDialog, replacing any earlier club dialog reference the listeners would
        // otherwise dismiss.
        clubDialog = new AlertDialog.Builder(this).create();
        clubDialog.show();
        clubDialog.getWindow().setContentView(layout);
        Window dialogWindow = clubDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        // Same 90% width sizing; for a 720 px wide display the dialog becomes 648 px wide.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
