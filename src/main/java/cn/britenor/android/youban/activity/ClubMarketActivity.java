/*
 * Shows a paged list of market items from the server, with a type filter popup, two sort tabs,
 * purchase and cancel dialogs, and phone dialing per row. Every list request goes through
 * loadClubMarkets, which reads the shared fields curPage, activityType and the two sort flags. Its
 * callback fills clubMarkets and sets hasData, then posts to updateHandler, which ends the refresh
 * or load-more gesture and creates or refreshes the adapter. The @AfterViews method must run
 * first, because it creates api and registers with EventBus; onDestroy undoes that registration.
 * Taps on rows come back through the adapter's listener methods, which index into the same
 * clubMarkets list.
 */
package cn.britenor.android.youban.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubMarketAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ActivityMarketType;
import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.response.ActivityMarketTypeResponse;
import cn.britenor.android.youban.response.ClubMarketResponse;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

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

/**
 *  夜店市场-活动
 */
@EActivity(R.layout.activity_club_market)
public class ClubMarketActivity extends BaseActivity implements ClubMarketAdapter.ClubMarketActionListener {
    /**
     * Tab ids passed to highlightTab. TYPE_CONDITION is also reused, through typeRequestCode, as
     * the permission request code (101).
     */
    private static final int TYPE_CONDITION = 101;
    private static final int TYPE_NEW_GOODS = 102;
    private static final int TYPE_PROFITS = 103;
    private static int defaultType = TYPE_CONDITION;
    /**
     * Filled by readScreenSize and used, with screenWidth, to size the filter popup.
     */
    private int screenHeight;
    private int extraCount;
    /**
     * Set by each list callback before it posts to updateHandler: true only after a successful
     * response, false after an error message or a connection failure.
     */
    private boolean hasData;
    /**
     * Both page fields take the server's values after a successful response, and loadClubMarkets
     * raises them to at least 1 before each request.
     */
    private int totalPage;
    private int curPage;
    /**
     * The last page the server confirmed. After a failed request, updateHandler resets curPage to
     * it, so a failed load-more does not skip a page. For example, with loadedPage 2, load-more
     * moves curPage to 3; if that request fails, curPage returns to 2.
     */
    private int loadedPage = 1;
    /**
     * Chooses whether a successful response replaces or extends clubMarkets, and whether
     * updateHandler ends a refresh or a load-more.
     */
    private boolean loadingMore;
    /**
     * Created by updateHandler on the first successful load and reused after that; the purchase
     * callbacks refresh it after changing a row.
     */
    private ClubMarketAdapter marketAdapter;
    private String keyword;
    /**
     * Shared by both confirmation dialogs. Each new dialog overwrites these fields, and the
     * purchase callbacks dismiss whichever dialog was built last.
     */
    private AlertDialog confirmDialog;
    private TextView dialogContent;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Kept in a field so the permission callbacks can dial the number after the request returns.
     */
    private String phone;

    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    ListView listView;

    @ViewById
    LinearLayout conditionBar;

    @ViewById
    LinearLayout activityTypeBar;

    @ViewById
    TextView titleText;

    @ViewById
    TextView typeText;

    @ViewById
    ImageView conditionArrow;

    @ViewById
    TextView newGoodsText;

    @ViewById
    TextView profitsText;

    @ViewById
    ImageView newGoodsArrow;

    @ViewById
    ImageView profitsArrow;

    /**
     * Sent with every list request. 0 shows the type bar and the 活动 title; 12, 13 and 14 only set
     * other titles. Choosing a filter item replaces it with that type's server id.
     */
    @Extra("activity_type")
    int activityType;

