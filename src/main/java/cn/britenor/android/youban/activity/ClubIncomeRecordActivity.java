/*
 * Shows a paged list of income records with pull-to-refresh and load-more. loadRecords requests
 * page curPage; its callback updates the paging state and the records, then posts to
 * updateHandler. On the main thread, updateHandler ends the refresh or load-more spinner, turns
 * load-more on or off, and creates or refreshes the adapter. A refresh goes back to page 1 and
 * replaces the list; load-more moves to the next page and appends to it; a failure resets curPage
 * to the last page that loaded. Tapping a row opens that record's order detail.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.WaterComeListAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.entity.WaterComeList;
import cn.britenor.android.youban.response.GetWaterComeListResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_income_record)
public class ClubIncomeRecordActivity extends BaseActivity {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    ListView listView;
    private WaterComeListAdapter adapter;
    /**
     * The adapter keeps this same list, so clear and addAll followed by notifyDataSetChanged
     * update the ListView.
     */
    private List<WaterComeList> records = new ArrayList<WaterComeList>();
    private OrderApi recordService;
    /**
     * Written by the load callbacks and read by updateHandler to pick the success or failure
     * finish code.
     */
    private boolean loadSucceeded;
    /**
     * Decides whether a result replaces or appends to records, and whether loadmoreFinish or
     * refreshFinish is called.
     */
    private boolean loadingMore;
    private int totalPage;
    private int curPage;
    /**
     * The last page that loaded, used to reset curPage after a failed request; it starts at 1.
     */
    private int loadedPage = 1;

    /**
     * The Handler binds to the looper of the thread that creates the activity, so posts from the
     * HTTP callbacks are handled on the main thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Load-more is turned off only on the last page, for example curPage 3 of totalPage 3.
            if (curPage == totalPage) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // 0 表示成功，1 表示失败
            if (loadSucceeded) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is created on the first successful load; later loads only notify it.
                if (adapter == null) {
                    adapter = new WaterComeListAdapter(ClubIncomeRecordActivity.this, R.layout.item_club_income_record, records);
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
        showProgress("正在加载...");
        recordService = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Each pull creates its own Handler that runs the load about 1000 ms later.
                new Handler() {
                    @Override
                    public void handleMessage(Message msgRefresh) {
                        // A refresh restarts at page 1 with loadingMore cleared, so its result
                        // replaces the list.
                        curPage = 1;
                        loadingMore = false;
                        loadRecords();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msgLoadMore) {
                        loadingMore = true;
                        // The page advances only while pages remain; with curPage 2 of 2 the
                        // spinner ends at once with the success code.
                        if (curPage < totalPage) {
                            curPage++;
                            loadRecords();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // The list starts at page 1 of 1 until the server reports the real totals.
        curPage = 1;
        totalPage = 1;
        loadRecords();
    }

    private void loadRecords() {
        // Clamps both values to at least 1, so page 0 or a negative page is never requested.
        if (curPage < 1) {
            curPage = 1;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }
        recordService.getWaterComeList(this, UserSession.getToken(this), curPage, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                GetWaterComeListResponse outcomeListResponse = JsonUtils.fromJson(response, GetWaterComeListResponse.class);
                if (outcomeListResponse.isSuccess()) {
                    // The server's paging values replace the local ones.
                    totalPage = outcomeListResponse.getTotalPage();
                    curPage = outcomeListResponse.getCurPage();
                    loadedPage = curPage;
                    if (!loadingMore) {
                        records.clear();
                    }
                    records.addAll(outcomeListResponse.getData());
                    loadSucceeded = true;
                    updateHandler.sendEmptyMessage(0);
                } else if (outcomeListResponse.isTokenTimeout()) {
                    // On token timeout the login screen opens and every activity is closed.
                    LoginActivity_.intentBuilder(ClubIncomeRecordActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(outcomeListResponse.getMsg());
                    // Resets the page that failed, so if load-more moved curPage from 2 to 3 and
                    // failed, curPage goes back to 2 and the next load-more asks for page 3 again.
                    curPage = loadedPage;
                    loadSucceeded = false;
                    updateHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                ToastUtils.showShort("服务器连接失败");
                curPage = loadedPage;
                loadSucceeded = false;
                updateHandler.sendEmptyMessage(0);
            }
        });
    }

    @Click({R.id.rl_back})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * position indexes records directly; the string order id is parsed to an int, which throws
     * NumberFormatException if it is not numeric.
     */
    @ItemClick({R.id.lv_income_record})
    void onItemClicked(int position) {
        ClubOrderManage clubOrderManage = new ClubOrderManage();
        clubOrderManage.setOrderType(1);
        clubOrderManage.setOrderId(Integer.parseInt(records.get(position).getOrder_id()));
        ClubOrderDetailActivity_.intentBuilder(ClubIncomeRecordActivity.this).extra("clubOrderManage", clubOrderManage).start();
    }
}
