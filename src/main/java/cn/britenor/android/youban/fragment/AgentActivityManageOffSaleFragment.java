/*
 * Shows a paged list of activities from getAgentActivityList, lets the user narrow it by activity
 * type from a full-screen popup, and offers a batch-manage mode that puts selected rows on sale or
 * deletes them after a confirmation dialog. Every list request goes through loadActivities. Its
 * HTTP callbacks record the outcome in loadSuccess and the paging fields, then post to
 * updateHandler, which finishes the pull gesture, decides whether more pages may load and creates
 * or refreshes the adapter. Pull-to-refresh, type selection, deletion and the EventBus handlers
 * all set curPage to 1 and loadingMore to false before loading, so the reply replaces the list.
 * Load-more sets loadingMore and advances curPage, so the reply is appended. The type list starts
 * with a local 全部 entry, and the popup rows are built from it index by index.
 */
package cn.britenor.android.youban.fragment;

import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.AgentActivityAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.activity.AgentActivityDetailActivity_;
import cn.britenor.android.youban.activity.AgentActivityManageActivity;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.AgentActivityOrSearchResponse;
import cn.britenor.android.youban.response.ClubActivityTypeResponse;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EFragment(R.layout.fragment_agent_activity_manage_offsale)
public class AgentActivityManageOffSaleFragment extends BaseFragment {

    /**
     * Stays null until the first successful load, when updateHandler creates it; after that it is
     * reused and only notified.
     */
    private AgentActivityAdapter activityAdapter;
    /**
     * Replaced each time showOnSaleDialog runs; the button listeners reach the current dialog
     * through this field.
     */
    private AlertDialog onSaleDialog;//上架AlertDialog
    private TextView onSaleContent;//上架-内容
    private Button onSaleCancel;//上架-取消
    private Button onSaleConfirm;//上架-确定
    /**
     * Replaced on every showDeleteDialog call, in the same way as the on-sale dialog fields.
     */
    private AlertDialog deleteDialog;
    private TextView deleteContent;
    private Button deleteCancel;
    private Button deleteConfirm;

    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    LinearLayout filterLayout;
    @ViewById
    TextView typeNameView;
    @ViewById
    ImageView arrowIcon;
    @ViewById
    ListView listView;
    @ViewById
    LinearLayout normalActionBar;
    @ViewById
    LinearLayout manageActionBar;
    @ViewById
    CheckBox selectAllCheckBox;

