/*
 * Searches orders by keyword and shows them in a pull-to-refresh list that pages through server
 * results. A search tap, a pull-to-refresh, a load-more and an order-change event each set
 * currentPage and loadingMore. Each then calls one of two loaders, chosen by the orderType extra.
 * Each loader sends a page request, and the reply callback updates the paging fields and the
 * orders list before posting message 0 to handler. Handler closes the refresh or load-more spinner
 * and builds or refreshes the adapter. Each loader also posts a message right after queuing its
 * request, so handler runs once before the reply as well.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.ClubOrderManageAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.ClubOrderManageResponse;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_search)
public class OrderSearchActivity extends BaseActivity {

    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    EditText searchInput;
    @ViewById
    ListView listView;

    /**
     * Created in initRefresh, which runs from the after-views method, so it is null until the
     * views are bound.
     */
    private OrderApi service;

    /**
     * Holds every loaded page in order: a new search or refresh clears it and load-more appends to
     * it. It is cleared and refilled in place, never reassigned, and it is the list the adapter is
     * built with.
     */
    private List<ClubOrderManage> orders = new ArrayList<>();

    /**
     * Page count from the last successful reply; the loaders raise it to 1 when it is below 1, so
     * before any reply it is 1.
     */
    private int totalPages;
    /**
     * Page being requested or last shown; set to 1 before a fresh load and incremented by
     * load-more.
     */
    private int currentPage;
    /**
     * Last page the server confirmed; handler rolls currentPage back to it after a failed reply.
     * Example: on page 2 of 3, load-more sets currentPage to 3; if that request fails, currentPage
     * returns to 2, so the next load-more asks for page 3 again.
     */
    private int loadedPage = 1;

    /**
     * True when the pending request appends a page, false when it replaces the list. It decides
     * whether the reply clears orders and whether the load-more or the refresh spinner is closed.
     */
    private boolean loadingMore;

    /**
     * Outcome of the latest reply; handler reads it to choose success status 0 or failure status 1
     * for the spinner.
     */
    private boolean requestSuccess;

    /**
     * Trimmed search-box text taken at the last search tap; refresh, load-more and order-change
     * reloads reuse it, and before the first tap it is null.
     */
    private String keyword;

    private ClubOrderManageAdapter adapter;
    /**
     * Values expected in the type extra. Any other value, including the 0 left when the extra is
     * absent, makes every load path skip its request.
     */
    static final int TYPE_CLUB_ORDER = 101;
    static final int TYPE_ORDER_LIST = 102;
    @Extra("type")
    int orderType;

    @AfterViews
    void initProgressDialog() {
        // Registered here and unregistered in onDestroy, so Beans.OrderChange events reload the list
        // only while this screen is alive.
        EventBus.getDefault().register(this);
        initRefresh();
    }

    @ItemClick(R.id.lv_search)
    void onOrderItemClick(int position) {
        // The clicked order itself is passed on as the clubOrderManage extra.
        ClubOrderDetailActivity_.intentBuilder(OrderSearchActivity.this).extra("clubOrderManage", orders.get(position)).start();
    }

    private void initRefresh() {
        service = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Built on the main thread inside the callback; the empty message is delayed by
                // one second, so the reload starts one second after the gesture.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Refresh always restarts from page 1 and replaces the list.
                        currentPage = 1;
                        loadingMore = false;
                        if (orderType == TYPE_CLUB_ORDER) {
                            loadClubOrders();
                        } else if (orderType == TYPE_ORDER_LIST) {
                            loadUserOrders();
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
                        // Example: with totalPages 3 and currentPage 1, two pulls fetch pages 2
                        // and 3; a third pull makes no request and closes the spinner with status
                        // 0.
                        if (currentPage < totalPages) {
                            // 能够加载更多
                            currentPage++;
                            if (orderType == TYPE_CLUB_ORDER) {
                                loadClubOrders();
                            } else if (orderType == TYPE_ORDER_LIST) {
                                loadUserOrders();
                            }
                        } else {
                            // 已经是最后一页
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    @Click({R.id.rl_back, R.id.rl_search})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_search:
                // Handler dismisses this dialog when it runs on the message the loader posts right
                // after queuing the request.
                showProgress("正在加载");
                // The keyword is captured only here; an empty box gives an empty keyword, which is
                // sent as is.
                keyword = searchInput.getText().toString().trim();
                currentPage = 1;
                loadingMore = false;
                if (orderType == TYPE_CLUB_ORDER) {
                    loadClubOrders();
                }
                if (orderType == TYPE_ORDER_LIST) {
                    loadUserOrders();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for every message: what 0 after a reply, and what 101 or 102 right
     * after a request is queued. Each message dismisses progress, decides whether more can load,
     * and closes the spinner using the current requestSuccess and loadingMore.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dismissProgress();

            // Only the reply (what 0) restores the page; the message sent when the request is queued does not.
            if (msg.what == 0 && !requestSuccess) {
                currentPage = loadedPage;
            }

            // Example: a reply saying page 3 of 3 turns load-more off; page 2 of 3 keeps it on.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }

            // Both cases do the same work. The adapter is created on the first successful reply
            // and only notified after that.
            switch (orderType) {
                case TYPE_CLUB_ORDER:
                    if (requestSuccess) {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(0);
                        } else {
                            refreshLayout.refreshFinish(0);
                        }
                        if (adapter == null) {
                            adapter = new ClubOrderManageAdapter(OrderSearchActivity.this, R.layout.item_club_order_manage, orders);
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
                    break;
                case TYPE_ORDER_LIST:
                    if (requestSuccess) {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(0);
                        } else {
                            refreshLayout.refreshFinish(0);
                        }
                        if (adapter == null) {
                            adapter = new ClubOrderManageAdapter(OrderSearchActivity.this, R.layout.item_club_order_manage, orders);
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
                    break;
            }

        }
    };

    /**
     * Clamps both page fields to at least 1, so the first request asks for page 1 and the
     * load-more check works before any reply.
     */
    private void loadClubOrders() {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        // Sends the keyword, the page and the session token; the reply body is parsed as
        // ClubOrderManageResponse.
        service.searchOrderList(OrderSearchActivity.this, keyword, currentPage, UserSession.getToken(OrderSearchActivity.this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {

                    // The server's page numbers replace the local ones, so currentPage follows the
                    // page actually returned, and loadedPage records it for rollback.
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;

                    // 如果是刷新，先清理数据
                    if (!loadingMore) {
                        orders.clear();
                    }

                    orders.addAll(clubOrderManageResponse.getData());

                    requestSuccess = true;
                    handler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(OrderSearchActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    requestSuccess = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                requestSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
        // Posted at once, before the reply arrives; because what is 101 rather than 0, handler
        // does not roll back currentPage.
        handler.sendEmptyMessage(TYPE_CLUB_ORDER);
    }

    private void loadUserOrders() {
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        // Same flow as loadClubOrders, but it calls searchClubOrderList and tags the immediate
        // handler message with 102.
        service.searchClubOrderList(OrderSearchActivity.this, keyword, currentPage, UserSession.getToken(OrderSearchActivity.this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {

                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;

                    // 如果是刷新，先清理数据
                    if (!loadingMore) {
                        orders.clear();
                    }

                    orders.addAll(clubOrderManageResponse.getData());

                    requestSuccess = true;
                    handler.sendEmptyMessage(0);
                } else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(OrderSearchActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    requestSuccess = false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                requestSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
        handler.sendEmptyMessage(TYPE_ORDER_LIST);
    }

    /**
     * Any Beans.OrderChange event on the bus reloads page 1 with the last keyword. Runs on the main
     * thread because of the onEventMainThread name.
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        currentPage = 1;
        loadingMore = false;
        if (orderType == TYPE_CLUB_ORDER) {
            loadClubOrders();
        } else if (orderType == TYPE_ORDER_LIST) {
            loadUserOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in the after-views method.
        EventBus.getDefault().unregister(this);
    }
}
