/*
 * Shows one activity's detail page in a WebView and, depending on the caller's `type` extra,
 * exposes club or agent actions: listing, delisting, deleting, editing and promoting. Each action
 * follows the same pattern: a confirmation dialog inflated from one shared layout, a call on
 * `ActivityApi` with the session token, then a JSON reply parsed with `JsonUtils` into a response
 * that reports success, token timeout, or a server message. Successful state changes post an
 * EventBus event carrying the activity id so other screens can update, and usually close this
 * screen. Promotion and successful listing both fetch a QR code and open a share popup built from
 * the activity and the session user. Share results from other apps come back through
 * `onActivityResult` and are handed to the share SDK.
 */
package cn.britenor.android.youban.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.event.Beans.ActivityOffSaleSuccess;
import cn.britenor.android.youban.event.Beans.ActivityPrice;
import cn.britenor.android.youban.event.Beans.ActivityOnSaleSuccess;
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

@EActivity(R.layout.activity_club_activity_detail)
public class AgentActivityDetailActivity extends BaseActivity {
    /**
     * Points at the most recently initialised instance; it is set in `initWebView` and never
     * cleared in this class.
     */
    public static AgentActivityDetailActivity current;
    /**
     * The activity being shown. Its id feeds the page URL, every API call, every posted event and
     * the share popups, so it must be supplied when this screen is started.
     */
    @Extra("agentActivityOrSearch")
    AgentActivityOrSearch agentActivity;
    /**
     * Chooses which buttons stay visible; compared against the `TYPE_*` constants below. A value
     * matching none of them leaves every action view visible.
     */
    @Extra("type")
    int type;

    @ViewById
    LinearLayout bottomLayout;
    @ViewById
    WebView webView;
    @ViewById
    ProgressBar progressBar;

    /**
     * Row of agent-side buttons; hidden for the three agent and list types so that only the club
     * controls remain.
     */
    @ViewById
    LinearLayout agentButtonLayout;
    @ViewById
    Button onSaleButton, spreadButton, offSaleButton;

    /**
     * Club-side action row; hidden for the two club types and for the list type.
     */
    @ViewById
    LinearLayout clubButtonLayout;
    /**
     * Text actions inside the club row, hidden one by one per type; the click handler binds them
     * by resource id rather than through these fields.
     */
    @ViewById
    TextView titleView, onSaleView,offSaleView,deleteView,shareView;
    /**
     * Hidden for every type except the list type (105) and unmatched values.
     */
    @ViewById
    Button goodsShelveButton;

    /**
     * Replaced each time a promote request succeeds, so it holds only the most recent share popup.
     */
    private ShareActivityPopuwindow sharePopup;
    /**
     * Replaced on each successful listing. Only the club listing flow attaches a dismiss listener
     * that closes this screen.
     */
    private OnSaleSuccessPopuwindow onSalePopup;

    private ActivityApi activityApi;

    /**
     * `dialog` is shared by the club delist, club list and agent delist flows, and its cancel and
     * confirm handlers dismiss whatever dialog is stored there when they run. Delete and agent
     * listing keep their own dialogs.
     */
    private AlertDialog dialog, deleteDialog,agentOnSaleDialog;
    /**
     * Filled from the inflated dialog layout each time a dialog is built. They stay valid only
     * until the next dialog of the same kind is created.
     */
    private TextView dialogContent, deleteDialogContent,agentOnSaleContent;
    private Button dialogCancel, dialogConfirmButton, deleteDialogCancel, deleteDialogConfirm,agentOnSaleCancel,agentOnSaleConfirm;

    /**
     * Values the `type` extra is compared with; the caller must pass one of these for the screen
     * to hide its unrelated buttons.
     */
    private final int TYPE_CLUB_ONSALE = 101;
    private final int TYPE_CLUB_SHARE = 102;
    private final int TYPE_AGENT_EDIT = 103;
    private final int TYPE_AGENT_DETAIL = 104;
    private final int TYPE_AGENT_LIST = 105;