    /**
     * Sort flags: 0 is off, and each tap on a tab cycles 1 and 2. Each sort tab clears the other
     * flag, so at most one of them is nonzero.
     */
    private int newGoodsSort;
    private int profitsSort;
    private ActivityApi api;
    private ListView filterListView;
    private LinearLayout filterLayout;
    private PopupWindow filterPopup;
    private OneLevelFilterAdapter filterAdapter;
    private List<OneLevelFilter> filterItems;
    private int screenWidth;
    /**
     * Filled by loadActivityTypes. Its indexes match the filter popup rows, so a row position maps
     * straight to a type.
     */
    private List<ActivityMarketType> activityTypes = new ArrayList<>();
    /**
     * The same list is handed to the adapter, so appending here and calling notifyDataSetChanged
     * updates the rows; the positions the adapter reports index into it.
     */
    private List<ClubMarket> clubMarkets = new ArrayList<>();

    /**
     * Built on the main thread, so handleMessage runs there even when a network callback posts to
     * it. It always dismisses the progress dialog first.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (!hasData) curPage = loadedPage;
            // Load-more is enabled only while pages remain. For example, totalPage 3 and curPage 3
            // disable it, while curPage 2 enables it.
            if (curPage == totalPage) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (hasData) {
                // The finish calls get 0 when data arrived and 1 when the request failed or
                // returned an error.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The first successful load creates the adapter; later loads only notify it,
                // because clubMarkets was changed in place.
                if (marketAdapter == null) {
                    marketAdapter = new ClubMarketAdapter(ClubMarketActivity.this, R.layout.item_club_market, clubMarkets, ClubMarketActivity.this);
                    listView.setAdapter(marketAdapter);
                } else {
                    marketAdapter.notifyDataSetChanged();
                }
            } else if (loadingMore) {
                refreshLayout.loadmoreFinish(1);
            } else {
                refreshLayout.refreshFinish(1);
            }
        }
    };
    /**
     * Compared against the request code in onRequestPermissionsResult.
     */
    public final int typeRequestCode = TYPE_CONDITION;

    /**
     * Sets up the screen after views are injected. It creates the API client, registers for
     * EventBus events, reads the screen size, and picks the title from activityType. It installs
     * the pull-to-refresh callbacks, then starts the first list load and the type-list load in
     * parallel.
     */
    @AfterViews
    void initProgressDialog() {
        api = new ActivityApiImpl();
        EventBus.getDefault().register(this);
        readScreenSize();
        if (0 == activityType) {
            titleText.setText("活动");
            activityTypeBar.setVisibility(View.VISIBLE);
        } else if (12 == activityType) {
            titleText.setText("机票");
        } else if (13 == activityType) {
            titleText.setText("门票");
        } else if (14 == activityType) {
            titleText.setText("酒店");
        }
        // Both callbacks wait 1000 ms on a new main-thread Handler before they change the paging
        // fields and load.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A refresh always restarts at page 1 in replace mode, so the response
                        // replaces the list.
                        curPage = 1;
                        loadingMore = false;
                        loadClubMarkets();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        if (curPage < totalPage) {// 判断是否存在更多可显示数据
                            curPage++;
                            loadClubMarkets();
                        } else {
                            // No pages are left, so the gesture ends with the success code and no
                            // request is sent.
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Starting values for the first load; loadClubMarkets would raise zeros to 1 anyway.
        curPage = 1;
        totalPage = 1;
        loadClubMarkets();
        loadActivityTypes();
    }

    /**
     * Stores the display's pixel width and height for the popup.
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * Clears activityTypes, then refills it from the server. On success it drops any built popup
     * so the next press of the condition bar rebuilds it from the new types, and it shows the
     * first type's title in the tab. A token timeout opens the login screen and closes all
     * activities; any other error only shows the server message.
     */
    private void loadActivityTypes() {
        activityTypes.clear();
        api.getActivityMarketType(this, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ActivityMarketTypeResponse activityMarketTypeResponse = JsonUtils.fromJson(responseBody, ActivityMarketTypeResponse.class);
                if (activityMarketTypeResponse.isSuccess()) {
                    if (activityMarketTypeResponse.getData() != null && activityMarketTypeResponse.getData().size() != 0) {
                        activityTypes.addAll(activityMarketTypeResponse.getData());
                    }
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                        filterPopup = null;
                    }
                    if (activityTypes.size() > 0)
                        typeText.setText(activityTypes.get(0).getType_title());
                } else if (activityMarketTypeResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubMarketActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(activityMarketTypeResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器就连接失败");
            }
        });
    }


