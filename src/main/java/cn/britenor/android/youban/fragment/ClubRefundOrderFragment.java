/*
 * Shows one page-by-page list of club orders, fetched with the value 6, in a pull-to-refresh list.
 * Loading starts lazily: initProgressDialog marks the views ready, and loadData runs
 * initPullRefresh only when the fragment is visible and nothing has loaded yet. Refresh, load-more
 * and Beans.OrderChange events set curPage and isLoadMore, then call loadOrdersOnline or
 * loadOrdersOffline depending on UserSession.isClubRale. Each response callback writes the shared
 * paging fields and orderList, then messages handler, which settles the pull widget and adapter
 * from those fields.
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
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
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
 * 社团管理的退款订单页面
 */
@EFragment(R.layout.fragment_club_order_manage)
public class ClubRefundOrderFragment extends BaseLazyLoadFragment{
    @ViewById
    PullToRefreshLayout prlRefresh;
    @ViewById
    PullableListView lvOrderManage;

    private OrderApi orderApi;
    private boolean isPrepared;          // 视图是否已初始化
    private boolean isLoaded;       // 数据是否已成功加载过
    private boolean loadSuccess;
    private int totalPage;              // 数据总页数
    private int curPage;              // 待加载的页码数
    private int loadedPage = 1;       // 最后一次成功加载的页码
    /**
     * True while the request in flight is a load-more, so the response appends to orderList and
     * handler finishes the load-more gesture rather than the refresh.
     */
    private boolean isLoadMore;

    /**
     * Created on the first successful load around orderList itself; because orderList is only
     * cleared and refilled, never reassigned, notifyDataSetChanged is enough after that.
     */
    private ClubOrderManageAdapter adapter;
    private List<ClubOrderManage> orderList = new ArrayList<>();

    /**
     * Main-thread handler that updates the list and pull state after every finished request;
     * loadOrdersOnline and loadOrdersOffline send it an empty message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();

            // A failed load goes back to the last page loaded, so a load-more asks for the one after.
            if (!loadSuccess){
                // Example: with page 2 loaded, a load-more raises curPage to 3; if that request
                // fails curPage drops back to 2, so the next load-more asks for page 3 again.
                curPage = loadedPage;
            }

            // 判断数据是否加载完
            if (curPage == totalPage){
                // Example: after a success reporting page 3 of 3, load-more is switched off; at
                // page 2 of 3 it stays on.
                prlRefresh.setCanLoadMore(false);
            }else{
                prlRefresh.setCanLoadMore(true);
            }


            // Whichever gesture is running, chosen by isLoadMore, is finished with 0 after a
            // success and with 1 after a failure.
            if (loadSuccess) {
                if (isLoadMore){
                    prlRefresh.loadmoreFinish(0);
                }else{
                    prlRefresh.refreshFinish(0);
                }

                if (adapter == null){
                    adapter = new ClubOrderManageAdapter(getActivity(), R.layout.item_club_order_manage,orderList);
                    lvOrderManage.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }

            } else{
                if (isLoadMore){
                    prlRefresh.loadmoreFinish(1);
                }else{
                    prlRefresh.refreshFinish(1);
                }
            }
        }
    };

    /**
     * Runs once the views are bound; it only flags readiness and hands off to loadData, so the
     * first fetch still waits until the fragment is visible.
     */
    @AfterViews
    void initProgressDialog(){
        isPrepared = true;
        loadData();
    }

    /**
     * isLoaded is set only by a successful response, so if the first load fails, a later loadData
     * call runs initPullRefresh again.
     */
    @Override
    protected void loadData() {
        if (isPrepared && userVisible && !isLoaded){
            initPullRefresh();
        }
    }

