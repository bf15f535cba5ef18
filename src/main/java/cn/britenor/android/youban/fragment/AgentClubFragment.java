/*
 * Shows a club's activity list and its dynamics feed in one ListView, switched by four tabs: a
 * type filter chosen from a popup, new goods, dynamics, and a profit sort whose order flips on
 * repeat taps. Each tab tap or pull gesture sets the paging fields and calls loadActivities or
 * loadDynamics. Each reply fills the shared list, and its onFinish posts a message to handler,
 * which sets the load-more state, ends the gesture and binds the matching adapter. Fields carry
 * state between these steps: curPage, totalPage and loadedPage track paging, hasData carries the
 * latest result to handler, and the static lastTab records which tab the last finished load
 * belonged to. Header data and the activity type list load alongside, and the type list feeds the
 * filter popup.
 */
package cn.britenor.android.youban.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AgentClubActivitySearchActivity_;
import cn.britenor.android.youban.activity.ClubDynamicDetailActivity_;
import cn.britenor.android.youban.activity.ClubShelveActivityDetailActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.adapter.AgentClubActivityAdapter;
import cn.britenor.android.youban.adapter.DynamicAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.entity.ClubVisitors;
import cn.britenor.android.youban.entity.Dynamic;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.AgentClubActivityResponse;
import cn.britenor.android.youban.response.ClubActivityTypeResponse;
import cn.britenor.android.youban.response.GetClubVisitorsResponse;
import cn.britenor.android.youban.response.GetDynamicListResponse;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.ClubApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.impl.ClubApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 我的俱乐部
 */
@EFragment(R.layout.fragment_agent_club)
public class AgentClubFragment extends BaseFragment {
    /**
     * Message codes posted by the load callbacks, so handler knows which list and adapter to bind.
     */
    private static final int MSG_ACTIVITIES_LOADED = 201;
    private static final int MSG_DYNAMICS_LOADED = 202;
    /**
     * Tab codes passed to the load methods as their tag and kept in lastTab; a reply appends only
     * when its tag matches lastTab during a load-more.
     */
    private static final int TAB_DEFAULT = 101;
    private static final int TAB_NEW_GOODS = 102;
    private static final int TAB_DYNAMIC = 103;
    private static final int TAB_PROFITS = 104;
    /**
     * Static, so every instance of this fragment shares it and it outlives a recreated fragment.
     * It is set in each load's onFinish, not on tap, so it names the tab whose load last finished.
     */
    private static int lastTab = TAB_DEFAULT;

    @ViewById PullToRefreshLayout refreshLayout;
    @ViewById RelativeLayout titleLayout;
    @ViewById SimpleDraweeView avatarView;
    @ViewById TextView clubNameView;
    @ViewById ImageView titleIconView;
    @ViewById LinearLayout tabLayout;
    @ViewById TextView typeTextView;
    @ViewById ImageView typeArrowView;
    @ViewById TextView newGoodsTextView;
    @ViewById TextView newGoodsUnreadTextView;
    @ViewById TextView dynamicTextView;
    @ViewById TextView dynamicsUnreadTextView;
    @ViewById TextView profitsTextView;
    @ViewById ImageView profitsArrowView;
    @ViewById ListView listView;

    private int screenWidth;
    private int screenHeight;
    private int pendingCount;
    /**
     * Profit sort state: empty while another tab is active, then "up" or "down"; onClick
     * alternates it and updateTabs resets it.
     */
    private String profitOrder;
    /**
     * Heights measured once in loadInitialData and used to place the filter popup below the tab
     * row.
     */
    private int titleHeight;
    private int tabHeight;

    private AgentClubActivityAdapter activityAdapter;
    private DynamicAdapter dynamicAdapter;
    private ClubApi dynamicService;
    private ActivityApi activityService;
    private List<AgentClubActivity> activities = new ArrayList<>();
    private List<Dynamic> dynamics = new ArrayList<>();
    /**
     * Type entries for the filter popup; loadActivityTypes clears it and seeds the "全部" entry
     * before the server's types arrive.
     */
    private List<ClubActivityType> activityTypes = new ArrayList<>();
    /**
     * Type id sent with each activity request; only a filter row pick sets it from a type, and the
     * other activity tabs reset it to 0.
     */
    private int filterTypeId;
    private int keywordUnused;
    private String keyword = "";

