/*
 * Shows a club or shop income screen: a WebView chart plus available and unavailable balances
 * fetched from the user API. Once views are bound, initProgressDialog shows progress, registers
 * with EventBus, creates the API client and sets up the web view; onResume then fetches the
 * balances each time the screen comes to the foreground. A ClubIncomeChangeEvent on the bus
 * reloads the chart page, and onDestroy unregisters from the bus. Clicks open the withdraw,
 * disabled-balance and income-record screens, and the withdraw screen gets the fetched available
 * amount and token key.
 */
package cn.britenor.android.youban.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.ClubComeInfo;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.GetClubComeInfoResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ScreenHelper;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpClientManager;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_income)
public class ClubIncomeActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; ScaleJsInterface writes the height that the page
     * reports.
     */
    private static int pageHeight = 0;
    @ViewById
    WebView webView;
    @ViewById
    TextView titleView;
    @ViewById
    TextView balanceView;
    @ViewById
    TextView disableBalanceView;
    /**
     * Null until the first successful loadComeInfo.
     */
    private ClubComeInfo comeInfo;
    private UserApi clubService;

    /**
     * Runs when views are injected during onCreate, before the first onResume; the bus
     * registration here is paired with the unregister in onDestroy.
     */
    @AfterViews
    void initProgressDialog() {
        // 显示加载进度，初始化界面
        showProgress("正在加载");
        EventBus.getDefault().register(this);
        // Created here so it already exists when onResume calls loadComeInfo.
        clubService = new UserApiImpl();
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so the balances are current again after returning from the
        // withdraw or record screens.
        loadComeInfo();
    }

    /**
     * Also called by the event handler, so each call reapplies the settings, reloads the chart,
     * installs the client again and sets the title again.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        //启用宽视口，与LoadWithOverviewMode属性配合使用
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // setLayerType exists from API 11; the WebView is drawn in a software layer there.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 隐藏水平/竖直滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 加载url
        String chartUrl = "https://www.club-portal.example/html/activity/shopMangesChart?token=" + UserSession.getToken(this);
        webView.loadUrl(chartUrl);
        setWebViewClient();
        // The title depends on the role stored in the session.
        if (UserSession.isClubRale(this)) {
            titleView.setText(R.string.club_income);
        } else {
            titleView.setText(R.string.shop_income);
        }
    }

    private void loadComeInfo() {
        clubService.getClubComeInfo(this, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                GetClubComeInfoResponse infoResponse = JsonUtils.fromJson(response, GetClubComeInfoResponse.class);
                // There are three outcomes: success fills the balances; token timeout opens login
                // and closes every activity; any other error shows the server message. The
                // progress dialog is dismissed on the first and last paths.
                if (infoResponse.isSuccess()) {
                    dismissProgress();
                    comeInfo = infoResponse.getData();
                    // The BigDecimal is built from the value's string form and rounded to two
                    // places with HALF_DOWN, so 12.345 shows as 12.34 and 12.346 as 12.35.
                    BigDecimal balanceMoney = new BigDecimal(comeInfo.getAvailableMoeny() + "");
                    balanceMoney = balanceMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);// 保留两位小数
                    BigDecimal disableMoney = new BigDecimal(comeInfo.getNotUseMoeny() + "");
                    disableMoney = disableMoney.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    // BigDecimal keeps its scale when printed, so an amount of 3 shows as 3.00.
                    balanceView.setText(balanceMoney + "");
                    disableBalanceView.setText(disableMoney + "");
                } else if (infoResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubIncomeActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    dismissProgress();
                    ToastUtils.showShort(infoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    @Click({R.id.rl_back, R.id.ll_enchashment, R.id.ll_disable_balance, R.id.ll_income_record})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_enchashment:
                // If the balances have not loaded yet, a default ClubComeInfo supplies the extras
                // instead of a null dereference.
                if (comeInfo == null) {
                    comeInfo = new ClubComeInfo();
                }
                ClubEnchashmentActivity_.intentBuilder(this).extra("availableMoeny", comeInfo.getAvailableMoeny())
                        .extra("tokenKey", comeInfo.getTokenKey()).start();
                break;
            case R.id.ll_disable_balance:
                ClubDisableBalanceActivity_.intentBuilder(this).start();
                break;
            case R.id.ll_income_record:
                ClubIncomeRecordActivity_.intentBuilder(this).start();
                break;
        }
    }

    /**
     * Exposes setScaleFromPage to the page's JavaScript and stores the height it reports in the
     * shared static field.
     */
    class ScaleJsInterface {

        @JavascriptInterface
        public void setScaleFromPage(String pageHeight) {
            if (pageHeight != null) {
                // parseInt throws NumberFormatException if the page sends text that is not an
                // integer.
                ClubIncomeActivity.pageHeight = Integer.parseInt(pageHeight);
                int scaledHeight = ScreenHelper.getScaledHeight(ClubIncomeActivity.this, ClubIncomeActivity.pageHeight);
                int scale;
                // For example, a scaledHeight of 400 gives 400*100/200 = 200, and 100 gives
                // 20000/100 = 200; the result only reaches the log line, while the initial scale
                // is set to 50.
                if (scaledHeight > 200) {
                    scale = scaledHeight*100 / 200;
                } else {
                    scale = 20000 / scaledHeight;
                }
                webView.setInitialScale(50);
                LogUtils.debug("Result from javascript: " + ClubIncomeActivity.pageHeight + "px" + scale);
            }
        }
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // 无网络时拦截跳转，否则在当前WebView中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so an offline tap leaves the current page
                // in place.
                if (!HttpClientManager.isNetworkConnected(ClubIncomeActivity.this)) {
                    ToastUtils.showShort(R.string.error_network);
                    return true;
                } else {
                    // The URL is loaded in this same WebView, and super's result is returned.
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.debug("WebViewClient onLoad url is: " + url);
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * Called on the main thread for each ClubIncomeChangeEvent; only the chart is reloaded here,
     * and the balances refresh on the next onResume.
     */
    public void onEventMainThread(Beans.ClubIncomeChangeEvent clubIncomeChange) {
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in initProgressDialog, so the bus holds no
        // reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
