/*
 * Shows a paged list of club activities for one activity type, chosen from a full-screen popup,
 * with pull-to-refresh and load-more. afterViews reads the screen size, starts the type request
 * and the first page request, and installs the refresh listeners. Each page response writes the
 * shared paging fields, loadSuccess and activityData, then posts to updateHandler, which finishes
 * the refresh or load-more gesture and updates the adapter on the main thread. loadingMore decides
 * whether a response replaces or extends the list, and refresh, type changes and the two EventBus
 * sale events all reload from page 1.
 */
package cn.britenor.android.youban.fragment;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubActivityAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.activity.ClubActivityDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.ClubActivityOrSearchResponse;
import cn.britenor.android.youban.response.ClubActivityTypeResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_club_activity_manage_onsale)
public class ClubActivityManageOnSaleFragment extends BaseFragment {

    /**
     * The view fields stay null until the view exists, so they may only be used from afterViews
     * onward.
     */
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    LinearLayout conditionLayout;
    @ViewById
    TextView conditionText;
    @ViewById
    ImageView arrowImage;
    @ViewById
    ListView activityList;
    private ListView filterList;
    private LinearLayout filterContainer;
    /**
     * A null popup means the next condition click builds a new one from typeList.
     */
    private PopupWindow filterPopup;
    private OneLevelFilterAdapter filterAdapter;
    private List<OneLevelFilter> filters;
    /**
     * Screen size is used as the popup's size, so the popup covers the whole screen.
     */
    private int screenWidth;
    private int screenHeight;
    private int selectedFilterIndex;
    private ActivityApi activityApi;
    /**
     * The type id sent with each list request; its default of 0 matches the leading "全部" entry in
     * typeList.
     */
    private int typeId;
    /**
     * The adapter wraps this same list, so clearing or extending it followed by
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<ClubActivityOrSearch> activityData = new ArrayList<ClubActivityOrSearch>();
    private ClubActivityAdapter onSaleAdapter;
    private List<ClubActivityType> typeList = new ArrayList<ClubActivityType>();
    /**
     * Set by the response callback just before it posts to updateHandler, which reads it.
     */
    private boolean loadSuccess;