    /**
     * Runs once the views are bound, so the visibility calls below cannot meet null fields. It
     * also creates the API client that every click handler uses, so no action can run before this
     * method has finished.
     */
    @AfterViews
    void initProgressDialog() {
        activityApi = new ActivityApiImpl();

        // Example: type 104 hides the delete view, the agent row, the shelve button and the
        // off-sale view. That leaves the club row showing only its on-sale, share and title items.
        // Type 105 hides both rows and keeps only the shelve button.
        switch (type) {
            case TYPE_CLUB_ONSALE:
                clubButtonLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                onSaleButton.setVisibility(View.GONE);
                break;
            case TYPE_CLUB_SHARE:
                clubButtonLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                spreadButton.setVisibility(View.GONE);
                offSaleButton.setVisibility(View.GONE);
                break;
            case TYPE_AGENT_EDIT:
                deleteView.setVisibility(View.GONE);
                agentButtonLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                onSaleView.setVisibility(View.GONE);
                break;
            case TYPE_AGENT_DETAIL:
                deleteView.setVisibility(View.GONE);
                agentButtonLayout.setVisibility(View.GONE);
                goodsShelveButton.setVisibility(View.GONE);
                offSaleView.setVisibility(View.GONE);
                break;
            case TYPE_AGENT_LIST:
                agentButtonLayout.setVisibility(View.GONE);
                clubButtonLayout.setVisibility(View.GONE);
                break;
        }
        // Loading starts only after the buttons are set, so the page and the controls appear
        // together.
        initWebView();

    }

