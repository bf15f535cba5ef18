/*
 * Shows a club's unverified orders in a pull-to-refresh list that loads one page at a time. The
 * first load waits until the views exist and the fragment is visible. It then picks one of two
 * order-list requests by the session's club role, and pull-down, load-more and order-change events
 * reuse the same pair. Each response updates the paging fields and the shared orders list, then
 * posts to messageHandler, which ends the running animation, toggles further loading and binds or
 * refreshes the adapter. Tapping a row opens that order's detail screen.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubOrderManageAdapter;
import cn.britenor.android.youban.activity.ClubOrderDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.fragment.base.BaseLazyLoadFragment;
import cn.britenor.android.youban.response.ClubOrderManageResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.PullableListView;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 协会用户订单管理-未审核
 * Title : ClubUnVerifyOrderFragment
 *
 */
@EFragment(R.layout.fragment_club_order_manage)
public class ClubUnVerifyOrderFragment extends BaseLazyLoadFragment {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    PullableListView listView;
    /**
     * Created on the first successful load and backed by orders itself, so later changes to that
     * list appear after notifyDataSetChanged.
     */
    private ClubOrderManageAdapter adapter;
    /**
     * Only cleared and appended to, never reassigned, because the adapter holds this same
     * instance.
     */
    private List<ClubOrderManage> orders = new ArrayList<>();
    private OrderApi orderApi;
    /**
     * Set once views are injected; until then loadData does nothing, since loadOrders uses
     * refreshLayout.
     */
    private boolean viewReady;
    private boolean dataLoaded;//数据是否已加载
    private boolean loadSucceeded;//是否加载成功
    private int totalPages;
    /**
     * The page being requested: load-more raises it before the request, and a failed request rolls
     * it back to loadedPage.
     */
    private int currentPage;
    private int loadedPage = 1;//最后一次成功加载的页码
    /**
     * Decides whether a successful page replaces or extends orders, and which finish call ends the
     * animation.
     */
    private boolean loadingMore;//是否加载更多

    /**
     * Runs after view injection; if the fragment was already visible, this call performs the
     * deferred first load.
     */
    @AfterViews
    void initProgressDialog() {
        viewReady = true;
        loadData();
    }

    /**
     * 扩展的懒加载方法
     */
    @Override
    protected void loadData() {
        // All three must hold: views injected, fragment visible and no successful load yet. A
        // failed load leaves dataLoaded false, so a later call tries again.
        if (viewReady && userVisible && !dataLoaded) {
            loadOrders();
        }
    }

    /**
     * Creates the API object and refresh listeners, then requests page 1; orderApi being non-null
     * afterwards is how onEventMainThread tells that this has run.
     */
    private void loadOrders() {
        showMessage("正在加载...");

        orderApi = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            // Both refresh actions wait one second through a Handler on the calling thread's
            // looper before they request anything.
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Pull-down restarts at page 1 and clears loadingMore, so the success path
                        // replaces the list instead of appending to it.
                        currentPage = 1;
                        loadingMore = false;
                        if (UserSession.isClubRale(getActivity())) {
                            loadOrdersOnline();
                        } else {
                            loadOrdersOffline();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Example: on page 2 of 3 the counter becomes 3 and that page is appended;
                        // on page 3 of 3 no request is made and the load-more animation ends at
                        // once with result 0.
                        if (currentPage < totalPages) {
                            currentPage++;

                            if (UserSession.isClubRale(getActivity())) {
                                loadOrdersOnline();
                            } else {
                                loadOrdersOffline();
                            }
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Resets paging so the first request asks for page 1 and totalPages is valid before any
        // response arrives.
        currentPage = 1;
        totalPages = 1;
        if (UserSession.isClubRale(getActivity())) {
            loadOrdersOnline();
        } else {
            loadOrdersOffline();
        }
    }

    private void loadOrdersOnline() {
        // Clamps the paging values so a zero or negative page never reaches the request; the
        // offline variant does the same.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        // Members of the club role load through getOrderList and everyone else through
        // getClubOrderList. Both calls pass 2 and the current page.
        orderApi.getOrderList(getContext(), 2, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded = true;
                    // The server's page numbers replace the local ones, and loadedPage records
                    // this page as the rollback target if a later request fails.
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;
                    // A refresh replaces the list; a load-more appends the new page after the rows
                    // already shown.
                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());
                    loadSucceeded = true;
                    messageHandler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    // An expired token sends the user to login and closes every activity;
                    // messageHandler is not posted in this branch.
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    loadSucceeded = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A network failure takes the same UI path as a server error: a toast, then
                // messageHandler with loadSucceeded false.
                loadSucceeded = false;
                ToastUtils.showShort("连接服务器失败");
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Same flow as loadOrdersOnline, differing only in the request method it calls.
     */
    private void loadOrdersOffline() {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        orderApi.getClubOrderList(getContext(), 2, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded = true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;
                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());
                    loadSucceeded = true;
                    messageHandler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    loadSucceeded = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                loadSucceeded = false;
                ToastUtils.showShort("连接服务器失败");
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the view and adapter work
     * after each response runs there.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (!loadSucceeded) {
                // On failure the counter falls back to the last good page. A failed load-more of
                // page 3 after page 2 leaves currentPage at 2, so the next attempt asks for 3
                // again.
                currentPage = loadedPage;
            }
            // Load-more is switched off only when the counter sits exactly on the last page, for
            // example page 3 of 3.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // Finish code 0 marks success and 1 marks failure for whichever animation was running.
            if (loadSucceeded) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is built once over orders; later loads only notify it.
                if (adapter == null) {
                    adapter = new ClubOrderManageAdapter(
                            getActivity(), R.layout.item_club_order_manage, orders);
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

    @ItemClick(R.id.lv_order_manage)
    void onOrderItemClick(int position) {
        // Passes the tapped order itself as the clubOrderManage extra; position indexes orders
        // directly, the same list the adapter shows.
        ClubOrderDetailActivity_.intentBuilder(this)
                .extra("clubOrderManage", orders.get(position))
                .start();
    }

    /**
     * 接收传递过来的值
     * 刷新订单列表
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        // An order-change event reloads from page 1 and replaces the list, the same as a pull-down
        // refresh. Before the first load has run, the lazy load will fetch fresh data anyway.
        if (orderApi == null) {
            return;
        }
        currentPage = 1;
        loadingMore = false;
        if (UserSession.isClubRale(getActivity())) {
            loadOrdersOnline();
        } else {
            loadOrdersOffline();
        }
    }
}