    private ListView filterListView;
    private LinearLayout filterContainer;
    /**
     * Built lazily by createFilterPopup and reused on later opens; loadActivityTypes drops it when
     * server types arrive so the next open rebuilds its rows.
     */
    private PopupWindow filterPopup;
    private OneLevelFilterAdapter filterAdapter;
    /**
     * Parallel to activityTypes: row i shows the name of activityTypes entry i.
     */
    private List<OneLevelFilter> filterItems;
    /**
     * Pixel sizes from initScreenSize, used as the filter popup's width and height.
     */
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高
    private int pageSize;
    private boolean manageMode;//管理模式
    private ActivityApi activityApi;
    /**
     * Ids of the selected rows joined with commas, rebuilt on each delete or on-sale click and
     * read later by the dialog confirm handlers.
     */
    private String selectedIds;//选中的产品id集合
    /**
     * Index 0 holds the local 全部 entry added in loadActivityTypes; server types follow in reply
     * order.
     */
    private List<ClubActivityType> activityTypes = new ArrayList<>();
    /**
     * Sent with every list request; 0 until a popup row is picked, then the type id of the
     * matching activityTypes entry.
     */
    private int typeId;
    /**
     * Written by the list callbacks just before they post to updateHandler, which reads it to
     * choose success or failure handling.
     */
    private boolean loadSuccess;
    /**
     * Both are overwritten from each successful reply; curPage is advanced before a load-more
     * request and rolled back by updateHandler if that request fails.
     */
    private int totalPage;
    private int curPage;
    /**
     * Example: with page 2 loaded, a failed request for page 3 sets curPage back to 2, so the next
     * pull asks for page 3 again.
     */
    private int loadedPage = 1;//最后一次成功加载的页码
    /**
     * True makes a successful reply append to activityList; false makes it clear the list first
     * and reset the action bars.
     */
    private boolean loadingMore;//是否正在加载更多
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<AgentActivityOrSearch> activityList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; every list callback posts
     * message 0 here so the view updates run on that thread.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for success and failure alike.
            dismissProgress();
            // A failed request leaves curPage at the page it tried; restoring loadedPage keeps
            // paging aligned with what the list actually holds.
            if (!loadSuccess) {
                curPage = loadedPage;
            }
            // Load-more is turned off only when the current page equals the last page, e.g.
            // curPage 3 of totalPage 3; curPage 2 of 3 keeps it on.
            if (curPage == totalPage) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (loadSuccess) {
                // The pull gesture is ended with 0 on this success branch and 1 on the failure
                // branch, on whichever of refresh or load-more started the request.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The first success creates the adapter over activityList; later ones only notify
                // it, since the list is changed in place.
                if (activityAdapter == null) {
                    activityAdapter = new AgentActivityAdapter(getActivity(), R.layout.item_agent_on_off_sale, activityList);
                    listView.setAdapter(activityAdapter);
                } else {
                    activityAdapter.notifyDataSetChanged();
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

    /**
     * Order matters: activityApi must exist before either request, and the screen size must be
     * known before the popup can be built. Both requests start back to back, so the first list
     * request goes out with typeId 0.
     */
    @AfterViews
    void initViews() {
        showMessage("正在加载");
        activityApi = new ActivityApiImpl();
        initScreenSize();
        loadActivityTypes();
        curPage = 1;
        totalPage = 1;
        loadActivities();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Waits one second on a new Handler, then reloads page 1 in replace mode.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        curPage = 1;
                        loadingMore = false;
                        loadActivities();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // After one second, loads the next page in append mode; if already on the last
                // page it ends the gesture as a success without sending a request.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        if (curPage < totalPage) {
                            curPage++;
                            loadActivities();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        //全选
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Sets every row's select flag to the box state. setChecked fires this only on an
            // actual change, so unchecking in loadActivities or tv_done clears the flags only when
            // the box was checked.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < activityList.size(); i++) {
                    activityList.get(i).setSelect(isChecked);
                }
                activityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests page curPage for typeId, passing 0 and an empty string as the other values along
     * with the session token. Callers choose replace or append by setting loadingMore first; the
     * results reach the screen through updateHandler.
     */
    private void loadActivities() {
        // Page numbers below 1, such as a total of 0 left by an earlier reply, are raised to 1
        // before the request is sent.
        if (curPage < 1) {
            curPage = 1;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }
        activityApi.getAgentActivityList(getActivity(), 0, curPage, typeId, "", UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                AgentActivityOrSearchResponse agentActivityOrSearchResponse = JsonUtils.fromJson(responseBody, AgentActivityOrSearchResponse.class);
                if (agentActivityOrSearchResponse.isSuccess()) {
                    // The reply's own page numbers replace the local ones, and loadedPage records
                    // the page the list now holds.
                    totalPage = agentActivityOrSearchResponse.getTotalPage();
                    curPage = agentActivityOrSearchResponse.getCurPage();
                    loadedPage = curPage;
                    List<AgentActivityOrSearch> dataList = agentActivityOrSearchResponse.getData();
                    // A replacing load empties the list, shows the normal bar, hides the manage
                    // bar and unchecks select-all before the new rows are added.
                    if (!loadingMore) {
                        activityList.clear();

                        // 重置到正常状态
                        normalActionBar.setVisibility(View.VISIBLE);
                        manageActionBar.setVisibility(View.GONE);
                        selectAllCheckBox.setChecked(false);
                        manageMode = false;
                    }
                    activityList.addAll(dataList);
                    // Publishes the reply's total count on every successful page, with -1 as the
                    // first value.
                    EventBus.getDefault().post(new Beans.SaleCount(-1, agentActivityOrSearchResponse.getTotalCount())); //已下架
                    loadSuccess = true;
                    updateHandler.sendEmptyMessage(0);
                } else if (agentActivityOrSearchResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(agentActivityOrSearchResponse.getMsg());
                    loadSuccess = false;
                    updateHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                loadSuccess = false;
                updateHandler.sendEmptyMessage(0);
            }
        });
    }

    @Click({R.id.tv_on_sale, R.id.tv_delete, R.id.ll_select_by_condition, R.id.tv_manage_all, R.id.tv_done, R.id.tv_add_goods})
    void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_by_condition: {
                // The arrow turns up only when the popup is absent or hidden. toggleFilter then
                // either dismisses an existing popup or builds a new one, and the show call below
                // displays it in both cases.
                if (filterPopup == null || !filterPopup.isShowing()) {
                    arrowIcon.setImageResource(R.mipmap.arrows_up);
                }
                toggleFilter();
                // The showAsDropDown overload that takes a gravity exists from API 19; older
                // devices place the popup at the top-start corner of the window holding
                // filterLayout.
                if (Build.VERSION.SDK_INT >= 19) {
                    filterPopup.showAsDropDown(filterLayout, 0, 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    filterPopup.showAtLocation(filterLayout, Gravity.TOP | Gravity.START, 0, 0);
                }
                break;
            }
            case R.id.tv_manage_all: {//批量管理
                // Entering manage mode needs rows; it then sets every row's show flag and redraws.
                if (activityList.size() == 0) {
                    ToastUtils.showShort("列表为空");
                    return;
                }

                normalActionBar.setVisibility(View.GONE);
                manageActionBar.setVisibility(View.VISIBLE);

                //可选择状态
                for (int i = 0; i < activityList.size(); i++) {
                    activityList.get(i).setShow(true);
                }
                activityAdapter.notifyDataSetChanged();
                manageMode = !manageMode;
                break;
            }
            case R.id.tv_done: {//完成
                // Leaving manage mode clears every show flag, and unchecking select-all also
                // clears the select flags if the box was checked.
                normalActionBar.setVisibility(View.VISIBLE);
                manageActionBar.setVisibility(View.GONE);

                //不可选择状态
                for (int i = 0; i < activityList.size(); i++) {
                    activityList.get(i).setShow(false);
                }
                activityAdapter.notifyDataSetChanged();
                selectAllCheckBox.setChecked(false);
                manageMode = !manageMode;
                break;
            }
            case R.id.tv_delete: { //删除选中的活动
                //判断选中的状态
                selectedIds = "";
                for (int i = 0; i < activityList.size(); i++) {
                    if (i + 1 == activityList.size()) {
                        //list循环到最后一个
                        if (activityList.get(i).isSelect()) {
                            selectedIds = selectedIds + activityList.get(i).getActivityId();
                        }
                    } else {
                        if (activityList.get(i).isSelect()) {
                            selectedIds = selectedIds + activityList.get(i).getActivityId() + ",";
                        }
                    }
                }
                if (StringUtils.isEmpty(selectedIds)) {
                    ToastUtils.showShort("请选择需要删除的活动");
                    return;
                }

                showDeleteDialog();
                break;
            }
            case R.id.tv_on_sale: {//上架选中的活动
                //判断选中的状态
                selectedIds = "";
                for (int i = 0; i < activityList.size(); i++) {
                    if (i + 1 == activityList.size()) {
                        //list循环到最后一个
                        if (activityList.get(i).isSelect()) {
                            selectedIds = selectedIds + activityList.get(i).getActivityId();
                        }
                    } else {
                        if (activityList.get(i).isSelect()) {
                            selectedIds = selectedIds + activityList.get(i).getActivityId() + ",";
                        }
                    }
                }
                if (StringUtils.isEmpty(selectedIds)) {
                    ToastUtils.showShort("请选择需要上架的活动");
                    return;
                }
                showOnSaleDialog();
                break;
            }
            case R.id.tv_add_goods: {//发布
                // Posts AddActivity for subscribers, then closes the host activity through its
                // static instance when one is set.
                EventBus.getDefault().post(new Beans.AddActivity());
                if(AgentActivityManageActivity.instance != null){
                    AgentActivityManageActivity.instance.finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets activityTypes to the single local 全部 entry, then appends the server's types on
     * success. A non-empty reply drops any popup already built so its rows come from the longer
     * list on the next open. The label then shows entry 0, the local entry. Failures only show a
     * toast and leave the single entry.
     */
    private void loadActivityTypes() {
        activityTypes.clear();
        ClubActivityType clubActivityType = new ClubActivityType(0, "全部");
        activityTypes.add(clubActivityType);
        activityApi.getAgentActivityType(getActivity(), UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                ClubActivityTypeResponse clubActivityTypeResponse = JsonUtils.fromJson(responseBody, ClubActivityTypeResponse.class);
                if (clubActivityTypeResponse.isSuccess()) {
                    if (clubActivityTypeResponse.getData() != null && clubActivityTypeResponse.getData().size() != 0) {
                        activityTypes.addAll(clubActivityTypeResponse.getData());
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                            filterPopup = null;
                        }
                    }
                    if (activityTypes.size() > 0) {
                        typeNameView.setText(activityTypes.get(0).getTypeName());
                    }
                } else if (clubActivityTypeResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(clubActivityTypeResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器就连接失败");
            }
        });
    }

    @ItemClick(R.id.listView)
    void onActivityItemClick(int position) {
        AgentActivityDetailActivity_.intent(getActivity()).extra("agentActivityOrSearch", activityList.get(position)).extra("type", 104).start();
    }

    /**
     * Shows nothing itself. Callers follow with a show call, so an existing popup is dismissed and
     * then shown again, and a missing one is created.
     */
    private void toggleFilter() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            createFilterPopup();
        }
    }

    /**
     * Builds a focusable, screen-sized popup around the type list. The back key and touches that
     * reach the root view close it, and any dismissal turns the arrow back down. Rows are copied
     * from activityTypes at this moment, so later changes only appear once the popup is rebuilt.
     */
    private void createFilterPopup() {
        final View left_right = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);//  设置view能够接听事件
        filterPopup = new PopupWindow(left_right, screenWidth, screenHeight, true);
        filterPopup.setFocusable(true);

        // The root view is made focusable in touch mode so that it can receive the back key here.
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//  监听手机返回键
                    filterPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Touches the list does not consume fall through to the root, so tapping outside the rows
        // closes the popup; returning false leaves the event unconsumed.
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                return false;
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setImageResource(R.mipmap.arrows_down);
            }
        });

        //activity类型筛选
        filterListView = (ListView) left_right.findViewById(R.id.lv_onelevelfilter);
        filterItems = new ArrayList<OneLevelFilter>();
        // Each row's id is its index as a string, e.g. "2" for activityTypes entry 2, so popup
        // positions and type indexes line up.
        for (int i = 0; i < activityTypes.size(); i++) {
            OneLevelFilter s = new OneLevelFilter();
            s.setId(i + "");
            s.setName(activityTypes.get(i).getTypeName());
            filterItems.add(s);
        }
        filterAdapter = new OneLevelFilterAdapter(getActivity(), R.layout.item_one_level_filter, filterItems);
        filterListView.setAdapter(filterAdapter);
        // Row 0 is highlighted each time the popup is built.
        filterAdapter.setSelected(0);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Picking a row maps its position back to activityTypes for typeId, then reloads
                // page 1 in replace mode and closes the popup.
                filterAdapter.setSelected(position);
                String name = filterItems.get(position).getName();
                typeNameView.setText(name);
                typeId = activityTypes.get(position).getTypeId();
                curPage = 1;
                loadingMore = false;
                loadActivities();
                filterPopup.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation and then sends selectedIds with state 1 to put the rows on sale. The
     * list refreshes through the ActivityOnSaleSuccess event it posts.
     */
    private void showOnSaleDialog() {
        // Each call inflates a fresh layout and dialog and overwrites the on-sale dialog fields.
        LinearLayout onSaleLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agent_verify, null);
        onSaleContent = (TextView) onSaleLayout.findViewById(R.id.tv_dialog_content);
        onSaleCancel = (Button) onSaleLayout.findViewById(R.id.btn_dialog_cancel);
        onSaleConfirm = (Button) onSaleLayout.findViewById(R.id.btn_dialog_confirm);
        onSaleContent.setText("确定上架选中产品？");
        onSaleCancel.setText("取消");
        onSaleConfirm.setText("确定");

        onSaleCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaleDialog.dismiss();
            }
        });
        onSaleConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedIds is read when confirm is pressed, so it holds the ids gathered by the
                // latest on-sale click.
                activityApi.setAgentActivityState(getActivity(), selectedIds, 1, UserSession.getToken(getActivity()),new HttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        EmptyResponse emptyResponse=JsonUtils.fromJson(responseBody,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            // The list is not reloaded directly here; this class's
                            // ActivityOnSaleSuccess handler reloads page 1 when it receives the
                            // event.
                            EventBus.getDefault().post(new Beans.ActivityOnSaleSuccess());
                            ToastUtils.showShort("上架成功");
                            onSaleDialog.dismiss();
                        }else if(emptyResponse.isTokenTimeout()){
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else{
                            ToastUtils.showShort(emptyResponse.getMsg());
                            onSaleDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        onSaleDialog.dismiss();
                    }
                });
            }
        });
        // setContentView comes after show() so the custom layout replaces the content the
        // AlertDialog sets up when it is first shown.
        onSaleDialog = (new AlertDialog.Builder(getActivity())).create();
        onSaleDialog.show();
        onSaleDialog.getWindow().setContentView(onSaleLayout);
        Window dialogWindow = onSaleDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int i1 = (int) (d.getHeight() * 0.6);
        // The width is 90% of the display width, e.g. 1080 px gives 972; the height wraps the
        // content.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks for confirmation and then sends selectedIds for deletion. On success it reloads page 1
     * directly and posts AgentClubActivityChange for other listeners.
     */
    private void showDeleteDialog() {
        LinearLayout deleteLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agent_verify, null);
        deleteContent = (TextView) deleteLayout.findViewById(R.id.tv_dialog_content);
        deleteCancel = (Button) deleteLayout.findViewById(R.id.btn_dialog_cancel);
        deleteConfirm = (Button) deleteLayout.findViewById(R.id.btn_dialog_confirm);
        deleteContent.setText("确定删除选中产品？");
        deleteCancel.setText("取消");
        deleteConfirm.setText("确定");

        deleteCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the selectedIds gathered by the latest delete click when confirm is
                // pressed.
                activityApi.delActivityList(getActivity(), selectedIds, UserSession.getToken(getActivity()),new HttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        EmptyResponse emptyResponse=JsonUtils.fromJson(responseBody,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            ToastUtils.showShort("删除成功");
                            EventBus.getDefault().post(new Beans.AgentClubActivityChange());
                            // Reloads page 1 in replace mode before closing the dialog.
                            curPage = 1;
                            loadingMore = false;
                            loadActivities();
                            deleteDialog.dismiss();
                        }else if(emptyResponse.isTokenTimeout()){
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else{
                            ToastUtils.showShort(emptyResponse.getMsg());
                            deleteDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        deleteDialog.dismiss();
                    }
                });
            }
        });
        // Shown before its content is replaced, as in the on-sale dialog.
        deleteDialog = (new AlertDialog.Builder(getActivity())).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(deleteLayout);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int i1 = (int) (d.getHeight() * 0.6);
        // The width is 90% of the display width; the height wraps the content.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 活动下架成功，刷新界面
     */
    public void onEventMainThread(Beans.ActivityOffSaleSuccess activityOffSaleSuccess){
        // EventBus calls this on the main thread while the fragment is registered; it reloads page
        // 1 and replaces the list.
        curPage = 1;
        loadingMore = false;
        loadActivities();
    }

    /**
     * 管理-上架选中的活动，刷新界面
     */
    public void onEventMainThread(Beans.ActivityOnSaleSuccess activityOnSaleSuccess){
        // Also receives the event posted by this fragment's own on-sale confirm, which is how that
        // action refreshes the list.
        curPage = 1;
        loadingMore = false;
        loadActivities();
    }

    /**
     * 修改活动信息，刷新界面
     */
    public void onEventMainThread(Beans.ActivityPrice agentActivityModify){
        // Same page-1 reload in replace mode, for ActivityPrice events.
        curPage = 1;
        loadingMore = false;
        loadActivities();
    }

    /**
     * 得到屏幕宽高
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes come from the resources' display metrics, in pixels.
        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }
}
