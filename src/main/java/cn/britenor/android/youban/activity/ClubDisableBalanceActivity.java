/*
 * Paged list of disabled-balance entries with pull-to-refresh and load-more. loadWaterNoList
 * requests currentPage through OrderApi. Its callback records the paging values from the response,
 * replaces or appends rows in waterNoList, sets loadSucceeded and posts to handler. The handler
 * restores the page counter on failure, turns load-more on or off, finishes the gesture with 0 or
 * 1, and creates or refreshes the adapter. Each gesture waits one second before it changes page
 * state and requests again. Tapping a row opens order detail for that row's order id.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.WaterNoAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.entity.WaterNoList;
import cn.britenor.android.youban.response.GetWaterNoListResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 机构停用余额
 */
@EActivity(R.layout.activity_club_disable_balance)
public class ClubDisableBalanceActivity extends BaseActivity {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    ListView listView;
    /**
     * 停用余额service
     */
    private OrderApi waterNoService;
    /**
     * 分页加载标志
     * true 加载成功
     * false 加载失败
     */
    private boolean loadSucceeded;
    /**
     * Both come from the last successful response, and initProgressDialog sets both to 1 before
     * the first request.
     */
    private int totalPages;
    private int currentPage;
    /**
     * Page counter before the pending request, restored when that request fails.
     */
    private int previousPage = 1;
    /**
     * 是否加载下一页
     */
    private boolean isLoadingMore;

    /**
     * 停用余额信息列表
     */
    private List<WaterNoList> waterNoList = new ArrayList<WaterNoList>();
    /**
     * 停用余额信息列表适配器
     */
    private WaterNoAdapter adapter;
    /**
     * Posted to after a finished request, except on token timeout, which never posts, so all list
     * and gesture updates happen here on the thread that created it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Example: at page 2 of 3, load-more sets previousPage to 2 and currentPage to 3. If
            // that request fails, currentPage goes back to 2, so the next load-more asks for page
            // 3 again.
            if (!loadSucceeded) {
                currentPage = previousPage;
            }
            // Load-more is turned off only when the current page equals the total; for example, a
            // result of page 1 of 1 turns it off.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (loadSucceeded) {
                if (isLoadingMore) {
                    // 0 is passed on the success path and 1 on the failure path, each to the call
                    // matching the gesture that started the request.
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is created on the first success; later successes change waterNoList
                // and then only call notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new WaterNoAdapter(ClubDisableBalanceActivity.this,
                            R.layout.item_club_disable_balance, waterNoList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (isLoadingMore) {
                    refreshLayout.loadmoreFinish(1);
                } else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    /**
     * 初始化停用余额页面
     */
    @AfterViews
    void initProgressDialog() {
        showProgress("正在加载...");
        waterNoService = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        previousPage = currentPage;
                        currentPage = 1;
                        isLoadingMore = false;
                        loadWaterNoList();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        isLoadingMore = true;
                        // On the last page no request is sent, and load-more is finished with 0.
                        if (currentPage < totalPages) {
                            previousPage = currentPage;
                            currentPage++;
                            loadWaterNoList();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // These are the start values for the first request, which runs as a refresh because
        // isLoadingMore is still false.
        currentPage = 1;
        totalPages = 1;
        loadWaterNoList();
    }

    /**
     * 加载停用余额信息列表
     */
    private void loadWaterNoList() {
        // Both counters are clamped to at least 1 before the request, so a zero from the server
        // never becomes the page that is asked for.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        waterNoService.getWaterNoList(ClubDisableBalanceActivity.this, UserSession.getToken(ClubDisableBalanceActivity.this), currentPage, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetWaterNoListResponse response = JsonUtils.fromJson(responseBody, GetWaterNoListResponse.class);
                if (response.isSuccess()) {
                    totalPages = response.getTotalPage();
                    currentPage = response.getCurPage();
                    // A refresh clears the list before adding, while load-more appends the new
                    // page's rows after the existing ones.
                    if (!isLoadingMore) {
                        waterNoList.clear();
                    }
                    waterNoList.addAll(response.getData());
                    loadSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else if (response.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubDisableBalanceActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(response.getMsg());
                    loadSucceeded = false;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                loadSucceeded = false;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 返回
     */
    @Click(R.id.rl_back)
    void onBackClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * 点击条目查看停用余额条目详情
     */
    @ItemClick(R.id.listView)
    void onWaterNoClick(int position) {
        ClubOrderManage clubOrderManage = new ClubOrderManage();
        clubOrderManage.setOrderType(1);
        // order_id arrives as a string; parseInt throws NumberFormatException if it is not a
        // decimal integer, and order type 1 is fixed for every row.
        clubOrderManage.setOrderId(Integer.parseInt(waterNoList.get(position).getOrder_id()));
        ClubOrderDetailActivity_.intentBuilder(ClubDisableBalanceActivity.this)
                .extra("clubOrderManage", clubOrderManage)
                .start();
    }

}
