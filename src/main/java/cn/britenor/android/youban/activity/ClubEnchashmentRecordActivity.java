/*
 * Paged list of withdrawal records with pull-to-refresh and load-more. setupRefresh creates the
 * API and loads the first page; each pull waits one second through a Handler, then resets or
 * advances currentPage and calls loadRecords. loadRecords requests currentPage and, on success,
 * takes the page numbers from the server and replaces or appends records depending on loadingMore;
 * on an error it rolls currentPage back to the last loaded page. Every outcome except token
 * timeout signals refreshHandler, which ends the pull state, allows load-more only while pages
 * remain, and creates or refreshes the adapter over records.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.WaterListAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.WaterList;
import cn.britenor.android.youban.response.GetWaterListResponse;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_enchashment_record)
public class ClubEnchashmentRecordActivity extends BaseActivity {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    ListView listView;
    private WaterListAdapter adapter;
    /**
     * Changed in place and never reassigned, and the same list is handed to WaterListAdapter on
     * the first successful load.
     */
    private List<WaterList> records = new ArrayList<>();
    private OrderApi api;
    private int currentPage, totalPages;
    /**
     * Last page confirmed by the server; failed requests restore currentPage to this value.
     */
    private int loadedPage = 1;
    /**
     * True for load-more and false for refresh and the first load; it decides whether to append or
     * replace, and which finish call to make.
     */
    private boolean loadingMore;
    private boolean loadSuccess;
    @AfterViews
    void initProgressDialog() {
        setupRefresh();
    }

    private void setupRefresh() {
        api = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A Handler created here runs handleMessage on the main thread after the
                // one-second delay.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        loadRecords();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Example: with totalPages 3 and currentPage 3, no request is made and
                        // load-more finishes at once.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadRecords();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // The first load runs as a refresh, because loadingMore is still false at this point.
        currentPage = 1;
        totalPages = 1;
        loadRecords();
    }

    private void loadRecords() {
        // Clamping guards against a zero or negative page count from an earlier server response.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        api.getWaterList(this, 1, currentPage, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetWaterListResponse getWaterListResponse = JsonUtils.fromJson(responseBody, GetWaterListResponse.class);
                if (getWaterListResponse.isSuccess()) {
                    // Server values replace the local ones, so asking for page 4 when the server
                    // answers curPage 3 leaves currentPage at 3.
                    totalPages = getWaterListResponse.getTotalPage();
                    currentPage = getWaterListResponse.getCurPage();
                    loadedPage = currentPage;
                    // A refresh replaces the list, while load-more appends the new page to it.
                    if (!loadingMore) {
                        records.clear();
                    }
                    records.addAll(getWaterListResponse.getData());
                    loadSuccess = true;
                    // UI changes are posted through refreshHandler rather than done inside the
                    // response callback.
                    refreshHandler.sendEmptyMessage(0);
                } else if (getWaterListResponse.isTokenTimeout()) {
                    // refreshHandler is not signalled on this path; the login screen opens and all
                    // tracked activities are finished.
                    LoginActivity_.intentBuilder(ClubEnchashmentRecordActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(getWaterListResponse.getMsg());
                    // Undoes a load-more increment: a request for page 3 that fails returns
                    // currentPage to 2.
                    currentPage = loadedPage;
                    loadSuccess = false;
                    refreshHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                currentPage = loadedPage;
                loadSuccess = false;
                refreshHandler.sendEmptyMessage(0);
            }
        });
    }
    /**
     * Shared by every load outcome; reads currentPage, totalPages, loadingMore and loadSuccess as
     * left by loadRecords.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            // 监控是否还有可加载数据
            if (currentPage == totalPages) {
                // Load-more is off only on exact equality, for example page 1 of 1.
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // 更新界面，设置成功或者失败
            if (loadSuccess) {
                if (loadingMore) {
                    // 0 reports success to the layout; the failure branch passes 1 instead.
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is created on the first successful load, and later loads only notify
                // it of changes.
                if (adapter == null) {
                    adapter = new WaterListAdapter(ClubEnchashmentRecordActivity.this, R.layout.item_item_club_enchashment_record, records);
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
        };
    };

    @Click({R.id.rl_back, R.id.rl_enchashment_record, R.id.ll_chose_enchashment_account, R.id.btn_enchashment_now})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_club_enchashment_records)
    void onRecordItemClicked(int position) {
        // Opens the detail screen with the tapped record's water id under the "waterid" extra;
        // position indexes into records.
        ClubEnchashmentRecordDetailActivity_.intentBuilder(this).extra("waterid", records.get(position).getWater_id()).start();
    }
}
