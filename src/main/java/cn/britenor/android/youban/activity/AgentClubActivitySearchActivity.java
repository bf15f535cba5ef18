/*
 * Searches agent club activities by keyword, one page per request, in a pull-to-refresh list. A
 * search click, a pull-to-refresh or an AgentClubActivityChange event resets to page 1 and calls
 * loadData. Load-more moves to the next page only while pages remain. loadData's callbacks update
 * the paging fields, the activities list and the loaded flag. onFinish then messages the handler,
 * which dismisses progress, toggles load-more, ends the refresh gesture with code 0 or 1 and binds
 * the adapter.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.AgentClubActivityAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.AgentClubActivityResponse;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_search)
public class AgentClubActivitySearchActivity extends BaseActivity {

    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    EditText searchInput;

    @ViewById
    ListView resultList;

    /**
     * Result of the last request: true on success, false on an error reply or a connection
     * failure, unchanged on token timeout.
     */
    private boolean loaded;

    private AgentClubActivityAdapter adapter;

    /**
     * Page to request next; on success it is replaced by the page number the server reports.
     */
    private int curPage;

    private int totalPage;

    /**
     * Last page the server confirmed, starting at 1; the handler uses it to undo an advance whose
     * load failed.
     */
    private int loadedPage = 1;

    /**
     * True appends the next page to activities; false replaces them. It also picks refreshFinish
     * or loadmoreFinish.
     */
    private boolean loadingMore;

    /**
     * The adapter is built on this same list, and openActivityDetail indexes it by row position.
     */
    private List<AgentClubActivity> activities = new ArrayList<>();

    private String keyword;

    private ActivityApi activityApi;

    @AfterViews
    void initProgressDialog() {
        // Registered once the views are bound and unregistered in onDestroy, so change events
        // reach only a live screen.
        EventBus.getDefault().register(this);
        initRefresh();
    }

    private void initRefresh() {
        activityApi = new ActivityApiImpl();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The reload waits one second in a Handler on the calling thread's looper before
                // resetting to page 1.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        curPage = 1;
                        loadingMore = false;
                        loadData();
                    }
                }.sendEmptyMessageDelayed(0,1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Example: totalPage 3 and curPage 3 sends no request, and
                        // loadmoreFinish(0) just ends the gesture.
                        if(curPage < totalPage){
                            curPage++;
                            loadData();
                        }else{
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0,1000);
            }
        });
    }

    @Click({R.id.rl_back,R.id.rl_search})
    void handleClick(View view){
        switch(view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_search:
                // The dialog shown here is dismissed by the handler once the request finishes.
                showProgress("正在加载");
                // The keyword is kept in a field so that later refresh and load-more requests
                // reuse the same search term.
                keyword = searchInput.getText().toString().trim();
                curPage = 1;
                loadingMore = false;
                loadData();
                break;
        }
    }

    /**
     * Runs after every request, whatever its outcome, because onFinish posts to it. It is created
     * with the activity, on the activity's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (!loaded) {
                // Example: pages 1 and 2 loaded, load-more sets curPage to 3 and the request
                // fails, so curPage goes back to 2.
                curPage = loadedPage;
            }
            // Example: totalPage 3 with curPage 3 turns load-more off; curPage 2 turns it on.
            if (curPage == totalPage) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if(loaded){//加载数据成功
                if (!loadingMore) {//刷新
                    refreshLayout.refreshFinish(0);
                } else {//加载
                    refreshLayout.loadmoreFinish(0);
                }
                // The adapter is created once over activities; setting it again after each success
                // rebinds the list to the updated rows.
                if(adapter==null){
                    adapter = new AgentClubActivityAdapter(AgentClubActivitySearchActivity.this,R.layout.item_club_agent_fragment,activities);
                }
                resultList.setAdapter(adapter);
            }else{
                if (!loadingMore) {//刷新
                    // Code 1 ends the gesture as failed; the success branch uses 0.
                    refreshLayout.refreshFinish(1);
                } else {//加载
                    refreshLayout.loadmoreFinish(1);
                }
            }
        }
    };

    private void loadData() {
        // A fresh screen has curPage 0, so the first request asks for page 1. totalPage is raised
        // to 1 so the handler's comparison has a floor.
        if (curPage < 1) {
            curPage = 1;
        }

        if (totalPage < 1) {
            totalPage = 1;
        }

        activityApi.getAgentClubActivityList(this, UserSession.getToken(this), keyword, 0, 0, curPage, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                AgentClubActivityResponse agentClubActivityResponse = JsonUtils.fromJson(responseBody, AgentClubActivityResponse.class);

                if (agentClubActivityResponse.isSuccess()){
                    totalPage = agentClubActivityResponse.getTotalPage();
                    // The server's page number replaces the requested one and becomes the
                    // confirmed loadedPage.
                    curPage = agentClubActivityResponse.getCurPage();
                    loadedPage = curPage;
                    // A refresh or new search clears the old rows before adding; load-more keeps
                    // them and appends.
                    if(!loadingMore){
                        activities.clear();
                    }
                    activities.addAll(agentClubActivityResponse.getData());
                    loaded = true;
                }else if (agentClubActivityResponse.isTokenTimeout()){
                    // A timed-out token opens login and finishes every activity; loaded keeps its
                    // previous value.
                    LoginActivity_.intentBuilder(AgentClubActivitySearchActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                }else{
                    ToastUtils.showShort(agentClubActivityResponse.getMsg());
                    loaded = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                loaded = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Posting from onFinish makes the handler's UI update run after both success and
                // failure.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @ItemClick(R.id.lv_search)
    void openActivityDetail(int position){
        ClubShelveActivityDetailActivity_.intent(this).extra("agentClubActivity",activities.get(position)).extra("type", 105).start();
    }

    /**
     * Any Beans.AgentClubActivityChange event reloads from page 1, replacing the shown results.
     */
    public void onEventMainThread(Beans.AgentClubActivityChange agentClubActivityOnsale){
        curPage = 1;
        loadingMore = false;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is the counterpart of the registration in initProgressDialog; without it
        // the bus would keep delivering to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