    private ListView filterListView;
    private OneLevelFilterAdapter filterAdapter;
    private List<OneLevelFilter> filterItems;
    private LinearLayout filterContainer;
    /**
     * Built on the first filter tap and then kept; loadActivityTypes nulls it after new types
     * arrive, so the next tap rebuilds it with them.
     */
    private PopupWindow filterPopup;

    /**
     * Order selector sent with each activity request: 0 after a filter row pick, 1 for new goods,
     * 3 while profitOrder is "up" and 2 while it is "down".
     */
    private int lastSelectedPosition;
    /**
     * totalPage and curPage are copied from each successful reply, and loadedPage keeps the last
     * page that actually loaded, so handler can roll curPage back after a failed load.
     */
    private int totalPage;
    private int curPage;
    private int loadedPage = 1;
    /**
     * refreshing is true only until the first pull-to-refresh; while it is true, handler skips
     * refreshFinish and loadmoreFinish because no gesture is pending. loadingMore makes the next
     * reply append rather than replace.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Which list is on screen. It is set by tab taps and by a dynamics push, and read to pick the
     * loader on refresh and to drop late activity replies.
     */
    private boolean showingDynamics;
    /**
     * Result of the latest load, written by onSuccess or onFailure and read by handler; a token
     * timeout leaves it unchanged.
     */
    private boolean hasData;