    /**
     * Requests page curPage with the current type and sort flags, passing empty strings for the
     * two text arguments. Every outcome except a token timeout posts to updateHandler, which ends
     * the gesture and the progress dialog.
     */
    private void loadClubMarkets() {
        if (curPage < 1) {
            curPage = 1;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }
        showProgress("正在加载");
        api.getClubMarket(this, UserSession.getToken(this), activityType, "", newGoodsSort, profitsSort, "", curPage, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubMarketResponse clubMarketResponse = JsonUtils.fromJson(responseBody, ClubMarketResponse.class);
                if (clubMarketResponse.isSuccess()) {
                    totalPage = clubMarketResponse.getTotalPage();
                    curPage = clubMarketResponse.getCurPage();
                    loadedPage = curPage;
                    // Load-more appends the new page; any other load replaces the whole list.
                    if (!loadingMore) clubMarkets.clear();
                    clubMarkets.addAll(clubMarketResponse.getData());
                    hasData = true;
                    updateHandler.sendEmptyMessage(0);
                } else if (clubMarketResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubMarketActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(clubMarketResponse.getMsg());
                    hasData = false;
                    updateHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                hasData = false;
                ToastUtils.showShort("连接服务器失败");
                updateHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Handles back, search, the condition filter and the two sort tabs. Each sort tab resets
     * paging to page 1 in replace mode before it reloads.
     */
    @Click({R.id.rl_back, R.id.rl_search, R.id.ll_select_by_condition, R.id.ll_club_new_goods_up, R.id.ll_club_profits})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.rl_search:
                // The search screen gets the same activity_type extra this screen was opened with.
                ClubMarketActivitySearchActivity_.intentFor(this).extra("activity_type", activityType).start();
                break;
            case R.id.ll_select_by_condition:
                highlightTab(TYPE_CONDITION);
                if (filterPopup == null || (filterPopup != null && !filterPopup.isShowing())) {
                    conditionArrow.setImageResource(R.mipmap.csjx02);
                }
                // The first press builds the popup. Later presses dismiss it before it is shown
                // again below the bar. The popup is rebuilt after the type list loads, so it holds
                // the loaded types.
                toggleConditionFilter();
                // showAsDropDown with a gravity argument exists only from API 19; older versions
                // place the popup at the top-left of the bar instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    filterPopup.showAsDropDown(conditionBar, 0, 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    filterPopup.showAtLocation(conditionBar, Gravity.START | Gravity.TOP, 0, 0);
                }
                break;
            case R.id.ll_club_new_goods_up:
                highlightTab(TYPE_NEW_GOODS);
                curPage = 1;
                totalPage = 1;
                loadingMore = false;
                profitsSort = 0;
                // The sort flag cycles 0→1, 1→2, 2→1, and the arrow icon changes with it. For
                // example, three taps starting from 0 give 1, then 2, then 1.
                if (0 == newGoodsSort) {
                    highlightTab(TYPE_NEW_GOODS);
                    newGoodsSort = 1;
                } else if (2 == newGoodsSort) {
                    newGoodsArrow.setImageResource(R.mipmap.lirui02);
                    newGoodsSort = 1;
                } else {
                    newGoodsArrow.setImageResource(R.mipmap.lirui01);
                    newGoodsSort = 2;
                }
                loadClubMarkets();
                break;
            case R.id.ll_club_profits:
                // Mirrors the new-goods tab, except that highlightTab is called only on the tap
                // that turns this sort on from 0.
                curPage = 1;
                totalPage = 1;
                loadingMore = false;
                newGoodsSort = 0;
                if (0 == profitsSort) {
                    highlightTab(TYPE_PROFITS);
                    profitsSort = 1;
                } else if (2 == profitsSort) {
                    profitsArrow.setImageResource(R.mipmap.lirui02);
                    profitsSort = 1;
                } else {
                    profitsArrow.setImageResource(R.mipmap.lirui01);
                    profitsSort = 2;
                }
                loadClubMarkets();
                break;
        }
    }

