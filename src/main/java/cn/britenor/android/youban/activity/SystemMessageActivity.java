/*
 * Lists system messages page by page from the server in a pull-to-refresh list. Refresh restarts
 * at page 1 and replaces the list, while load more asks for the next page and appends it. Each
 * request's callback updates the page counters, the shared messages list and a success flag, then
 * posts to the main-thread handler. The handler hides the progress dialog, decides whether more
 * pages may load, closes the refresh or load-more state, and creates or refreshes the adapter.
 * Back, by button or key, may first open the role's main screen when the "isfrompush" flag is set,
 * then clears the flag and finishes.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.MessageAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.MessageList;
import cn.britenor.android.youban.response.GetMessageListResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_system_message)
public class SystemMessageActivity extends BaseActivity {

    private UserApi apiService;
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    ListView listView;
    private MessageAdapter adapter;
    private boolean loadSuccess;
    /**
     * totalPages and currentPage come from the last successful response. loadedPage is the page
     * that response returned and is used to roll back after a failed request.
     */
    private int totalPages;
    private int currentPage;
    private int loadedPage = 1;
    /**
     * Tells the callback and the handler whether the current request is a load more (append) or a
     * refresh (replace). Refresh clears it and load more sets it.
     */
    private boolean loadingMore;

    /**
     * Backing list shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<MessageList> messages = new ArrayList<MessageList>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // A failed load goes back to the last page loaded; the next load more asks for the one after.
            if (!loadSuccess) {
                currentPage = loadedPage;
            }
            // Example: totalPages is 3 and page 2 is loaded, then load more asks for page 3 and
            // fails. currentPage drops back to 2, which is not 3, so load more stays enabled and
            // will retry page 3.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // 0 = succeeded, 1 = failed
            if (loadSuccess) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is made on the first successful load and reused afterwards, since it
                // wraps the same messages list.
                if (adapter == null) {
                    adapter = new MessageAdapter(SystemMessageActivity.this, R.layout.item_system_message, messages);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(1);
                } else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    @AfterViews
    void initProgressDialog() {
        setupViews();
    }

    private void setupViews() {
        showProgress("正在加载...");
        apiService = new UserApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // After a 1000 ms delay, restarts at page 1; setting loadingMore to false
                        // makes the callback clear the list before adding.
                        currentPage = 1;
                        loadingMore = false;
                        loadMessages();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Advances only while pages remain. At the last page, load more closes as
                        // succeeded without a request. loadingMore is set in either case.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadMessages();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Starting values, so the first request asks for page 1 before the server reports the real
        // total.
        currentPage = 1;
        totalPages = 1;
        loadMessages();
    }

    private void loadMessages() {
        // Both counters are kept at 1 or more before the request; only currentPage is sent, along
        // with the saved token.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        apiService.getMessageList(this, currentPage, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                GetMessageListResponse response = JsonUtils.fromJson(content, GetMessageListResponse.class);
                if (response.isSuccess()) {
                    totalPages = response.getTotalPage();
                    // The counters follow the server's answer rather than the page that was
                    // requested.
                    currentPage = response.getCurPage();
                    loadedPage = currentPage;
                    // A refresh clears the old entries first, while a load more appends the new
                    // page to them.
                    if (!loadingMore) {
                        messages.clear();
                    }
                    messages.addAll(response.getData());
                    loadSuccess = true;
                    handler.sendEmptyMessage(0);
                } else if (response.isTokenTimeout()) {
                    // No handler message is sent on this path, so the progress dialog and refresh
                    // state are left as they are.
                    LoginActivity_.intentBuilder(SystemMessageActivity.this)
                            .start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    loadSuccess = false;
                    ToastUtils.showShort(response.getMsg());
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String content, Throwable error) {
                loadSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Click(R.id.rl_back)
    void onBackClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // When the flag is set, back opens MainActivity_ if isClubRale is true and
                // AgentMainActivity_ otherwise. The flag is cleared in both cases so a later back
                // does not repeat this.
                if (UserSession.isClubRale(this)) {
                    if (SharedPrefs.getBoolean(this, "isfrompush")) {
                        MainActivity_.intentFor(this).start();
                    }
                    SharedPrefs.putBoolean(this, "isfrompush", false);
                } else {
                    if (SharedPrefs.getBoolean(this, "isfrompush")) {
                        AgentMainActivity_.intentFor(this).start();
                    }
                    SharedPrefs.putBoolean(this, "isfrompush", false);
                }
                finish();
                break;
        }
    }

    @ItemClick(R.id.listView)
    void onItemClicked(int position) {
        // The position indexes the same messages list the adapter shows, and the detail screen
        // receives that message's id and the session token.
        SystemMessageDetailActivity_.builder(this)
                .extra("infoId", messages.get(position).getId())
                .extra("token", UserSession.getToken(this))
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (UserSession.isClubRale(this)) {
                    if (SharedPrefs.getBoolean(this, "isfrompush")) {
                        MainActivity_.intentFor(this).start();
                    }
                    SharedPrefs.putBoolean(this, "isfrompush", false);
                } else {
                    if (SharedPrefs.getBoolean(this, "isfrompush")) {
                        AgentMainActivity_.intentFor(this).start();
                    }
                    SharedPrefs.putBoolean(this, "isfrompush", false);
                }
                finish();
                // Returning false after finishing skips the parent's back handling; other keys
                // fall through to super.onKeyDown.
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}
