/*
 * Shows a chart page in a WebView. After the views are bound, loadChart turns on JavaScript and
 * DOM storage, picks type 1 when UserSession.isClubRale is true and 2 otherwise, and loads the
 * address from pageUrl. It then installs a client that keeps navigation inside the view, blocks it
 * when offline and toggles the progress bar. The back key steps back through the page history
 * before leaving.
 */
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

@EActivity(R.layout.activity_club_flow_analysis)
public class ClubFlowAnalysisActivity extends BaseActivity {

    @ViewById
    WebView webView;
    @ViewById
    ProgressBar progressBar;

    private int trafficType;

    @AfterViews
    void initViews() {
        loadChart();
    }

    /**
     * The settings are applied before loadUrl so the first page already gets JavaScript, DOM
     * storage and UTF-8 text.
     */
    private void loadChart() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        if (UserSession.isClubRale(ClubFlowAnalysisActivity.this)) {
            trafficType = 1;
        } else {
            trafficType = 2;
        }
        webView.loadUrl(pageUrl(trafficType));
        setupWebViewClient();
    }

    /**
     * The page shown; the other chart screens name their own chart, and the shop page its own
     * address.
     */
    String pageUrl(int type) {
        // The address is the fixed path plus chartName, the type and the session token: for type 2
        // it ends in trafficChart?type=2&token= followed by the token.
        return "https://www.app-server.example/html/activity/" + chartName() + "?type=" + type + "&token=" + UserSession.getToken(this);
    }

    /**
     * The only part of the address that varies apart from the type and the token.
     */
    String chartName() {
        return "trafficChart";
    }

    @Click(R.id.rl_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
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

            // 重写 WebViewClient事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网络连接异常
                if (!HttpClientManager.isNetworkConnected(ClubFlowAnalysisActivity.this)) {
                    // Returning true consumes the navigation, so nothing loads while there is no
                    // network.
                    ToastUtils.showShort(R.string.error_network);
                    return true;
                }

                // 建立WebView 本地进行跳转页面; 避免启动系统浏览器;
                view.loadUrl(url);
                // The link is loaded in this same view before the default result is returned.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown for every page start and hidden when that page finishes.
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
        // Goes back inside the WebView while it has history; otherwise the back key finishes the
        // activity and is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

}
