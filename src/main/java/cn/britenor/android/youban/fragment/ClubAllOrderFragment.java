/*
 * Shows orders in a pull-to-refresh list, fetching them page by page, and starts loading only once
 * its views are ready and it is visible. The first load installs the refresh and load-more
 * listeners and requests page 1. Each request goes through loadOnline or loadOffline, chosen by
 * UserSession.isClubRale. The network callbacks store the outcome and page numbers in fields and
 * post to resultHandler, which ends the pull gesture and updates the adapter. An order-change
 * event reloads page 1.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubOrderDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.adapter.ClubOrderManageAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.ClubOrderManage;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseLazyLoadFragment;
import cn.britenor.android.youban.response.ClubOrderManageResponse;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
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
 * The layout fragment_club_order_manage supplies the list and refresh views, which
 * ClubAllOrderFragment_ binds to the fields below.
 */
@EFragment(R.layout.fragment_club_order_manage)
public class ClubAllOrderFragment extends BaseLazyLoadFragment {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    PullableListView listView;

    private ClubOrderManageAdapter adapter;
    private OrderApi orderService;

    /**
     * Loading begins only when viewsReady and userVisible are both true and dataLoaded is false,
     * whichever of views or visibility comes last.
     */
    private boolean viewsReady;
    /**
     * Set true by the first successful response; from then on loadData starts nothing, so later
     * fetches come only from gestures or order-change events.
     */
    private boolean dataLoaded;
    /**
     * Outcome of the latest request, written by the network callbacks and read by resultHandler.
     */
    private boolean requestSucceeded;

    /**
     * Page count reported by the server; it is reset to 1 before the first request and raised to
     * at least 1 before each fetch.
     */
    private int totalPages;
    /**
     * Page to request next; after a success it is replaced by the server's curPage.
     */
    private int currentPage;
    /**
     * Last page that loaded; a failed request sets currentPage back to it. Example: page 2 is
     * shown, load-more asks for 3 and fails, so currentPage returns to 2 and the next load-more
     * asks for 3 again.
     */
    private int loadedPage = 1;
    /**
     * True for load-more, where the response is appended and loadmoreFinish is called. False for
     * refresh, where orders is cleared first and refreshFinish is called.
     */
    private boolean loadingMore;
    private List<ClubOrderManage> orders = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. The network callbacks post here so that results are applied on that
     * thread.
     */
    private Handler resultHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the progress shown by showMessage in initRefreshAndLoad; the token-timeout
            // branches post no message, so they never reach this step.
            dismissProgress();
            if (!requestSucceeded) {
                currentPage = loadedPage;
            }
            // Load-more is turned off once the last page is loaded: with totalPages 3, currentPage
            // 3 disables it, while currentPage 2 keeps it on.
            if (currentPage==totalPages) {
                refreshLayout.setCanLoadMore(false);
            }else{
                refreshLayout.setCanLoadMore(true);
            }
            if (requestSucceeded){
                if (loadingMore){
                    // 0 is passed after a success and 1 after a failure, to whichever of the two
                    // gestures started the request.
                    refreshLayout.loadmoreFinish(0);
                }else{
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is built on the first success and given orders; later successes only
                // call notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ClubOrderManageAdapter(getActivity(),R.layout.item_club_order_manage,orders);
                    listView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }else{
                if (loadingMore){
                    refreshLayout.loadmoreFinish(1);
                }else{
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    @AfterViews
    void initProgressDialog() {
        viewsReady = true;
        loadData();
    }

    @Override
    protected void loadData() {
        if (viewsReady && userVisible && !dataLoaded) {
            initRefreshAndLoad();
        }
    }

    private void initRefreshAndLoad(){
        showMessage("正在加载...");
        // orderService is created here, so until this point onEventMainThread returns without
        // fetching.
        orderService = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        if (UserSession.isClubRale(getActivity())){
                            loadOnline();
                        }else {
                            loadOffline();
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
                        // Asks for the next page only while one remains; otherwise the gesture is
                        // ended at once with 0 and no request is made.
                        if (currentPage < totalPages) {
                            currentPage += 1;
                            if (UserSession.isClubRale(getActivity())){
                                loadOnline();
                            }else{
                                loadOffline();
                            }
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Starting both counters at 1 means a load-more before the first response finishes at
        // once, without sending a request.
        currentPage = 1;
        totalPages = 1;
        // true selects getOrderList (loadOnline) and false selects getClubOrderList (loadOffline).
        // The same choice is repeated in each listener and in onEventMainThread.
        if (UserSession.isClubRale(getActivity())){
            loadOnline();
        }else {
            loadOffline();
        }
    }

    private void loadOnline() {
        // Clamping keeps the requested page at 1 or more, even after a response that reported 0
        // pages.
        if (currentPage < 1) currentPage = 1;
        if (totalPages < 1) totalPages = 1;
        orderService.getOrderList(getContext(), 0, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(s, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded=true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    // The server's curPage and totalPage replace the local values, and loadedPage
                    // records the page that actually arrived.
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;
                    // A refresh clears orders before adding, so the list holds page 1 only, while
                    // a load-more appends to the pages already shown.
                    if (!loadingMore) orders.clear();
                    orders.addAll(clubOrderManageResponse.getData());
                    requestSucceeded=true;
                    resultHandler.sendEmptyMessage(0);
                }else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                }else{
                    requestSucceeded=false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    resultHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A transport failure is handled like an error response: a toast, then
                // resultHandler restores currentPage from loadedPage.
                requestSucceeded=false;
                ToastUtils.showShort("连接服务器失败");
                resultHandler.sendEmptyMessage(0);
            }
        });
    }

    private void loadOffline() {
        if(currentPage<1) currentPage=1;
        if(totalPages<1) totalPages=1;
        // Same flow as loadOnline, but it calls getClubOrderList.
        orderService.getClubOrderList(getContext(), 0, currentPage, UserSession.getToken(getContext()), new HttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(s, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()) {
                    dataLoaded=true;
                    totalPages = clubOrderManageResponse.getTotalPage();
                    currentPage = clubOrderManageResponse.getCurPage();
                    loadedPage = currentPage;
                    if(!loadingMore) orders.clear();
                    orders.addAll(clubOrderManageResponse.getData());
                    requestSucceeded=true;
                    resultHandler.sendEmptyMessage(0);
                }else if (clubOrderManageResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                }else{
                    requestSucceeded=false;
                    ToastUtils.showShort(clubOrderManageResponse.getMsg());
                    resultHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                requestSucceeded=false;
                ToastUtils.showShort("连接服务器失败");
                resultHandler.sendEmptyMessage(0);
            }
        });
    }

    @ItemClick(R.id.lv_order_manage)
    void openOrderDetail(int position) {
        ClubOrderDetailActivity_.intentBuilder(this).extra("clubOrderManage", orders.get(position)).start();
    }

    /**
     * Event handler that reloads page 1 when an order change is posted, replacing the current
     * list. Before the first load has started it does nothing, since that load fetches page 1.
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        if (orderService == null) {
            return;
        }
        // Setting loadingMore to false makes the response clear orders and refill the list from
        // page 1.
        currentPage = 1;
        loadingMore = false;
        if (UserSession.isClubRale(getActivity())) {
            loadOnline();
        } else {
            loadOffline();
        }
    }
}