    /**
     * Resets all three tabs to the normal color and default arrows, then colors the chosen tab.
     * Any other type value leaves all three reset.
     */
    private void highlightTab(int type) {
        typeText.setTextColor(getResources().getColor(R.color.color_font_normal));
        newGoodsText.setTextColor(getResources().getColor(R.color.color_font_normal));
        profitsText.setTextColor(getResources().getColor(R.color.color_font_normal));
        conditionArrow.setImageResource(R.mipmap.csjx03);
        newGoodsArrow.setImageResource(R.mipmap.lirui02);
        profitsArrow.setImageResource(R.mipmap.lirui02);
        switch (type) {
            case TYPE_CONDITION:
                typeText.setTextColor(getResources().getColor(R.color.color_title));
                conditionArrow.setImageResource(R.mipmap.csjx01);
                break;
            case TYPE_NEW_GOODS:
                newGoodsText.setTextColor(getResources().getColor(R.color.color_title));
                newGoodsArrow.setImageResource(R.mipmap.lirui02);
                break;
            case TYPE_PROFITS:
                profitsText.setTextColor(getResources().getColor(R.color.color_title));
                profitsArrow.setImageResource(R.mipmap.lirui02);
                break;
        }
    }

    /**
     * When a popup exists it is only dismissed here, and the caller shows it again right after.
     */
    private void toggleConditionFilter() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            createFilterPopup();
        }
    }

    /**
     * Builds a focusable, full-width popup whose rows are the loaded type titles, with each row's
     * index as its id and row 0 selected. Because the rows are copied from activityTypes, a popup
     * built before the types arrive stays empty until loadActivityTypes discards it.
     */
    private void createFilterPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        filterPopup = new PopupWindow(popupView, screenWidth, screenHeight, true);
        filterPopup = new PopupWindow(popupView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setFocusable(true);
        // The popup takes focus, so the back key reaches this view and closes the popup instead of
        // the activity.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterPopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A touch that reaches the popup's root view closes the popup. Returning false lets the
        // touch go on being handled.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                return false;
            }
        });

        // Dismissing the popup in any way resets the condition arrow icon.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                conditionArrow.setImageResource(R.mipmap.csjx01);
            }
        });
        filterListView = (ListView) popupView.findViewById(R.id.lv_onelevelfilter);
        filterItems = new ArrayList<>();
        for (int i = 0; i < activityTypes.size(); i++) {
            OneLevelFilter filter = new OneLevelFilter();
            filter.setId(i + "");
            filter.setName(activityTypes.get(i).getType_title());
            filterItems.add(filter);
        }
        filterAdapter = new OneLevelFilterAdapter(this, R.layout.item_one_level_filter, filterItems);
        filterListView.setAdapter(filterAdapter);
        filterAdapter.setSelectedPosition(0);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                filterAdapter.setSelectedPosition(position);
                String name = filterItems.get(position).getName();
                typeText.setText(name);
                curPage = 1;
                totalPage = 1;
                loadingMore = false;
                newGoodsSort = 0;
                profitsSort = 0;
                activityType = activityTypes.get(position).getId();
                loadClubMarkets();
                filterPopup.dismiss();
            }
        });
    }

    /**
     * Opens the detail screen with the tapped item and its position.
     */
    @ItemClick(R.id.lv_club_market)
    void openMarketDetail(int position) {
        ClubMarketActivityDetailActivity_.intentBuilder(this).extra("clubMarket", clubMarkets.get(position)).extra("position", position).start();
    }

    @Override
    public void onPurchase(int position) {
        // Passes the row's item and position to the purchase screen; that screen's result comes
        // back through the Distribution event.
        ClubMarketActivityPurchaseActivity_.intent(this).extra("clubMarket", clubMarkets.get(position)).extra("position", position).start();
    }

    @Override
    public void onCancelPurchase(int position) {
        showCancelDialog(position);
    }

    @Override
    public void onPhoneClick(int position) {
        // Asks for CALL_PHONE through Acp. When it is granted, the stored number opens in the
        // dialer through ACTION_DIAL with a tel: URI, so the call is not placed automatically.
        phone = clubMarkets.get(position).getPhone();
        Acp.getInstance(this)
                .request(new AcpOptions.Builder().setPermissions(new String[]{Manifest.permission.CALL_PHONE}).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        ToastUtils.showShort("用户授权失败");
                    }
                });
    }

    /**
     * Opens the dialer with the given number; called from onRequestPermissionsResult.
     */
    public void dialPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Builds a confirmation dialog from a custom layout whose confirm button calls purchaseMarket
     * for the row. The dialog is 90% of the display width, and its height follows the content.
     */
    private void showPurchaseDialog(final int position) {
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) dialogLayout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) dialogLayout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) dialogLayout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseMarket(position);
            }
        });
        // The custom layout is set after show(), because the dialog builds its own content during
        // show() and would replace a layout set earlier.
        confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.show();
        confirmDialog.getWindow().setContentView(dialogLayout);
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int dialogHeight = (int) (d.getHeight() * 0.6);
        // For example, a display 1080 px wide gives a dialog 972 px wide.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same layout and sizing as the purchase dialog; confirm calls cancelPurchase for the row.
     */
    private void showCancelDialog(final int position) {
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) dialogLayout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) dialogLayout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) dialogLayout.findViewById(R.id.btn_dialog_confirm);
        dialogContent.setText("确定取消采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPurchase(position);
            }
        });
        confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.show();
        confirmDialog.getWindow().setContentView(dialogLayout);
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int dialogHeight = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the row's activity id, price and club uid to add a purchase. On success the row's
     * distributionType becomes 1 and the list redraws. onFinish runs after success or failure and
     * closes both the progress dialog and the confirmation dialog.
     */
    private void purchaseMarket(final int position) {
        showProgress("正在加载");
        api.addPurchase(this, UserSession.getToken(this), clubMarkets.get(position).getActivity_id(), clubMarkets.get(position).getActivity_price(),
                clubMarkets.get(position).getClub_uid(), "", new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("采购成功");
                            clubMarkets.get(position).setDistributionType(1);
                            marketAdapter.notifyDataSetChanged();
                        } else if (emptyResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(ClubMarketActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showShort(emptyResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                        confirmDialog.dismiss();
                    }
                });
    }

    /**
     * Drops the purchase by the row's distribution order id. On success distributionType returns
     * to 0; cleanup in onFinish matches purchaseMarket.
     */
    private void cancelPurchase(final int position) {
        showProgress("正在加载");
        api.dropPurchase(this, UserSession.getToken(this), clubMarkets.get(position).getDistribution_order_id(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    ToastUtils.showShort("取消采购成功");
                    clubMarkets.get(position).setDistributionType(0);
                    marketAdapter.notifyDataSetChanged();
                } else if (emptyResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(ClubMarketActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(emptyResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Handles only request code 101 and reads only the first grant result, dialing the stored
     * phone number when it is granted. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == typeRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone(phone);
            } else {
                ToastUtils.showShort("Permission Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A purchase made on the purchase screen reloads the first page, so row states and order ids
     * come from the server.
     */
    public void onEventMainThread(Beans.Distribution clubMarketChange) {
        // Only the page and mode are reset; the chosen type and sort flags stay, so the reload
        // keeps the user's filter.
        curPage = 1;
        loadingMore = false;
        loadClubMarkets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
