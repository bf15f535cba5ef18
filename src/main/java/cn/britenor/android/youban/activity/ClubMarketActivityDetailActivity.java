/*
 * Shows a club-market activity's details in an embedded web page and lets the club either purchase
 * it or cancel an existing purchase. Once views are bound, initProgressDialog picks which of the
 * two action texts to show from the distribution type, then loads the page. A tap on purchase
 * opens a separate purchase screen, while a tap on cancel opens a confirmation dialog whose
 * confirm button calls cancelPurchase. On success that request swaps the two texts and posts a
 * Distribution event carrying the list position. Both request callbacks dismiss the shared dialog
 * field, so a dialog must have been shown before a request finishes.
 */
package cn.britenor.android.youban.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.britenor.android.youban.event.Beans.Distribution;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.response.EmptyResponse;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 活动详情页面
 */
@EActivity(R.layout.activity_clubmarket_activity_detail)
public class ClubMarketActivityDetailActivity extends BaseActivity {
    /**
     * Set to the latest instance in initProgressDialog so other code can reach this screen;
     * nothing here clears it.
     */
    public static ClubMarketActivityDetailActivity instance;
    @ViewById LinearLayout  parentLayout;
    @ViewById WebView       webView;
    @ViewById ProgressBar   progressBar;
    /**
     * Read without a null check by initProgressDialog and by both requests, so this extra must be
     * supplied when the screen is started.
     */
    @Extra("clubMarket") ClubMarket clubMarket;
    /**
     * Not used for layout here; it is only passed back inside Distribution events and to the
     * purchase screen.
     */
    @Extra("position") int position;

    @ViewById TextView purchaseText;
    @ViewById TextView cancelPurchaseText;

    /**
     * Created in initProgressDialog, so no request may be sent before the views are bound.
     */
    private ActivityApi clubMarketApi;
    /**
     * Shared by both dialog builders: each call replaces it, and the request callbacks dismiss
     * whichever dialog it currently holds.
     */
    private AlertDialog dialog;
    private TextView dialogContent;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Runs after view binding. Distribution type 0 hides the cancel text and leaves purchase
     * visible; any other value, for example 1, hides the purchase text instead.
     */
    @AfterViews
    void initProgressDialog() {
        clubMarketApi = new ActivityApiImpl();
        instance = this;
        if (clubMarket.getDistributionType() == 0) {
            cancelPurchaseText.setVisibility(View.GONE);
        } else {
            purchaseText.setVisibility(View.GONE);
        }

        loadWebPage();
    }

    /***
     * 根据请求URL，加载网页
     */
    private void loadWebPage() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置默认编码为 UTF-8
        webView.getSettings().setJavaScriptEnabled(true); // 设置是否支持 JavaScript 使用
        // The activity id is sent twice, as activityId and real_activity_id, along with the club
        // id and relation type from UserSession.
        webView.loadUrl("http://www.appsite.example/" + "html/activity/activity_pages"
                        + "?activityId=" + clubMarket.getActivity_id()+"&club_uid="+UserSession.getClubId(this)+"&real_activity_id="+clubMarket.getActivity_id()+"&type="+ UserSession.getClubRaleType(this));

        // 在当前 WebView 内处理跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fires for every page start, including links followed inside the view, and
                // onPageFinished hides the bar again.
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
     * Single handler for the back bar and both action texts; the click listeners are attached in
     * the subclass's onViewChanged.
     */
    @Click({R.id.rl_back, R.id.tv_purchase, R.id.tv_cancel_purchase})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_purchase:
                // Purchasing goes through a separate screen that receives the same market item and
                // position.
                ClubMarketActivityPurchaseActivity_.intent(this)
                        .setClubMarket(clubMarket)
                        .setPosition(position)
                        .start();
                break;

            case R.id.tv_cancel_purchase:
                // Only asks for confirmation; the request is sent from the dialog's confirm
                // button.
                showCancelDialog();
                break;

            default:
                break;
        }

    }

    private void showPurchaseDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);

        dialogContent       = (TextView)layout.findViewById(R.id.tv_dialog_content);
        cancelButton        = (Button)layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton       = (Button)layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set after show(), so it replaces the default alert content that
        // show() installs.
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6); // 屏幕高度的0.6
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        // Width becomes 90% of the screen, e.g. a 1080 px wide display gives 972, and the height
        // wraps the content.
        dialogWindow.setLayout(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Uses the same layout and sizing as showPurchaseDialog; only the prompt and the confirm
     * action differ. It overwrites the shared dialog and button fields.
     */
    private void showCancelDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);

        dialogContent       = (TextView)layout.findViewById(R.id.tv_dialog_content);
        cancelButton        = (Button)layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton       = (Button)layout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定取消采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPurchase();
            }
        });

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6); // 屏幕高度的0.6
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the activity id, price and club uid with the session token. A successful response
     * toggles the texts to the purchased state, a token timeout sends the user to login, and any
     * other response shows the server's message.
     */
    private void purchase() {
        showProgress("正在加载");
        clubMarketApi.addPurchase(this,UserSession.getToken(this),clubMarket.getActivity_id(),clubMarket.getActivity_price(),clubMarket.getClub_uid(),"", new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse response =
                        JsonUtils.fromJson(responseBody,EmptyResponse.class);
                if(response.isSuccess()) {
                    ToastUtils.showShort("采购成功");
                    // 1 marks the row at position as purchased; cancelPurchase posts 0 for the
                    // reverse.
                    EventBus.getDefault().post(new Distribution(position,1));
                    purchaseText.setVisibility(View.GONE);
                    cancelPurchaseText.setVisibility(View.VISIBLE);
                } else if(response.isTokenTimeout()) {
                    // The login screen is started first and only then is MyApplication's
                    // finishAllActivities called.
                    LoginActivity_.intentBuilder(ClubMarketActivityDetailActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress indicator and the
                // current dialog are closed either way.
                super.onFinish();
                dismissProgress();
                dialog.dismiss();
            }
        });
    }

    private void cancelPurchase() {
        showProgress("正在加载");
        // The cancellation is keyed by the distribution order id, not the activity id used for
        // purchasing.
        clubMarketApi.dropPurchase(this,UserSession.getToken(this),clubMarket.getDistribution_order_id(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse response =
                        JsonUtils.fromJson(responseBody,EmptyResponse.class);
                // On success this mirrors purchase(): the texts return to the unpurchased state
                // and the posted Distribution carries 0.
                if(response.isSuccess()) {
                    ToastUtils.showShort("取消采购成功");
                    EventBus.getDefault().post(new Distribution(position,0));
                    purchaseText.setVisibility(View.VISIBLE);
                    cancelPurchaseText.setVisibility(View.GONE);
                } else if(response.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubMarketActivityDetailActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                dialog.dismiss();
            }
        });
    }
}
