/*
 * Shows a paged list of club orders fetched from OrderApi. Load-more appends pages, while refresh,
 * the first load and an order-change event replace the list. Requests go to getOrderList or
 * getClubOrderList depending on UserSession.isClubRale, always with 3 as the second argument. Each
 * callback records its result in requestSucceeded and messages handler, which closes the gesture,
 * rolls back a failed page and binds or updates the adapter.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubOrderManageAdapter;
import cn.britenor.android.youban.activity.ClubOrderDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.fragment.base.BaseLazyLoadFragment;
import cn.britenor.android.youban.response.ClubOrderManageResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * The first load starts only when the views are bound, the fragment is visible and nothing has
 * loaded yet; later loads come from pull gestures or Beans.OrderChange.
 */
@EFragment(R.layout.fragment_club_order_manage)
public class ClubGoingonOrderFragment extends BaseLazyLoadFragment {

    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    PullableListView orderListView;

    /**
     * Mutated in place by clear and addAll; onOrderClick reads it by row position.
     */
    private List<ClubOrderManage> orders = new ArrayList<ClubOrderManage>();
    private ClubOrderManageAdapter adapter;
    /**
     * Remains null until loadOrders first runs; onEventMainThread checks this.
     */
    private OrderApi orderService;

    /**
     * Called after view binding; it marks the views ready and then tries the first load.
     */
    @AfterViews
    void initProgressDialog() {
        viewCreated = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // A failed first load leaves hasLoadedData false, so a later call here tries again.
        if (viewCreated && userVisible && !hasLoadedData) {
            loadOrders();
        }
    }

    private void loadOrders() {
        // Paired with dismissProgress in handler.
        showMessage("正在加载...");
        orderService = new OrderApiImpl();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The work runs 1000 ms later on the looper of the thread that called onRefresh.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Restarting at page 1 with loadingMore false makes a successful reply
                        // replace orders.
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
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Example: at page 1 of 2 this fetches page 2; at page 2 of 2 the gesture
                        // just ends with code 0.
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

        // These values hold until the first reply overwrites them from getCurPage and
        // getTotalPage.
        currentPage = 1;
        totalPages = 1;

        if (UserSession.isClubRale(getActivity())) {
            loadOrdersOnline();
        } else {
            loadOrdersOffline();
        }
    }

    private void loadOrdersOnline() {
        // Raises both counters to at least 1 before the request; a currentPage of 0 is sent as 1.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }

        orderService.getOrderList(getContext(), 3, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    // This success stops loadData from starting another first load.
                    hasLoadedData = true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    // loadedPage is the rollback point handler uses when a later request fails.
                    loadedPage = currentPage;
                    // Load-more appends the new page; every other path starts from an empty list.
                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());
                    requestSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    // This path messages no handler, so the progress message and the gesture are
                    // not closed here.
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    // Treated as a failure: the server text is shown and handler closes the
                    // gesture with code 1.
                    requestSucceeded = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A network failure is reported the same way, with a fixed toast.
                requestSucceeded = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Same flow as loadOrdersOnline, but it goes through getClubOrderList.
     */
    private void loadOrdersOffline() {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }

        // Mirrors loadOrdersOnline, including the argument 3.
        orderService.getClubOrderList(getContext(), 3, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    hasLoadedData = true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;
                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());
                    requestSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    requestSucceeded = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                requestSucceeded = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }

    @ItemClick(R.id.lv_order_manage)
    void onOrderClick(int position) {
        // Opens the detail screen with the order at that row under the "clubOrderManage" extra.
        ClubOrderDetailActivity_.intentBuilder(this).extra("clubOrderManage", orders.get(position)).start();
    }

    private boolean viewCreated;
    private boolean hasLoadedData;
    /**
     * Taken from the server on each success; compared with currentPage to allow or stop load-more.
     */
    private int totalPages;
    private int currentPage;
    /**
     * Starts at 1 and changes only on a successful reply.
     */
    private int loadedPage = 1;
    /**
     * True after onLoadMore until a refresh or an order change resets it.
     */
    private boolean loadingMore;
    private boolean requestSucceeded;

    // Finishes the refresh/load-more state and updates the list after a request
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Example: a failed request for page 4 with loadedPage 3 puts currentPage back to 3.
            if (!requestSucceeded) {
                currentPage = loadedPage;
            }
            // Only equality turns load-more off, for instance page 2 of 2.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (requestSucceeded) {
                // Code 0 tells the layout the request succeeded, and code 1 in the else branch
                // tells it the request failed.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // Created once over orders, and only notified on later successes.
                if (adapter == null) {
                    adapter = new ClubOrderManageAdapter(getActivity(), R.layout.item_club_order_manage, orders);
                    orderListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // The rows shown before the failed request stay as they were.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(1);
                } else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    /**
     * An order-change event reloads page 1 and replaces the list, whether or not the fragment is
     * visible. Before the first load has started it does nothing, since that load fetches page 1.
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        if (orderService == null) {
            return;
        }
        // Resetting loadingMore makes a successful reply replace the list and close a refresh.
        currentPage = 1;
        loadingMore = false;
        if (UserSession.isClubRale(getActivity())) {
            loadOrdersOnline();
        } else {
            loadOrdersOffline();
        }
    }
}
