/*
 * Shows a web page inside a WebView, with the page and title picked by an integer extra: 0 for
 * stay, 1 for bus and 2 for tickets. Once the views are bound, loadPage applies the WebView
 * settings and switches on pageType, and each case sets the title and calls its own loader. The
 * stay and ticket loaders load a URL and then install a WebViewClient. That client keeps link
 * navigation inside the view, checks connectivity first and shows the progress bar while a page
 * loads. The back key first walks the WebView history and closes the activity only when there is
 * nothing to go back to.
 */
package cn.britenor.android.youban.activity;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpClientManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_community_detail)
public class ClubCommunityDetailActivity extends AppCompatActivity{
    /**
     * These views are assigned in the subclass's onViewChanged from tv_title, rl_back,
     * web_view_detail and progressbar, so they are null until setContentView has run.
     */
    @ViewById
    TextView titleView;
    @ViewById
    RelativeLayout backLayout;
    @ViewById
    WebView webView;
    @ViewById
    ProgressBar progressBar;

    /**
     * Read from the "type" extra; it stays 0 when the extra is absent, so a launch without it
     * takes the stay branch.
     */
    @Extra("type")
    int pageType;

    /**
     * Runs after the views are bound, so webView and titleView are non-null by the time loadPage
     * uses them.
     */
    @AfterViews
    void onViewsReady() {
        loadPage();
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // Settings are applied before any loadUrl call, so the first page already runs with
        // JavaScript and DOM storage enabled.
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setJavaScriptEnabled(true);// 设置支持javascript脚本
        setting.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        setting.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false);//垂直不显示


        // A value other than 0, 1 or 2 matches no case, which leaves the title unchanged and loads
        // nothing.
        switch (pageType) {
            case 0:
                titleView.setText("住宿");
                loadStayPage();
                break;
            case 1:

                titleView.setText("大巴");

                loadBusPage();
                break;
            case 2:
                titleView.setText("门票");
                loadTicketPage();
                break;
        }
    }

    /**
     * Only rl_back is bound to this method, so the switch has a single case.
     */
    @Click(R.id.rl_back)
    void onBackClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void loadStayPage() {
        webView.loadUrl("http://www.zowoyoo.com/m2c/2/nav5.jsp?order_cust_id=YOUR_ORDER_CUST_ID");
        setupWebClient();
    }

    private void loadBusPage() {
    }

    private void loadTicketPage() {
        webView.loadUrl("http://www.zowoyoo.com/m2c/2/nav0.jsp?order_cust_id=YOUR_ORDER_CUST_ID");
        setupWebClient();
    }

    /**
     * setWebViewClient replaces any earlier client on the view, so each loader that calls this
     * leaves exactly one client installed.
     */
    private void setupWebClient() {
        // 点击网页依然在本webView打开网页并且进度条开始加载 设置进度条监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {

                LogUtils.debug("WebViewClient onLoad url is: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When there is no network, returning true marks the URL as handled, so the
                // WebView loads nothing and only the toast appears.
                if (!HttpClientManager.isNetworkConnected(ClubCommunityDetailActivity.this)) {
                    ToastUtils.showShort(R.string.error_network);
                    return true;
                } else {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar stays visible from page start until onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //设置回退
    //覆写返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下,网页能回退则让网页回退,否则就退出activity

        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Returning true consumes the key, so the activity stays open and only the web history
            // moves back.
            webView.goBack();//返回上一页面
            return true;
        } else {
            // Only the back key closes the activity here; other keys keep their normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();//关闭当前页面
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
