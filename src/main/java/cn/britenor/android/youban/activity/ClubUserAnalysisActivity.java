package cn.britenor.android.youban.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.common.http.HttpClientManager;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the club user analysis chart page in a WebView, passing the type and the session token in
 * the query as ClubFlowAnalysisActivity does. The other web pages (user management, operation
 * analysis, the agent's shop) extend it and give their own page in pageUrl.
 */
@EActivity(R.layout.activity_club_user_analysis)
public class ClubUserAnalysisActivity extends BaseActivity {

    @ViewById
    WebView webView;
    @ViewById
    ProgressBar progressBar;

    @AfterViews
    void initViews() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(pageUrl());
        setupWebViewClient();
    }

    String pageUrl() {
        return chartUrl("userAnalysis");
    }

    /**
     * The chart page of that name; type 1 for the club role and 2 otherwise, as for the traffic
     * chart.
     */
    String chartUrl(String page) {
        int type = UserSession.isClubRale(this) ? 1 : 2;
        return "https://www.app-server.example/html/activity/" + page + "?type=" + type + "&token=" + UserSession.getToken(this);
    }

    @Click(R.id.rl_back)
    void onBackClick() {
        finish();
    }

    /**
     * 注册WebViewClient
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // 不记录查询参数，避免 token 出现在日志中
                int queryStart = url != null ? url.indexOf('?') : -1;
                LogUtils.debug("WebViewClient onLoad url is: " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网络连接异常
                if (!HttpClientManager.isNetworkConnected(ClubUserAnalysisActivity.this)) {
                    ToastUtils.showShort(R.string.error_network);
                    return true;
                }
                // 建立WebView 本地进行跳转页面; 避免启动系统浏览器;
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
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the screen only when there is no
        // page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