    /**
     * currentPage is the page to request and becomes the server's page on success; loadedPage is
     * the last page the server confirmed.
     */
    private int totalPages;
    private int currentPage;
    private int loadedPage = 1;
    /**
     * True for load-more, which appends a page; false for refresh, type change or event reload,
     * which replace the list.
     */
    private boolean loadingMore;
    // Applies the result of a page load to the list and the pull-to-refresh state
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (!loadSuccess) {
                // Rolls back a failed load-more: with loadedPage 2, load-more raises currentPage
                // to 3; if that fails, currentPage returns to 2, so the next load-more asks for
                // page 3 again.
                currentPage = loadedPage;
            }
            // With totalPages 3, load-more is switched off once currentPage reaches 3.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (loadSuccess) {
                if (loadingMore) {
                    // The finish calls get 0 after a successful load and 1 after a failed one.
                    refreshLayout.loadmoreFinish(0);
                }else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is created on the first successful load; later loads only notify it.
                if (onSaleAdapter == null) {
                    onSaleAdapter = new ClubActivityAdapter(getActivity(), R.layout.item_club_on_off_sale, activityData);
                    activityList.setAdapter(onSaleAdapter);
                }else {
                    onSaleAdapter.notifyDataSetChanged();
                }
            }else {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(1);
                }else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };

    @AfterViews
    void afterViews(){
        // The progress shown here is dismissed when updateHandler handles the first result.
        showMessage("正在加载");
        // Must run before any popup is built, because showFilter sizes the popup from these
        // values.
        readScreenSize();
        activityApi = new ActivityApiImpl();
        // The type request and the page request run at the same time. A popup opened before the
        // types arrive lists only "全部", and loadTypes drops that popup so it is rebuilt.
        loadTypes();
        currentPage = 1;
        totalPages = 1;
        loadActivities();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Each gesture posts to a new Handler on the calling thread's looper and waits
                // 1000 ms before acting.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // A refresh restarts at page 1 and replaces the list.
                        currentPage = 1;
                        loadingMore = false;
                        loadActivities();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // With currentPage 2 and totalPages 3, page 3 is requested; on the last
                        // page the gesture just finishes with 0 and no request is made.
                        if (currentPage< totalPages) {
                            currentPage ++;
                            loadActivities();
                        }else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    private void loadActivities() {
        // Clamps the counters, so a response that set totalPages to 0 leaves it at 1 here.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        // Requests page currentPage for the selected typeId with the session token; the handler
        // below interprets the JSON body.
        activityApi.getActivityList(getActivity(), 1, currentPage, typeId, "", UserSession.getToken(getActivity()),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        ClubActivityOrSearchResponse clubActivityOrSearchResponse = JsonUtils.fromJson(responseBody, ClubActivityOrSearchResponse.class);
                        if (clubActivityOrSearchResponse.isSuccess()) {
                            totalPages = clubActivityOrSearchResponse.getTotalPage();
                            // The server's page numbers replace the local ones, and loadedPage
                            // keeps them for rolling back a failed load-more.
                            currentPage = clubActivityOrSearchResponse.getCurPage();
                            loadedPage = currentPage;
                            List<ClubActivityOrSearch> dataList = clubActivityOrSearchResponse.getData();
                            // Only a load-more keeps the rows already in the list.
                            if (!loadingMore) {
                                activityData.clear();
                            }
                            activityData.addAll(dataList);
                            loadSuccess = true;
                            // Publishes the server's total count in a SaleCount event so that
                            // other subscribers can show it.
                            EventBus.getDefault().post(new Beans.SaleCount(clubActivityOrSearchResponse.getTotalCount(), -1));
                            updateHandler.sendEmptyMessage(0);
                        }else if (clubActivityOrSearchResponse.isTokenTimeout()) {
                            // An expired token opens the login screen and finishes every activity,
                            // and no result is posted to updateHandler.
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else {
                            ToastUtils.showShort(clubActivityOrSearchResponse.getMsg());
                            loadSuccess = false;
                            updateHandler.sendEmptyMessage(0);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // A connection failure takes the same path as a server error, so
                        // updateHandler rolls back the page number and reports failure.
                        ToastUtils.showShort("服务器连接失败");
                        loadSuccess = false;
                        updateHandler.sendEmptyMessage(0);
                    }
                }
        );
    }

    private void loadTypes() {
        // Index 0 is the local "全部" entry with id 0, and server types follow it, so popup row i
        // matches typeList index i.
        typeList.clear();
        ClubActivityType clubActivityType = new ClubActivityType(0, "全部");
        typeList.add(clubActivityType);
        activityApi.getActivityType(getActivity(), UserSession.getToken(getActivity()),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        ClubActivityTypeResponse clubActivityTypeResponse = JsonUtils.fromJson(responseBody, ClubActivityTypeResponse.class);
                        if (clubActivityTypeResponse.isSuccess()) {
                            // Only a non-empty server list is appended. Any existing popup is
                            // discarded so that the next click rebuilds it with the full list.
                            if (clubActivityTypeResponse.getData() != null && clubActivityTypeResponse.getData().size() != 0) {
                                typeList.addAll(clubActivityTypeResponse.getData());
                                if (filterPopup != null) {
                                    filterPopup.dismiss();
                                    filterPopup = null;
                                }
                            }
                            if (typeList != null && typeList.size()>0) {
                                // The label returns to the first entry, which matches typeId's
                                // default of 0 but does not reset a typeId chosen earlier.
                                conditionText.setText(typeList.get(0).getTypeName());
                            }
                        }else if (clubActivityTypeResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else {
                            ToastUtils.showShort(clubActivityTypeResponse.getMsg());
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // On failure typeList keeps only the leading entry, so the popup offers
                        // just "全部".
                        BaseFragment.reportError(error);
                    }
                }
        );
    }

    @Click(R.id.ll_select_by_condition)
    void onConditionClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_by_condition:
                // The arrow points up only when the popup is about to show; the popup's dismiss
                // listener points it down again.
                if (filterPopup == null || !filterPopup.isShowing()) {
                    arrowImage.setImageResource(R.mipmap.arrows_up);
                }
                // toggleFilter builds the popup when none exists, so later clicks reuse it until
                // the types arrive, and a show call follows every click.
                toggleFilter();
                // showAsDropDown with a gravity argument exists from API 19; older versions place
                // the popup at the top-left of the window instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    filterPopup.showAsDropDown(conditionLayout, 0, 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    filterPopup.showAtLocation(conditionLayout, Gravity.TOP | Gravity.START, 0, 0);
                }
                break;
        }
    }

    @ItemClick(R.id.lv_on_sale)
    void onActivityItemClick(final int position) {
        LogUtils.debug("sadasd:" + activityData.get(position).toString());
        // The clicked position indexes activityData directly, and the item is passed to the detail
        // screen together with type 101.
        ClubActivityDetailActivity_.intent(getActivity()).extra("clubActivityOrSearch", activityData.get(position)).extra("type", 101).start();
    }

    private void toggleFilter() {
        // An existing popup is only dismissed and kept for reuse; the caller shows it again right
        // after.
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            showFilter();
        }
    }

    private void showFilter() {
        // Inflated without a parent because the PopupWindow owns the view.
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // Full-screen and focusable, so the popup receives the back key handled below.
        filterPopup = new PopupWindow(popupView, screenWidth, screenHeight, true);
        filterPopup.setFocusable(true);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back dismisses the popup and consumes the key; all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterPopup.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the popup's root view dismisses it. Returning false leaves
                // the event unconsumed.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                return false;
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.mipmap.arrows_down);
            }
        });
        filterList = (ListView) popupView.findViewById(R.id.lv_onelevelfilter);
        // The filter rows are rebuilt from typeList with the index as id, so a row position maps
        // straight to a typeList entry.
        filters = new ArrayList<>();
        for(int i = 0;i < typeList.size(); i++){
            OneLevelFilter filter = new OneLevelFilter();
            filter.setId("" + i);
            filter.setName(typeList.get(i).getTypeName());
            filters.add(filter);
        }
        filterAdapter = new OneLevelFilterAdapter(getActivity(), R.layout.item_one_level_filter, filters);
        filterList.setAdapter(filterAdapter);
        // Each new popup highlights row 0, even if another type was picked in an earlier popup.
        filterAdapter.setSelectedPosition(0);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                filterAdapter.setSelectedPosition(position);
                String name = filters.get(position).getName();
                conditionText.setText(name);
                // The picked type becomes the query filter, and the list reloads from page 1,
                // replacing its contents.
                typeId = typeList.get(position).getTypeId();
                currentPage = 1;
                loadingMore = false;
                loadActivities();
                filterPopup.dismiss();
            }
        });
    }
    /**
     * Reloads from page 1 when an off-sale event arrives, delivered on the main thread through
     * EventBus.
     */
    public void onEventMainThread(Beans.ActivityOffSaleSuccess activityOffSaleSuccess) {
        currentPage = 1;
        loadingMore = false;
        loadActivities();
    }

    /**
     * An on-sale event triggers the same reload from page 1.
     */
    public void onEventMainThread(Beans.ActivityOnSaleSuccess activityOnSaleSuccess) {
        currentPage = 1;
        loadingMore = false;
        loadActivities();
    }
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics from the resources replace the instance created on the line above.
        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }
}
