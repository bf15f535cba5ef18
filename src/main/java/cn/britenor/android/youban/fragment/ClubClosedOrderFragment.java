/*
 * Shows a paged list of club orders in a pull-to-refresh list, loaded once the fragment's views
 * exist and it is visible. Each fetch goes through requestOrdersOnline or requestOrdersOffline,
 * chosen by UserSession.isClubRale. Both write the shared fields orders, totalPages, currentPage,
 * loadedPage and requestSucceeded, then post to handler. handler uses those fields to update the
 * adapter, the load-more switch and the refresh or load-more indicator. Pull-to-refresh and order
 * change events reload page 1 and replace the list, while load-more fetches the next page and
 * appends it.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubOrderDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.adapter.ClubOrderManageAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseLazyLoadFragment;
import cn.britenor.android.youban.response.ClubOrderManageResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_club_order_manage)
public class ClubClosedOrderFragment extends BaseLazyLoadFragment {

    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    PullableListView orderList;

    /**
     * Backing list for the adapter, which is built over this same instance. It is cleared on
     * page-1 loads and appended to on load-more, so a list position indexes straight into it.
     */
    private List<ClubOrderManage> orders = new ArrayList<>();
    private ClubOrderManageAdapter adapter;
    private OrderApi orderApi;
    /**
     * Set once the annotated views are bound; loadData does nothing before that.
     */
    private boolean viewReady;
    /**
     * Set only after a successful response. A failed first load leaves it false, so loadData can
     * run setupOrderList again the next time it is called.
     */
    private boolean dataLoaded;
    /**
     * Written by every response path that posts to handler; handler reads it to choose the success
     * or failure outcome.
     */
    private boolean requestSucceeded;

    private int totalPages;
    private int currentPage;
    /**
     * Last page the server reported, starting at 1. A failed request rolls currentPage back to
     * this value.
     */
    private int loadedPage = 1;
    /**
     * True for load-more and false for refresh, first load or an event reload. It decides whether
     * results are appended or replace the list, and which indicator is finished.
     */
    private boolean loadingMore;

    /**
     * Runs once the views are bound. It marks them ready and tries the first load, since
     * visibility may already have been granted.
     */
    @AfterViews
    void initProgressDialog() {
        viewReady = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // All three must hold: views bound, fragment visible, and no successful load yet.
        if (viewReady && userVisible && !dataLoaded) {
            setupOrderList();
        }
    }

    /**
     * Shows the loading message and creates orderApi, which also lets onEventMainThread start
     * reloading. It then installs the pull listeners and requests page 1.
     */
    private void setupOrderList() {
        showMessage("正在加载...");
        orderApi = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The Handler posts to the looper of the thread calling onRefresh and runs the
                // reload one second later. Resetting to page 1 with loadingMore cleared makes the
                // response replace the list.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        if(UserSession.isClubRale(getActivity())) {//判断俱乐部等级
                            requestOrdersOnline();
                        }else{
                            requestOrdersOffline();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Example: with currentPage 2 and totalPages 3, page 3 is requested. At
                        // currentPage 3 no request is made and the footer closes at once with code
                        // 0.
                        if (currentPage < totalPages) {
                            currentPage++;
                            if(UserSession.isClubRale(getActivity())) {//判断俱乐部等级
                                requestOrdersOnline();
                            }else{
                                requestOrdersOffline();
                            }
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Seed both to 1 so the first request asks for page 1 and the clamps in the request
        // methods change nothing.
        currentPage = 1;
        totalPages = 1;
        if(UserSession.isClubRale(getActivity())) {//判断俱乐部等级
            requestOrdersOnline();
        }else{
            requestOrdersOffline();
        }
    }

    //线上加载
    private void requestOrdersOnline(){
        // Clamp so an unset or zero page never goes into the request.
        if (currentPage < 1) currentPage = 1;
        if (totalPages < 1) totalPages = 1;
        // The response arrives in the HttpResponseHandler. Every path except token timeout posts
        // to handler, which then finishes the indicator.
        orderApi.getOrderList(getContext(), 5, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody,
                        ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded = true;
                    // Adopt the server's paging so later load-more checks and the can-load-more
                    // switch use its numbers. loadedPage keeps that page as the rollback point.
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;

                    // A refresh or first load replaces the rows, while load-more keeps them and
                    // appends.
                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());

                    requestSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else {
                    // On token timeout the login screen opens and all activities are finished;
                    // nothing is posted to handler.
                    if(clubOrderManageResponse.isTokenTimeout()){
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    }else{
                        requestSucceeded = false;
                        ToastUtils.showShort(clubOrderManageResponse.getMsg());
                        handler.sendEmptyMessage(0);
                    }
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

    //离线加载
    private void requestOrdersOffline(){
        if (currentPage < 1) currentPage = 1;
        if (totalPages < 1) totalPages = 1;
        orderApi.getClubOrderList(getContext(), 5, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody,
                        ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded = true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;

                    if (!loadingMore) {
                        orders.clear();
                    }
                    orders.addAll(clubOrderManageResponse.getData());

                    requestSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else {
                    if(clubOrderManageResponse.isTokenTimeout()){
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    }else{
                        requestSucceeded = false;
                        ToastUtils.showShort(clubOrderManageResponse.getMsg());
                        handler.sendEmptyMessage(0);
                    }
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

    /**
     * Applies the outcome of a finished request to the views, reading the fields the response
     * callbacks just set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            dismissProgress();

            if (!requestSucceeded) {
                // Example: loadedPage is 2 and load-more raised currentPage to 3. If that request
                // fails, currentPage returns to 2, so the next pull asks for page 3 again.
                currentPage = loadedPage;
            }

            // Load-more stays enabled only while the current page is not the last one; for
            // example, page 3 of 3 disables it.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }

            if (requestSucceeded) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }

                // The adapter is built on the first success. Later successes only notify it,
                // because it shares the orders list.
                if (adapter == null) {
                    adapter = new ClubOrderManageAdapter(getActivity(), R.layout.item_club_order_manage,
                            orders);
                    orderList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Failure closes the same indicator that was opened, with code 1 instead of the 0
                // used on success.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(1);
                } else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    /**
     * The position indexes orders directly, because the adapter shows that same list.
     */
    @ItemClick(R.id.lv_order_manage)
    void onOrderClick(int position) {
        ClubOrderDetailActivity_.intentBuilder(this)
                .extra("clubOrderManage", orders.get(position))
                .start();
    }

    /**
     * An order change event reloads page 1 and replaces the list, whether or not this fragment is
     * visible. Before the first load has started it does nothing, since that load fetches page 1.
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        if (orderApi == null) {
            return;
        }
        currentPage = 1;
        loadingMore = false;
        if(UserSession.isClubRale(getActivity())) {//判断俱乐部等级
            requestOrdersOnline();
        }else{
            requestOrdersOffline();
        }
    }

}
