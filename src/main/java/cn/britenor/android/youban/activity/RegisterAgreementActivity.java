/*
 * Shows a text agreement fetched from the server in a WebView inside a pull-to-refresh layout.
 * Setup creates the API client, sets the WebView's text encoding, wires pull-to-refresh to a
 * delayed reload and loads once. Each request's callback stores the HTML and a success flag in
 * fields, then posts to the main-thread handler. The handler closes the layout's loading state and
 * renders whatever content is held. A token timeout instead opens the login screen and asks the
 * application to finish its activities.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.response.AgreementResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.widget.PullToRefreshNoLoadLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_register_agreement)
public class RegisterAgreementActivity extends BaseActivity {
    private UserApi apiService;
    @ViewById
    PullToRefreshNoLoadLayout refreshLayout;
    @ViewById
    WebView agreementView;
    private String agreementContent;
    private boolean loadSuccess;

    /**
     * Built on the thread that creates the activity, so callbacks that post here get the UI
     * updated on that thread. It reads loadSuccess and agreementContent, which the callback sets
     * just before posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 = succeeded, 1 = failed
            if (loadSuccess) {
                refreshLayout.loadmoreFinish(0);
            } else {
                refreshLayout.loadmoreFinish(1);
            }
            // Loads the content with a null base URL as text/html in utf-8. After a failed reload,
            // agreementContent still holds the last loaded text, or null if nothing has loaded
            // yet.
            agreementView.loadDataWithBaseURL(null, agreementContent, "text/html", "utf-8", null);
        }
    };

    @AfterViews
    void initProgressDialog() {
        setupViews();
    }

    private void setupViews() {
        apiService = new UserApiImpl();
        //设置编码
        agreementView.getSettings().setDefaultTextEncodingName("UTF-8");
        refreshLayout.setOnRefreshListener(new PullToRefreshNoLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshNoLoadLayout pullToRefreshLayout) {
                // Posts a one-shot message delayed by 1000 ms, and only when it arrives does
                // loadAgreement run.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadAgreement();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshNoLoadLayout pullToRefreshLayout) {
                // There is nothing further to page in here, so load more is closed at once as
                // succeeded.
                refreshLayout.loadmoreFinish(0);
            }
        });
        loadAgreement();
    }

    private void loadAgreement() {
        apiService.getAgreement(this, 1, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                AgreementResponse response = JsonUtils.fromJson(content, AgreementResponse.class);
                if (response.isSuccess()) {
                    // Only the content of the first item in the returned data list is used.
                    agreementContent = response.getData().get(0).getContent();
                    loadSuccess = true;
                    handler.sendEmptyMessage(0);
                } else if (response.isTokenTimeout()) {
                    // Login is started before MyApplication is asked to finish all activities. No
                    // handler message is sent on this path, so the layout's loading state is not
                    // closed here.
                    LoginActivity_.intentBuilder(RegisterAgreementActivity.this)
                            .start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                    loadSuccess = false;
                    handler.sendEmptyMessage(0);

                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String content, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                loadSuccess = false;
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Click(R.id.rl_back)
    void onBackClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