    /**
     * Runs on the main thread after each load's onFinish, so it can touch views. It reads hasData
     * and the paging fields the reply callback just set, so it expects onFinish to come after
     * onSuccess or onFailure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After a failed load, curPage rolls back to the last page that loaded. Example: pages
            // 1 and 2 of 3 loaded, and a load-more raises curPage to 3 and fails. curPage returns
            // to 2, so 2 != 3 keeps load-more on, and the next pull asks for page 3 again.
            if (!hasData) {
                curPage = loadedPage;
            }
            // Load-more is offered only while pages remain; a one-page result (1 == 1) turns it
            // off.
            if (curPage == totalPage)
                refreshLayout.setCanLoadMore(false);
            else
                refreshLayout.setCanLoadMore(true);

            switch (msg.what) {
                case MSG_ACTIVITIES_LOADED:
                    // Which call ends the gesture depends on whether a pull-down or a load-more
                    // started it; the code 0 marks a load that produced data and 1 one that did
                    // not.
                    if (hasData) {
                        if (!refreshing)
                            if (!loadingMore)
                                refreshLayout.refreshFinish(0);
                            else
                                refreshLayout.loadmoreFinish(0);

                        // The adapter is made once over the activities list, which the callbacks
                        // refill in place, so setting it on the ListView again shows the new rows.
                        if (activityAdapter == null)
                            activityAdapter = new AgentClubActivityAdapter(getActivity(), R.layout.item_club_agent_fragment, activities);
                        listView.setAdapter(activityAdapter);
                    } else {
                        if (!refreshing)
                            if (!loadingMore)
                                refreshLayout.refreshFinish(1);
                            else
                                refreshLayout.loadmoreFinish(1);
                    }
                    break;
                case MSG_DYNAMICS_LOADED:
                    if (hasData) {
                        if (!refreshing)
                            if (!loadingMore)
                                refreshLayout.refreshFinish(0);
                            else
                                refreshLayout.loadmoreFinish(0);

                        // Same pattern for dynamics; whether this adapter is bound is also what
                        // onItemClick checks to tell which list is showing.
                        if (dynamicAdapter == null)
                            dynamicAdapter = new DynamicAdapter(getActivity(), R.layout.item_club_dynamics, dynamics);
                        listView.setAdapter(dynamicAdapter);
                    } else {
                        if (!refreshing)
                            if (!loadingMore)
                                refreshLayout.refreshFinish(1);
                            else
                                refreshLayout.loadmoreFinish(1);
                    }
                    break;

            }
        }
    };

    /**
     * Runs once the views are injected. The services are created first because loadInitialData
     * calls them right away.
     */
    @AfterViews
    void initProgressDialog() {
        dynamicService = new ClubApiImpl();
        activityService = new ActivityApiImpl();

        // 默认初始状态
        refreshing = true;
        // refreshing, set just above, keeps handler from ending a gesture that never started for
        // this first load.
        loadInitialData();

        // Both gesture callbacks wait 1000 ms on a new main-thread Handler before loading. They
        // clear refreshing, so handler ends the gesture once the reply is in.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        refreshing = false;
                        // A pull-down restarts at page 1 and also reloads the header data and type
                        // list. The current list is chosen by showingDynamics and reloaded with
                        // lastTab, so the active filter or sort stays.
                        curPage = 1;
                        loadingMore = false;

                        loadVisitors();
                        loadActivityTypes();
                        if (showingDynamics) loadDynamics(lastTab);
                        else loadActivities(lastTab);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        refreshing = false;
                        loadingMore = true;
                        // With no page left, nothing is requested and the gesture is ended here,
                        // since no handler message will come.
                        if (curPage < totalPage) {
                            curPage++;

                            if (showingDynamics) loadDynamics(lastTab);
                            else loadActivities(lastTab);
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    /**
     * Fills the header and loads the default tab. The views are not laid out yet, so their heights
     * are measured with UNSPECIFIED specs to get their natural heights for popup placement.
     */
    private void loadInitialData() {
        initScreenSize();
        // Shows the session's club name at once; loadVisitors later overwrites it with the
        // server's.
        clubNameView.setText(UserSession.getUser(getActivity()).getClubName());

        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleLayout.measure(width, height);
        tabLayout.measure(width, height);
        // 获取到控件的高度
        titleHeight = titleLayout.getMeasuredHeight();
        tabHeight = tabLayout.getMeasuredHeight();

        loadVisitors();
        loadActivityTypes();
        // Page state starts at 1 of 1 until the first reply reports the real totals.
        curPage = 1;
        totalPage = 1;
        loadActivities(TAB_DEFAULT);
    }

    /**
     * Fetches the header data for the avatar and club name, and also saves the head picture URL
     * under "club_shop_icon" in shared preferences. A timed-out token sends the user to login and
     * closes every activity.
     */
    private void loadVisitors() {
        dynamicService.getClubVisitors(getActivity(), UserSession.getToken(getActivity()), 2, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GetClubVisitorsResponse clubVisitorsResponse = JsonUtils.fromJson(s, GetClubVisitorsResponse.class);
                if (clubVisitorsResponse.isSuccess()) {
                    ClubVisitors clubVisitors = clubVisitorsResponse.getData();

                    SharedPrefs.putString(getActivity(), "club_shop_icon", clubVisitors.getUserHeadpic());
                    ImageLoader.display(avatarView, clubVisitors.getUserHeadpic(), R.mipmap.default_user_icon,
                            R.mipmap.default_user_icon, R.mipmap.default_user_icon, true, 10.0F);
                    clubNameView.setText(clubVisitors.getClubName());
                } else if (clubVisitorsResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(clubVisitorsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort(R.string.connected_server_error);
            }
        });
    }

    /**
     * The list is reset to the single "全部" entry before the request, so while the request is out,
     * and if it fails, the filter offers only that entry.
     */
    private void loadActivityTypes() {
        activityTypes.clear();
        ClubActivityType clubActivityType = new ClubActivityType(0, "全部");
        activityTypes.add(clubActivityType);

        activityService.getAgentActivityType(getActivity(), UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ClubActivityTypeResponse clubActivityTypeResponse = JsonUtils.fromJson(s, ClubActivityTypeResponse.class);
                if (clubActivityTypeResponse.isSuccess()) {
                    if (clubActivityTypeResponse.getData() != null && clubActivityTypeResponse.getData().size() != 0) {
                        activityTypes.addAll(clubActivityTypeResponse.getData());
                        // A popup built from the old list is dismissed and dropped, so the next
                        // filter tap builds rows from the new types.
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                            filterPopup = null;
                        }
                    }
                    // The label goes back to the first entry whenever the types reload.
                    if (activityTypes.size() > 0)
                        typeTextView.setText(activityTypes.get(0).getTypeName());
                } else if (clubActivityTypeResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(clubActivityTypeResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String t, Throwable e) {
                ToastUtils.showShort("服务器就连接失败");
            }
        });
    }

    /**
     * Requests one page of activities for curPage with the current keyword, order selector and
     * type id. tag names the tab asking and becomes lastTab when the load finishes.
     */
    private void loadActivities(final int tag) {
        // Clamped to at least 1 because callers may reset only some of these fields;
        // onEventMainThread, for one, sets curPage but not totalPage.
        if (curPage < 1) curPage = 1;
        if (totalPage < 1) totalPage = 1;

        activityService.getAgentClubActivityList(getActivity(), UserSession.getToken(getActivity()), keyword, lastSelectedPosition,
                filterTypeId, curPage, new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s) {
                        // A reply that comes once the dynamics show (a dynamics push opens them
                        // while the first load is out) is dropped, here and in onFinish.
                        if (showingDynamics) return;
                        AgentClubActivityResponse agentClubActivityResponse = JsonUtils.fromJson(s, AgentClubActivityResponse.class);

                        if (agentClubActivityResponse.isSuccess()) {
                            totalPage = agentClubActivityResponse.getTotalPage();
                            curPage = agentClubActivityResponse.getCurPage();
                            loadedPage = curPage;

                            // Appends only for a load-more on the same tab. Example: the new-goods
                            // tab shows page 1 (lastTab 102). A load-more with tag 102 appends
                            // page 2, while a tap on profits (tag 104) or any fresh load clears
                            // the list first.
                            if (tag != lastTab || !loadingMore) {
                                activities.clear();
                            }
                            activities.addAll(agentClubActivityResponse.getData());
                            hasData = true;
                        } else if (agentClubActivityResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showShort(agentClubActivityResponse.getMsg());
                            hasData = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                        ToastUtils.showShort("服务器连接失败");
                        hasData = false;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (showingDynamics) return;
                        // Recording the tab here keeps lastTab in step with the rows actually in
                        // the list.
                        lastTab = tag;

                        handler.sendEmptyMessage(MSG_ACTIVITIES_LOADED);
                    }

                });
    }