    /**
     * Enables JavaScript and UTF-8 text, then loads the detail page built from the activity and
     * the session's club data. A WebViewClient keeps navigation inside this view and shows the
     * progress bar while a page loads.
     */
    private void initWebView() {
        // Published here, not in `onCreate`, so `current` is set only once the views exist.
        current = this;
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // The activity id is sent twice, as `activityId` and as `real_activity_id`. The club id
        // and the relation type are read from `UserSession` at load time, so they reflect the
        // account that is signed in now.
        webView.loadUrl("http://www.activity-share.example/html/activity/activity_pages?activityId=" + agentActivity.getActivityId()+"&club_uid="+UserSession.getClubId(AgentActivityDetailActivity.this)+"&real_activity_id="+agentActivity.getActivityId()+"&type="+UserSession.getClubRaleType(AgentActivityDetailActivity.this));
        webView.setWebViewClient(new WebViewClient() {

            // Links followed inside the page are loaded back into this same WebView instead of
            // opening elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The progress bar is visible from the start of each page load until `onPageFinished`
            // hides it, including loads started by links inside the page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, final String url) {
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * One handler for all action views; the switch picks the flow by view id. An id in the
     * annotation without a matching case falls through the switch and does nothing.
     */
    @Click({R.id.rl_back, R.id.btn_club_onsale, R.id.btn_club_offsale, R.id.btn_club_spread, R.id.tv_agent_delete, R.id.tv_agent_on_sale, R.id.tv_agent_off_sale, R.id.tv_agent_edit, R.id.tv_agent_spread, 2131558585})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back simply closes the screen; no state change or event is sent.
                finish();
                break;
            case R.id.btn_club_onsale://俱乐部上架
                showOnSaleDialog();
                break;
            case R.id.btn_club_offsale://俱乐部下架
                showOffSaleDialog();
                break;
            case R.id.btn_club_spread://俱乐部推广
                int mType;
                // The QR request is told who is asking: 1 when the session has the club role, 2
                // otherwise.
                if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                    mType=1;
                }else {
                    mType=2;
                }

                // The progress indicator is dismissed in every branch of both callbacks, so it
                // cannot stay on screen after a reply or a network failure.
                showProgress("正在加载");
                activityApi.getActivityQrcode(AgentActivityDetailActivity.this, UserSession.getToken(AgentActivityDetailActivity.this), mType,agentActivity.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                        if (getActivityQrcodeResponse.isSuccess()) {
                            dismissProgress();
                            String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                            // The club share link carries only the activity id; the agent
                            // promotion below also appends the club id.
                            String url = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivity.getActivityId();
                            String title;
                            // The title prefix is followed by the club name for club-role users
                            // and by the agent name for everyone else. For example, a club named
                            // Alpha gives 推荐：【Alpha】.
                            if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getClubName() + "】";
                            }else{
                                title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getAgentName() + "】";
                            }
                            String content = agentActivity.getActivityTitle();
                            String qrcodeMsg = "跳转到活动详情";
                            // The activity title serves both as the share text and as the popup's
                            // separate title argument. The QR image URL comes from the response.
                            sharePopup =
                                    new ShareActivityPopuwindow(AgentActivityDetailActivity.this, title, agentActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, agentActivity.getActivityTitle(), agentActivity.getActivityId());
                            // Anchored to the root layout at the bottom centre; the zero offsets
                            // keep it flush with the bottom edge.
                            sharePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                            dismissProgress();
                            LoginActivity_.intentBuilder(AgentActivityDetailActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            dismissProgress();
                            // Any other server refusal shows the server's own message as a short
                            // toast.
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
            case R.id.tv_agent_delete://代理删除
                // Deletion is confirmed in a dialog before any request is sent.
                showDeleteDialog();
                break;
            case R.id.tv_agent_on_sale://代理上架
                showAgentOnSaleDialog();
                break;
            case R.id.tv_agent_off_sale://代理下架
                showAgentOffSaleDialog();
                break;
            case R.id.tv_agent_edit://代理编辑
                // The edit screen gets the same entity under the same extra key this screen was
                // started with. This screen stays open underneath it.
                AgentEditActivityActivity_.intent(this).extra("agentActivityOrSearch", agentActivity).start();
                break;
            // Same QR flow as the club promotion above; only the share URL differs.
            case R.id.tv_agent_spread://代理推广
                int mType1;
                if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                    mType1=1;
                }else {
                    mType1=2;
                }

                showProgress("正在加载");
                // The request and reply handling mirror the club promotion case step by step.
                activityApi.getActivityQrcode(AgentActivityDetailActivity.this, UserSession.getToken(AgentActivityDetailActivity.this), mType1,agentActivity.getActivityId(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                        if (getActivityQrcodeResponse.isSuccess()) {
                            dismissProgress();
                            String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                            // Unlike the club link, this one appends the session's club id, so the
                            // shared page is tied to that club.
                            String url = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivity.getActivityId()+"&club_uid="+UserSession.getClubId(AgentActivityDetailActivity.this);
                            String title;
                            if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getClubName() + "】";
                            }else{
                                title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getAgentName() + "】";
                            }
                            String content = agentActivity.getActivityTitle();
                            String qrcodeMsg = "跳转到活动详情";
                            sharePopup =
                                    new ShareActivityPopuwindow(AgentActivityDetailActivity.this, title, agentActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, agentActivity.getActivityTitle(), agentActivity.getActivityId());
                            sharePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                            dismissProgress();
                            LoginActivity_.intentBuilder(AgentActivityDetailActivity.this).start();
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
    //club 下架
    private void showOffSaleDialog(){
        // Club delisting: builds a confirmation dialog whose confirm button sends state 2 for this
        // activity. The dialog is stored in the shared `dialog` field that its button handlers
        // dismiss.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        dialogConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定下架该产品？");
        dialogCancel.setText("取消");
        dialogConfirmButton.setText("确定");
        // Cancel only closes the dialog; no request is made.
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 means delisted for the club endpoint. The token is read when the button
                // is pressed, not when the dialog is built.
                activityApi.setActivityState(AgentActivityDetailActivity.this, 2, agentActivity.getActivityId(), UserSession.getToken(AgentActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("下架成功");
                            // Listeners receive the event before this screen finishes, so lists
                            // can drop or refresh the activity while the user returns to them.
                            EventBus.getDefault().post(new ActivityOffSaleSuccess(agentActivity.getActivityId()));
                            dialog.dismiss();
                            finish();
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
        // The AlertDialog has to be shown before its content is replaced. Showing it installs the
        // builder's own layout, which would overwrite a view set earlier.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        // Width is 90% of the display, for example 1080 px gives 972 px. Height wraps the inflated
        // content.
        int width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //club 上架
    private void showOnSaleDialog(){
        // Club listing: the same dialog layout and shared `dialog` field as delisting, but confirm
        // sends state 1 and then opens the listing-success share popup.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        dialogConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定上架该产品？");
        dialogCancel.setText("取消");
        dialogConfirmButton.setText("确定");
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 means listed for the club endpoint.
                activityApi.setActivityState(AgentActivityDetailActivity.this, 1, agentActivity.getActivityId(), UserSession.getToken(AgentActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // The listing event is posted as soon as the state change succeeds,
                            // before and regardless of the QR request's outcome.
                            EventBus.getDefault().post(new ActivityOnSaleSuccess(agentActivity.getActivityId()));
                            int mType;
                            if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                mType=1;
                            }else {
                                mType=2;
                            }
                            // A second request fetches the QR code for the success popup, using
                            // the same club/agent role switch as promotion.
                            activityApi.getActivityQrcode(AgentActivityDetailActivity.this, UserSession.getToken(AgentActivityDetailActivity.this), mType,agentActivity.getActivityId(),new HttpResponseHandler(){
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                        String url = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivity.getActivityId();
                                        String title;
                                        if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                            title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getClubName() + "】";
                                        }else{
                                            title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getAgentName() + "】";
                                        }
                                        String content = agentActivity.getActivityTitle();
                                        String qrcodeMsg = "跳转到活动详情";
                                        onSalePopup =
                                                new OnSaleSuccessPopuwindow(AgentActivityDetailActivity.this, title, agentActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, agentActivity.getActivityTitle(),agentActivity.getActivityId());
                                        // Closing the success popup is what closes this screen in
                                        // the club flow. If the QR request fails, the screen stays
                                        // open.
                                        onSalePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        });
                                        onSalePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(AgentActivityDetailActivity.this).start();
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
                            // The confirmation dialog closes right after the QR request is sent,
                            // without waiting for its reply.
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
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Deletion uses its own dialog fields, so it never overwrites the shared `dialog` used by the
     * listing flows. A successful delete closes this screen.
     */
    private void showDeleteDialog(){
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
                // The delete endpoint takes the id as a string, so the numeric id is concatenated
                // with an empty string to convert it.
                activityApi.delActivityList(AgentActivityDetailActivity.this, agentActivity.getActivityId() + "", UserSession.getToken(AgentActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            // Deletion posts an `ActivityPrice` event with no payload, unlike the
                            // listing events, which carry the activity id.
                            EventBus.getDefault().post(new ActivityPrice());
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
        deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(layout);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    //agent is on sale
    private void showAgentOnSaleDialog(){
        // Agent listing: confirm sends state 1 through the agent endpoint, posts the listing
        // event, then fetches a QR code for the success popup. It keeps its own dialog fields.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        agentOnSaleContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        agentOnSaleCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        agentOnSaleConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        agentOnSaleContent.setText("确定上架该产品？");
        agentOnSaleCancel.setText("取消");
        agentOnSaleConfirm.setText("确定");
        agentOnSaleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agentOnSaleDialog.dismiss();
            }
        });
        agentOnSaleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent endpoint takes the id as a string and the state as the third argument:
                // 1 to list, 2 to delist.
                activityApi.setAgentActivityState(AgentActivityDetailActivity.this, agentActivity.getActivityId() + "", 1, UserSession.getToken(AgentActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            EventBus.getDefault().post(new ActivityOnSaleSuccess(agentActivity.getActivityId()));
                            // This local `type` shadows the `type` extra. It holds only the 1/2
                            // role code for the QR request.
                            int type;
                            if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                type=1;
                            }else {
                                type=2;
                            }
                            activityApi.getActivityQrcode(AgentActivityDetailActivity.this, UserSession.getToken(AgentActivityDetailActivity.this), type,agentActivity.getActivityId(),new HttpResponseHandler(){
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                        // The agent success link includes the club id, matching
                                        // the agent promotion link.
                                        String url = "http://www.activity-share.example/html/activity/activity_page?activityId=" + agentActivity.getActivityId()+"&club_uid="+UserSession.getClubId(AgentActivityDetailActivity.this);
                                        String title;
                                        if(UserSession.isClubRale(AgentActivityDetailActivity.this)){
                                            title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getClubName() + "】";
                                        }else{
                                            title= "推荐：【" + UserSession.getUser(AgentActivityDetailActivity.this).getAgentName() + "】";
                                        }
                                        String content = agentActivity.getActivityTitle();
                                        String qrcodeMsg = "跳转到活动详情";
                                        onSalePopup =
                                                new OnSaleSuccessPopuwindow(AgentActivityDetailActivity.this, title, agentActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, agentActivity.getActivityTitle(),agentActivity.getActivityId());
                                        // No dismiss listener is set here, so unlike the club
                                        // listing, closing the popup leaves this screen open.
                                        onSalePopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else if (getActivityQrcodeResponse.isTokenTimeout()) {
                                        LoginActivity_.intentBuilder(AgentActivityDetailActivity.this).start();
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
                            // As in the club flow, the dialog closes as soon as the QR request is
                            // sent.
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
        agentOnSaleDialog = new AlertDialog.Builder(this).create();
        agentOnSaleDialog.show();
        agentOnSaleDialog.getWindow().setContentView(layout);
        Window dialogWindow = agentOnSaleDialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Agent delisting: the same shape as club delisting, reusing the shared `dialog` fields, but
     * it calls the agent endpoint with state 2.
     */
    private void showAgentOffSaleDialog(){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        dialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        dialogConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定下架该产品？");
        dialogCancel.setText("取消");
        dialogConfirmButton.setText("确定");
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this posts the same off-sale event as the club flow and then closes
                // the screen.
                activityApi.setAgentActivityState(AgentActivityDetailActivity.this, agentActivity.getActivityId() + "", 2, UserSession.getToken(AgentActivityDetailActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("下架成功");
                            EventBus.getDefault().post(new ActivityOffSaleSuccess(agentActivity.getActivityId()));
                            dialog.dismiss();
                            finish();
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
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = (int) (display.getHeight() * 0.6);
        int width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK finishes the login or share flows it launched from the popups only after
        // it receives their activity results here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