    /**
     * 初始化动作
     */
    private void initPullRefresh(){
        // The progress shown here is dismissed by handler when a request ends.
        showMessage("正在加载...");
        orderApi = new OrderApiImpl();
        // Both gestures wait 1000 ms on a new Handler before touching the paging fields, so the
        // pull animation shows before the request starts.
        prlRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // A refresh always restarts at page 1 and replaces orderList instead of
                        // appending.
                        curPage = 1;
                        isLoadMore = false;
                        if (UserSession.isClubRale(getActivity())){
                            if (UserSession.isClubRale(getActivity())){
                                loadOrdersOnline();
                            }else{
                                loadOrdersOffline();
                            }
                        }else{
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
                        isLoadMore = true;
                        // With no further page, the gesture ends at once with code 0 and no
                        // request is sent. curPage is raised before the request so that handler
                        // can roll it back on failure.
                        if (curPage < totalPage) {
                            curPage++;
                            if (UserSession.isClubRale(getActivity())) {
                                loadOrdersOnline();
                            } else {
                                loadOrdersOffline();
                            }
                        } else {
                            prlRefresh.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });


        // totalPage starts at 1 so that if the first request fails, handler sees curPage 1 equal
        // to totalPage 1 and turns load-more off.
        curPage = 1;
        totalPage = 1;
        if (UserSession.isClubRale(getActivity())){
            loadOrdersOnline();
        }else{
            loadOrdersOffline();
        }
    }


    /**
     * Requests page curPage of the order list with value 6 and the session token through
     * getOrderList. Both page fields are floored at 1 first, so the request never asks for page 0
     * or below.
     */
    private void loadOrdersOnline(){
        if (curPage < 1){
            curPage = 1;
        }
        if (totalPage < 1){
            totalPage = 1;
        }
        orderApi.getOrderList(getContext(), 6, curPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The server's curPage and totalPage then replace the local values, and loadedPage
                // records the page for rollback.
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()){
                    isLoaded = true;
                    totalPage = clubOrderManageResponse.getTotalPage();
                    curPage = clubOrderManageResponse.getCurPage();
                    loadedPage = curPage;

                    // A refresh clears the list before adding, so page 1 replaces the old rows; a
                    // load-more appends.
                    if (!isLoadMore){
                        orderList.clear();
                    }
                    orderList.addAll(clubOrderManageResponse.getData());

                    // loadSuccess is set before the message is sent so that handler reads this
                    // outcome.
                    loadSuccess = true;
                    handler.sendEmptyMessage(0);
                }else{
                    // On token timeout the login screen opens and the app logs out; this branch
                    // sends no message to handler, so progress and pull state are not updated
                    // here.
                    if (clubOrderManageResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().logout();
                    } else {
                        loadSuccess = false;
                        ToastUtils.showShort(clubOrderManageResponse.getMsg());
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // On a connection or HTTP failure the paging fields are left alone here; handler
                // restores curPage from loadedPage.
                loadSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Same as loadOrdersOnline apart from calling getClubOrderList; the same 6 and the same paging
     * rules apply.
     */
    private void loadOrdersOffline(){
        if (curPage < 1){
            curPage = 1;
        }
        if (totalPage < 1){
            totalPage = 1;
        }
        orderApi.getClubOrderList(getContext(), 6, curPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()){
                    isLoaded = true;
                    totalPage = clubOrderManageResponse.getTotalPage();
                    curPage = clubOrderManageResponse.getCurPage();
                    loadedPage = curPage;

                    if (!isLoadMore){
                        orderList.clear();
                    }
                    orderList.addAll(clubOrderManageResponse.getData());

                    loadSuccess = true;
                    handler.sendEmptyMessage(0);
                }else{
                    if (clubOrderManageResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().logout();
                    } else {
                        loadSuccess = false;
                        ToastUtils.showShort(clubOrderManageResponse.getMsg());
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                loadSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 点击订单进入订单详情
     * @param position
     */
    @ItemClick(R.id.lv_order_manage)
    void lvOrderManageItemClick(int position){
        // position indexes orderList directly, which matches the rows because the adapter wraps
        // that same list; the chosen order goes to the detail screen under the key
        // "clubOrderManage".
        ClubOrderDetailActivity_.intentBuilder(this).extra("clubOrderManage", orderList.get(position)).start();
    }

    /**
     * 订单状态改变后刷新
     * @param orderChange
     */
    public void onEventMainThread(Beans.OrderChange orderChange){
        // Refreshes from page 1 when a Beans.OrderChange event arrives, replacing the current list
        // without the 1000 ms pull delay. Before the first load has run, the lazy load will fetch
        // fresh data anyway.
        if (orderApi == null){
            return;
        }
        curPage = 1;
        isLoadMore = false;
        if (UserSession.isClubRale(getActivity())){
            loadOrdersOnline();
        }else{
            loadOrdersOffline();
        }
    }
}
