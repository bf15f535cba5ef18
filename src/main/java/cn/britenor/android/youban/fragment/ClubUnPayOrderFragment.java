/*
 * Shows unpaid club orders, fetched with the value 1, in a pull-to-refresh list and reveals
 * llUnpay once loading starts. Loading is lazy: initProgressDialog flags the views ready and
 * loadData runs initPullRefresh only while the fragment is visible and nothing has loaded yet.
 * Refresh, load-more and Beans.OrderChange events set curPage and isLoadMore, then call
 * loadOrdersOnline or loadOrdersOffline by UserSession.isClubRale. The response callbacks write
 * the shared paging fields and orderList and then message handler, which dismisses progress and
 * settles the pull widget and adapter.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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
 * 待付款订单
 */
@EFragment(R.layout.fragment_club_order_manage)
public class ClubUnPayOrderFragment extends BaseLazyLoadFragment{
    @ViewById
    PullToRefreshLayout prlRefresh;
    @ViewById
    PullableListView lvOrderManage;
    @ViewById
    LinearLayout llUnpay;


    /**
     * Built on the first successful load around orderList; since that list is only cleared and
     * refilled, later loads just call notifyDataSetChanged.
     */
    private ClubOrderManageAdapter adapter;
    private OrderApi orderApi;        // service层回调
    private boolean isPrepared;          // 视图是否已初始化
    private boolean isLoaded;       // 数据是否已成功加载过
    private boolean loadSuccess;
    private int totalPage;              // 数据总页数
    private int curPage;              // 待加载的页码数
    private int loadedPage = 1;       // 最后一次成功加载的页码
    /**
     * Marks the request in flight as a load-more, so its response appends rows and handler ends
     * the load-more gesture.
     */
    private boolean isLoadMore;
    private List<ClubOrderManage> orderList = new ArrayList<>();


    /**
     * Main-thread handler run after every finished request: it dismisses progress, rolls paging
     * back on failure, toggles load-more and ends the active gesture.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();

            if (!loadSuccess) {
                // Example: with page 2 loaded, a failed request for page 3 sets curPage back to 2,
                // so the next load-more asks for page 3 again.
                curPage = loadedPage;
            }

            // 判断数据是否加载完
            if (curPage == totalPage){
                // Example: a success reporting page 2 of 2 disables load-more; page 1 of 2 keeps
                // it on.
                prlRefresh.setCanLoadMore(false);
            }else{
                prlRefresh.setCanLoadMore(true);
            }


            // The gesture chosen by isLoadMore is finished with 0 after a success and with 1 after
            // a failure.
            if (loadSuccess) {
                if (isLoadMore){
                    prlRefresh.loadmoreFinish(0);
                }else{
                    prlRefresh.refreshFinish(0);
                }

                if (adapter == null){
                    adapter = new ClubOrderManageAdapter(getActivity(), R.layout.item_club_order_manage, orderList);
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

    @AfterViews
    void initProgressDialog(){
        // Only flags the views as ready; loadData still waits for visibility before fetching.
        isPrepared = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // isLoaded turns true only on a successful response, so a failed first load lets a later
        // call run initPullRefresh again.
        if (isPrepared && userVisible && !isLoaded){
            initPullRefresh();
        }
    }

    /**
     * 初始化动作
     */
    private void initPullRefresh(){
        showMessage("正在加载...");
        // llUnpay is shown as soon as the first load begins; nothing here hides it again.
        llUnpay.setVisibility(View.VISIBLE);
        orderApi = new OrderApiImpl();
        // Both gestures wait 1000 ms on a new Handler before changing paging fields and sending a
        // request.
        prlRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // A refresh restarts at page 1 and replaces the list.
                        curPage = 1;
                        isLoadMore = false;
                        if (UserSession.isClubRale(getActivity())){
                            loadOrdersOnline();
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
                        // At the last page the gesture ends with code 0 and no request goes out;
                        // otherwise curPage is raised first, so handler can roll it back if the
                        // request fails.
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


        curPage = 1;
        // Starting totalPage at 1 means a failed first request leaves curPage and totalPage both
        // at 1, so handler disables load-more.
        totalPage = 1;
        // Reset so the first response clears orderList and finishes as a refresh.
        isLoadMore = false;
        if (UserSession.isClubRale(getActivity())){
            loadOrdersOnline();
        }else{
            loadOrdersOffline();
        }
    }


    /**
     * Requests page curPage of the order list with value 1 and the session token through
     * getOrderList, after flooring both page fields at 1.
     */
    private void loadOrdersOnline(){
        if (curPage < 1){
            curPage = 1;
        }
        if (totalPage < 1){
            totalPage = 1;
        }
        orderApi.getOrderList(getContext(), 1, curPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubOrderManageResponse clubOrderManageResponse = JsonUtils.fromJson(responseBody, ClubOrderManageResponse.class);
                if (clubOrderManageResponse.isSuccess()){
                    isLoaded = true;
                    // The server's paging replaces the local values, and loadedPage keeps the page
                    // for rollback.
                    totalPage = clubOrderManageResponse.getTotalPage();
                    curPage = clubOrderManageResponse.getCurPage();
                    loadedPage = curPage;

                    // Load-more appends; a refresh or first load clears the list first so page 1
                    // replaces the old rows.
                    if (!isLoadMore){
                        orderList.clear();
                    }
                    orderList.addAll(clubOrderManageResponse.getData());

                    // Set before messaging handler, which reads it to choose the success or
                    // failure path.
                    loadSuccess = true;
                    handler.sendEmptyMessage(0);
                }else{
                    // Token timeout opens login and logs out without messaging handler, so
                    // progress and pull state are left as they are in this branch.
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
                // Connection or HTTP failure: paging is not touched here; handler restores curPage
                // from loadedPage.
                loadSuccess = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Same as loadOrdersOnline apart from calling getClubOrderList, with the same value 1 and the
     * same paging rules.
     */
    private void loadOrdersOffline(){
        if (curPage < 1){
            curPage = 1;
        }
        if (totalPage < 1){
            totalPage = 1;
        }
        orderApi.getClubOrderList(getContext(), 1, curPage, UserSession.getToken(getContext()), new HttpResponseHandler() {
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
     * 点击订单
     * @param position
     */
    @ItemClick(R.id.lv_order_manage)
    void lvOrderManageItemClick(int position){
        // position indexes orderList directly, which lines up with the rows because the adapter
        // wraps that same list; the order goes to the detail screen as "clubOrderManage".
        ClubOrderDetailActivity_.intentBuilder(this).extra("clubOrderManage", orderList.get(position)).start();
    }


    /**
     * 订单状态改变后刷新
     * @param orderChange
     */
    public void onEventMainThread(Beans.OrderChange orderChange){
        // A Beans.OrderChange event reloads from page 1 at once and replaces the current list. Before
        // the first load has run, the lazy load will fetch fresh data anyway.
        if (orderApi == null){
            return;
        }
        // Restarting at page 1 with isLoadMore false makes the response replace the whole list.
        curPage = 1;
        isLoadMore = false;
        if (UserSession.isClubRale(getActivity())){
            loadOrdersOnline();
        }else{
            loadOrdersOffline();
        }
    }
}