    /**
     * Same flow as loadActivities for the dynamics feed, paged by curPage only. It has no
     * showingDynamics check, so its reply is bound whenever it arrives.
     */
    private void loadDynamics(final int tag) {
        if (curPage < 1) curPage = 1;
        if (totalPage < 1) totalPage = 1;
        dynamicService.getDynamicList(getActivity(), curPage, UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GetDynamicListResponse getDynamicListResponse = JsonUtils.fromJson(s, GetDynamicListResponse.class);

                if (getDynamicListResponse.isSuccess()) {
                    totalPage = getDynamicListResponse.getTotalPage();
                    curPage = getDynamicListResponse.getCurPage();
                    loadedPage = curPage;

                    // Same append rule: only a load-more on the same tab keeps the earlier pages.
                    if (tag != lastTab || !loadingMore) {
                        dynamics.clear();
                    }
                    dynamics.addAll(getDynamicListResponse.getData());
                    hasData = true;
                } else if (getDynamicListResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(getDynamicListResponse.getMsg());
                    hasData = false;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort("服务器连接失败");
                hasData = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lastTab = tag;

                handler.sendEmptyMessage(MSG_DYNAMICS_LOADED);
            }
        });
    }

    /**
     * Handles the search entry and the four tabs. The KITKAT target covers the gravity overload of
     * showAsDropDown, which is reached only on API 19 and above.
     */
    @Click({R.id.rl_search, R.id.ll_select_by_condition, R.id.ll_club_new_goods_up, R.id.ll_club_dynamic, R.id.ll_club_profits})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void onClick(View view) {
        // A tab's load is a fresh one, which replaces the list instead of appending to it.
        loadingMore = false;
        switch (view.getId()) {
            case R.id.rl_search:
                AgentClubActivitySearchActivity_.intent(this).start();
                break;
            case R.id.ll_select_by_condition:
                updateTabs(TAB_DEFAULT);
                // The open arrow is shown only when the popup is not already up.
                if (filterPopup == null || !filterPopup.isShowing())
                    typeArrowView.setImageResource(R.mipmap.csjx02);
                // toggleFilter dismisses an existing popup without dropping it, so the show call
                // below displays it again at freshly read screen positions.
                toggleFilter();
                int[] lc = new int[2];
                titleLayout.getLocationOnScreen(lc);
                int[] lr = new int[2];
                tabLayout.getLocationOnScreen(lr);
                // Both branches put the popup's top at the bottom of the tab row, or just below
                // the title when the tab row sits at or above the title's bottom. Example: title
                // at y 50 with height 100, tab row at y 300 with height 80. The gap 300-150 is
                // positive, so below API 19 the screen y is 380, and on 19+ the offset below the
                // title is 380-150 = 230. With the tab row at y 120, the values are 230 and 80.
                if (Build.VERSION.SDK_INT < 19) { // 4.4以下
                    int hh;
                    if (lr[1] - (lc[1] + titleHeight) > 0)
                        hh = lr[1] + tabHeight;
                    else
                        hh = lc[1] + titleHeight + tabHeight;
                    filterPopup.showAtLocation(tabLayout, Gravity.TOP | Gravity.START, 0, hh);
                } else { // 4.4及以上
                    int hh = 0;
                    if (lr[1] - (lc[1] + titleHeight) > 0)
                        hh = (lr[1] + tabHeight) - (lc[1] + titleHeight);
                    else
                        hh = tabHeight;
                    // This showAsDropDown overload with a gravity exists only from API 19, hence
                    // the version split.
                    filterPopup.showAsDropDown(titleLayout, 0, hh, Gravity.CENTER_HORIZONTAL);
                }
                break;
            case R.id.ll_club_new_goods_up:
                updateTabs(TAB_NEW_GOODS);
                // New goods clears the type filter and uses selector 1.
                filterTypeId = 0;
                lastSelectedPosition = 1;
                curPage = 1;
                totalPage = 1;

                showingDynamics = false;
                loadActivities(TAB_NEW_GOODS);
                break;
            case R.id.ll_club_dynamic:
                updateTabs(TAB_DYNAMIC);
                curPage = 1;
                totalPage = 1;

                // Set before the request, so an activity reply that is still pending is dropped.
                showingDynamics = true;
                loadDynamics(TAB_DYNAMIC);
                break;
            case R.id.ll_club_profits:
                // 支持点击事件的切换
                curPage = 1;
                totalPage = 1;
                // The first tap selects the tab, and updateTabs sets profitOrder to "up" with its
                // arrow. Later taps alternate the order, each with its own arrow and selector value.
                if (profitOrder == null || "".equals(profitOrder)) {
                    updateTabs(TAB_PROFITS);
                    filterTypeId = 0;
                    lastSelectedPosition = 3;
                } else if ("up".equals(profitOrder)) {
                    profitsArrowView.setImageResource(R.mipmap.lirui02);
                    profitOrder = "down";
                    filterTypeId = 0;
                    lastSelectedPosition = 2;
                } else {
                    profitsArrowView.setImageResource(R.mipmap.lirui01);
                    profitOrder = "up";
                    filterTypeId = 0;
                    lastSelectedPosition = 3;
                }
                // Cleared before loading, so the handler binds the activity adapter and this reply
                // is not dropped.
                showingDynamics = false;
                loadActivities(TAB_PROFITS);
                break;
            default:
                break;
        }
    }

    @ItemClick(R.id.lv_distribution_club)
    void onItemClick(int position) {
        // The position indexes whichever list is currently shown, so the bound adapter decides
        // which list is read.
        if (dynamicAdapter != null && listView.getAdapter() == dynamicAdapter) {
            ClubDynamicDetailActivity_.intent(getContext())
                    .extra("dynamicId", dynamics.get(position).getDynamicId())
                    .start();
        } else {
            ClubShelveActivityDetailActivity_
                    .intent(getActivity())
                    .extra("agentClubActivity", activities.get(position))
                    .extra("type", 105)
            .start();
        }
    }

    /**
     * Either dismisses the existing popup, keeping the field set, or builds the first one; the
     * caller shows it afterwards in both cases.
     */
    private void toggleFilter() {
        if (filterPopup != null)
            filterPopup.dismiss();
        else
            createFilterPopup();
    }

    /**
     * Builds the popup from the current type list. The back key and any touch that reaches the
     * content view dismiss it, and every dismissal restores the closed arrow.
     */
    private void createFilterPopup() {
        final View left_right = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);
        filterPopup = new PopupWindow(left_right, screenWidth, screenHeight, true);
        // Full screen width and only as tall as its rows; focusable so the back key reaches the
        // content view.
        filterPopup = new PopupWindow(left_right, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setFocusable(true);
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterPopup.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeArrowView.setImageResource(R.mipmap.csjx01);
            }
        });
        filterListView = (ListView) left_right.findViewById(R.id.lv_onelevelfilter);
        filterItems = new ArrayList<>();
        // A copy, because loadActivityTypes clears and refills activityTypes while requests are
        // out; reading the live list on click could index a different or shorter list than the
        // rows shown.
        final List<ClubActivityType> shownTypes = new ArrayList<>(activityTypes);
        // The filter rows mirror activityTypes as it stands when the popup is first built. A row's
        // position is also its index into shownTypes, and its id is that index as text.
        for (int i = 0; i < activityTypes.size(); i++) {
            OneLevelFilter s = new OneLevelFilter();
            s.setId("" + i);
            s.setName(activityTypes.get(i).getTypeName());
            filterItems.add(s);
        }
        filterAdapter = new OneLevelFilterAdapter(getActivity(), R.layout.item_one_level_filter, filterItems);
        filterListView.setAdapter(filterAdapter);
        //init selection
        filterAdapter.setSelectedPosition(0);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                filterAdapter.setSelectedPosition(position);
                String name = filterItems.get(position).getName();
                typeTextView.setText(name);
                // A type pick returns to the default tab with selector 0, the row's type id, page
                // 1 and a fresh, non-appending load.
                lastSelectedPosition = 0;
                filterTypeId = shownTypes.get(position).getTypeId();
                curPage = 1;
                totalPage = 1;
                loadingMore = false;

                showingDynamics = false;
                loadActivities(TAB_DEFAULT);

                filterPopup.dismiss();
            }
        });
    }

    /**
     * Resets all four labels and both arrows to their idle look and clears profitOrder, then marks
     * the chosen tab. Because every call clears profitOrder, after leaving the profits tab the
     * next profits tap starts again at "up".
     */
    private void updateTabs(int type) {
        typeTextView.setTextColor(getResources().getColor(R.color.color_font_normal));
        newGoodsTextView.setTextColor(getResources().getColor(R.color.color_font_normal));
        dynamicTextView.setTextColor(getResources().getColor(R.color.color_font_normal));
        profitsTextView.setTextColor(getResources().getColor(R.color.color_font_normal));

        typeArrowView.setImageResource(R.mipmap.csjx03);
        profitsArrowView.setImageResource(R.mipmap.lirui01);
        profitOrder = "";

        switch (type) {
            case TAB_DEFAULT:
                typeTextView.setTextColor(getResources().getColor(R.color.color_title));
                typeArrowView.setImageResource(R.mipmap.csjx01);
                break;
            case TAB_DYNAMIC:
                dynamicTextView.setTextColor(getResources().getColor(R.color.color_title));
                break;
            case TAB_NEW_GOODS:
                newGoodsTextView.setTextColor(getResources().getColor(R.color.color_title));
                break;
            case TAB_PROFITS:
                profitsTextView.setTextColor(getResources().getColor(R.color.color_title));
                profitsArrowView.setImageResource(R.mipmap.lirui01);
                profitOrder = "up";
                break;
            default:
                break;
        }
    }

    /**
     * Called for a Beans.AgentClubActivityChange event. It reloads page 1 of the last tab, but only while
     * activities, not dynamics, are on screen.
     */
    public void onEventMainThread(Beans.AgentClubActivityChange agentClubActivityOnsale) {
        // Page 1 replaces the list. lastTab keeps the tab, so the order selector and type id
        // fields are reused as they stand.
        refreshing = false;
        curPage = 1;
        loadingMore = false;

        if (!showingDynamics) loadActivities(lastTab);
    }

    /**
     * Caches the screen size in pixels; the width sizes the filter popup.
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The push flag is read only when the fragment becomes visible. It is cleared after one
        // switch, so a later show stays on the user's tab.
        if (!hidden) {
            boolean canOpenDynamic = SharedPrefs.getBoolean(getActivity(), "push_type_dynamics");
            if (canOpenDynamic) {
                updateTabs(TAB_DYNAMIC);
                curPage = 1;
                totalPage = 1;

                showingDynamics = true;
                loadDynamics(TAB_DYNAMIC);
                SharedPrefs.putBoolean(getActivity(), "push_type_dynamics", false);
            }
        }
    }
}
