/*
 * Shows the agent's on-sale activities as a paged list that can be filtered by activity type and
 * acted on in bulk: pin to top, take off sale, or delete. loadActivities requests the page in
 * currentPage for the current typeId. Its callback fills activities, sets loadSucceeded and
 * messages uiHandler, which ends the pull-to-refresh or load-more state and refreshes the adapter.
 * currentPage, loadedPage, totalPages and loadingMore form shared paging state that every trigger
 * sets before calling loadActivities. Manage mode shows checkboxes, and selected ids are collected
 * into selectedIds, which the confirm dialogs read when the user confirms.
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
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.AgentActivityOrSearchResponse;
import cn.britenor.android.youban.response.ClubActivityTypeResponse;
import cn.britenor.android.youban.response.EmptyResponse;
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

@EFragment (R.layout.fragment_agent_activity_manage_onsale)
public class AgentActivityManageOnSaleFragment extends BaseFragment{
    // Type choices for the filter popup. Index 0 is always the local "all" entry with id 0, and
    // server types follow in response order, so a popup row position is also an index into this
    // list.
    private List<ClubActivityType> activityTypes = new ArrayList<ClubActivityType>();
    // Backing list handed to AgentActivityAdapter. It is mutated in place (cleared on a replace
    // load, appended on load-more) and never reassigned, so notifyDataSetChanged alone keeps the
    // adapter in sync.
    private List<AgentActivityOrSearch> activities = new ArrayList<AgentActivityOrSearch>();
    private AgentActivityAdapter adapter;
    private AlertDialog offSaleDialog;
    private TextView offSaleMessageText;
    private Button offSaleCancelButton;
    private Button offSaleConfirmButton;
    private AlertDialog deleteDialog;
    private TextView deleteMessageText;
    private Button deleteCancelButton;
    private Button deleteConfirmButton;
    private int pageSize;
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    LinearLayout filterBar;
    @ViewById
    TextView typeText;
    @ViewById
    ImageView arrowIcon;
    @ViewById
    ListView listView;
    @ViewById
    LinearLayout normalBar;
    @ViewById
    LinearLayout manageBar;
    @ViewById
    CheckBox selectAllBox;
    // Filter popup widgets. filterPopup is null until the first filter click builds it, and it is
    // set back to null when the type list arrives.
    private ListView filterListView;
    private LinearLayout filterLayout;
    private PopupWindow filterPopup;
    private OneLevelFilterAdapter filterAdapter;
    private boolean selectMode;
    private List<OneLevelFilter> filterItems;
    // Popup size in pixels, set once from the display metrics by initScreenSize before any popup
    // is created.
    private int popupWidth;
    private int popupHeight;
    private ActivityApi service;
    // Page to request next. The server's curPage overwrites it on success, and uiHandler rolls it
    // back to loadedPage on failure.
    private int currentPage;
    // Last page number the server confirmed. It starts at 1 so a failed first load rolls back to
    // page 1.
    private int loadedPage = 1;
    // Type id sent with each list request. Its default 0 matches the id of the seeded "all" entry,
    // so the first load is unfiltered.
    private int typeId;
    // Page count reported by the server, kept at 1 or more by loadActivities; load-more is only
    // allowed while currentPage is below it.
    private int totalPages;
    // True when the pending request should append to activities; false makes the success path
    // clear the list and reset manage mode first.
    private boolean loadingMore;
    // Result of the latest list request, written just before uiHandler is messaged and read when
    // the message is handled.
    private boolean loadSucceeded;
    // Comma-joined ids of the selected rows, built by the to-top, off-sale and delete buttons and
    // read later by the dialog confirm handlers.
    private String selectedIds;

    // Runs once the injected views are bound. It fires the type request and the first page request
    // back to back without waiting for either, then installs the refresh and select-all listeners.
    @AfterViews
    void setupViews() {
        showMessage("正在加载");
        service = new ActivityApiImpl();
        initScreenSize();
        loadActivityTypes();
        currentPage=1;
        totalPages=1;
        loadActivities();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Each pull gesture posts a one-second delayed message, so the refresh indicator
                // stays visible at least that long before the request starts.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage=1;
                        loadingMore=false;
                        loadActivities();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore=true;
                        // Example: totalPages 3 and currentPage 3 means no request is made; the
                        // load-more state is closed at once with the success code 0.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadActivities();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // The listener only fires on an actual change of the checked state. It copies that state
        // onto every loaded item, including items whose checkbox is hidden.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i=0; i<activities.size(); i++) {
                    activities.get(i).setSelect(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    // Finishes the refresh or load-more state and updates the list after a page request
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Example: on page 2 of 3, load-more raises currentPage to 3 and the request fails;
            // currentPage falls back to 2, so the next load-more asks for page 3 again.
            if (!loadSucceeded) {
                currentPage = loadedPage;
            }
            // Load-more is switched off only when the confirmed page equals the server's page
            // count, e.g. page 3 of 3.
            if(currentPage==totalPages){
                refreshLayout.setCanLoadMore(false);
            }else{
                refreshLayout.setCanLoadMore(true);
            }
            // Codes passed to refreshFinish and loadmoreFinish are 0 after a successful request
            // and 1 after a failed one, for whichever gesture was active.
            if (loadSucceeded) {
                if(loadingMore){
                    refreshLayout.loadmoreFinish(0);
                }else{
                    refreshLayout.refreshFinish(0);
                }
                // The adapter is built on the first successful load and wraps the shared
                // activities list; later loads only notify it.
                if (adapter == null) {
                    adapter = new AgentActivityAdapter(getActivity(),
                            R.layout.item_agent_on_off_sale, activities);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if(loadingMore){
                    refreshLayout.loadmoreFinish(1);
                }else {
                    refreshLayout.refreshFinish(1);
                }
            }
        }
    };
    // Sends one page request; the callback, not this method, updates the list and paging state.
    private void loadActivities(){
        // Clamps the paging fields so a page below 1 is never requested and the load-more check
        // always has a page count of at least 1.
        if(currentPage<1){
            currentPage=1;
        }
        if(totalPages<1){
            totalPages=1;
        }
        service.getAgentActivityList(getActivity(), 1, currentPage, typeId, "", UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] paramArrayOfHeader, String response) {
                AgentActivityOrSearchResponse agentActivityOrSearchResponse = JsonUtils.fromJson(response,AgentActivityOrSearchResponse.class);
                if(agentActivityOrSearchResponse.isSuccess()){
                    // The server's total and current page replace the local values, so the page
                    // number the server reports wins over the one that was requested.
                    totalPages = agentActivityOrSearchResponse.getTotalPage();
                    currentPage = agentActivityOrSearchResponse.getCurPage();
                    loadedPage = currentPage;
                    List<AgentActivityOrSearch> dataList=agentActivityOrSearchResponse.getData();
                    // A replace load (refresh, filter change, reload after an action) empties the
                    // list and returns to the normal bar with select-all unchecked, so no
                    // selection carries over to the new rows.
                    if(!loadingMore){
                        activities.clear();
                        normalBar.setVisibility(View.VISIBLE);
                        manageBar.setVisibility(View.GONE);
                        selectAllBox.setChecked(false);
                        selectMode = false;
                    }
                    activities.addAll(dataList);
                    // The server's total count goes out on the event bus with each successful
                    // page.
                    EventBus.getDefault().post(new Beans.SaleCount(
                            agentActivityOrSearchResponse.getTotalCount(), -1));
                    loadSucceeded =true;
                    uiHandler.sendEmptyMessage(0);
                }else{
                    // An expired token sends the user to login and finishes all activities; this
                    // branch posts nothing to uiHandler.
                    if(agentActivityOrSearchResponse.isTokenTimeout()){
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    }else{
                        ToastUtils.showShort(agentActivityOrSearchResponse.getMsg());
                        loadSucceeded =false;
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort("服务器连接失败");
                loadSucceeded=false;
                uiHandler.sendEmptyMessage(0);
            }
        });
    }
    // One handler for all bar buttons, dispatched on the clicked view id.
    @Click({R.id.tv_add_goods, R.id.ll_select_by_condition, R.id.tv_manage_all, R.id.tv_to_top,
            R.id.tv_off_sale, R.id.tv_delete, R.id.tv_done})
    void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                normalBar.setVisibility(View.VISIBLE);
                manageBar.setVisibility(View.GONE);
                for (int i=0; i<activities.size(); i++) {
                    activities.get(i).setShow(false);
                }
                adapter.notifyDataSetChanged();
                selectAllBox.setChecked(false);
                // selectMode is flipped here, and tv_manage_all flips it again.
                selectMode = (selectMode ? false : true);
                break;
            case R.id.ll_select_by_condition:
                // The arrow is turned up only when the popup is not already visible; the popup's
                // dismiss listener turns it back down.
                if (filterPopup == null
                        || !filterPopup.isShowing()) {
                    arrowIcon.setImageResource(R.mipmap.arrows_up);
                }
                toggleFilter();
                // The showAsDropDown overload that takes a gravity exists from API 19; older
                // devices pin the popup to the top-start corner of the filter bar instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    filterPopup.showAsDropDown(filterBar, 0, 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    filterPopup.showAtLocation(filterBar, Gravity.TOP | Gravity.START, 0, 0);
                }
                break;
            case R.id.tv_manage_all:
                // Manage mode is refused on an empty list, which also keeps the loops below from
                // running with nothing to show.
                if (activities.size() == 0) {
                    ToastUtils.showShort("列表为空");
                    break;
                }
                normalBar.setVisibility(View.GONE);
                manageBar.setVisibility(View.VISIBLE);
                for (int i=0; i<activities.size(); i++) {
                    activities.get(i).setShow(true);
                }
                adapter.notifyDataSetChanged();
                selectMode = !selectMode;
                break;
            case R.id.tv_add_goods:
                EventBus.getDefault().post(new Beans.AddActivity());
                // After posting AddActivity, the managing activity is closed through its static
                // instance, when one is set.
                if(AgentActivityManageActivity.instance!=null){
                    AgentActivityManageActivity.instance.finish();
                }
                break;
            case R.id.tv_delete:
                // A comma follows each selected id except one at the last list position. Example:
                // ids 5, 7 and 9 with the first and third selected gives "5,9".
                selectedIds = "";
                for (int i=0; i<activities.size(); i++) {
                    if(i+1==activities.size()){
                        if(activities.get(i).isSelect()){
                            selectedIds += activities.get(i).getActivityId();
                        }
                        continue;
                    }
                    if(activities.get(i).isSelect()){
                        selectedIds += (activities.get(i).getActivityId())+",";
                    }
                }
                // With nothing selected, the empty string stops the action before the dialog
                // opens.
                if (StringUtils.isEmpty(selectedIds)) {
                    ToastUtils.showShort("请选择需要删除的活动");
                    break;
                }
                showDeleteDialog();
                break;
            case R.id.tv_to_top:
                selectedIds = "";
                // Same id-joining loop as delete; here the ids go straight to the pin request with
                // no confirmation dialog.
                for (int i=0; i<activities.size(); i++) {
                    if(i+1==activities.size()){
                        if(activities.get(i).isSelect()){
                            selectedIds += (activities.get(i).getActivityId());
                        }
                        continue;
                    }
                    if(activities.get(i).isSelect()){
                        selectedIds += (activities.get(i).getActivityId())+",";
                    }
                }
                if (StringUtils.isEmpty(selectedIds)) {
                    ToastUtils.showShort("请选择需要置顶的活动");
                    break;
                }
                service.setAgentActivityTop(getActivity(), selectedIds, UserSession.getToken(getActivity()), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] paramArrayOfHeader, String response) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(response,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            // Reloads from page 1 in replace mode.
                            currentPage = 1;
                            loadingMore = false;
                            loadActivities();
                        }else{
                            if(emptyResponse.isTokenTimeout()){
                                LoginActivity_.intentBuilder(getActivity()).start();
                                MyApplication.getInstance().finishAllActivities();
                            }else{
                                ToastUtils.showShort(emptyResponse.getMsg());
                            }
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
                break;
            case R.id.tv_off_sale:
                selectedIds = "";
                // Same id-joining loop; the off-sale dialog sends this selectedIds value when the
                // user confirms.
                for (int i=0; i<activities.size(); i++) {
                    if(i+1==activities.size()){
                        if(activities.get(i).isSelect()){
                            selectedIds += activities.get(i).getActivityId();
                        }
                        continue;
                    }
                    if(activities.get(i).isSelect()){
                        selectedIds += (activities.get(i).getActivityId())+",";
                    }
                }
                if (StringUtils.isEmpty(selectedIds)) {
                    ToastUtils.showShort("请选择需要下架的活动");
                    break;
                }
                showOffSaleDialog();
        }
    }
    // Rebuilds the type list. The "all" entry with id 0 is added before the request, so the popup
    // has at least one row even if the request fails.
    private void loadActivityTypes(){
        activityTypes.clear();
        ClubActivityType clubActivityType = new ClubActivityType(0,"全部");
        activityTypes.add(clubActivityType);
        service.getAgentActivityType(getActivity(), UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] paramArrayOfHeader, String response) {
                ClubActivityTypeResponse clubActivityTypeResponse = JsonUtils.fromJson(response,ClubActivityTypeResponse.class);
                if(clubActivityTypeResponse.isSuccess()){
                    if(clubActivityTypeResponse.getData()!=null&&clubActivityTypeResponse.getData().size()!=0){
                        activityTypes.addAll(clubActivityTypeResponse.getData());
                        // A popup already built holds only the entries present at build time.
                        // Dismissing and nulling it makes the next filter click rebuild it from
                        // the full list.
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                            filterPopup=null;
                        }
                    }
                    // The filter label is reset to the first entry, the "all" choice, after each
                    // successful type load.
                    if(activityTypes.size()>0){
                        typeText.setText(activityTypes.get(0).getTypeName());
                    }
                }else{
                    if(clubActivityTypeResponse.isTokenTimeout()){
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    }else{
                        ToastUtils.showShort(clubActivityTypeResponse.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort("服务器就连接失败");
            }
        });
    }
    @ItemClick(R.id.listView)
    void onActivityItemClick(int position){
        // Opens the detail screen with the tapped item and the fixed type extra 103; position
        // indexes activities directly.
        AgentActivityDetailActivity_.intent(getActivity()).
                extra("agentActivityOrSearch",activities.get(position)).extra("type",103).start();
    }
    // Dismisses an existing popup, or builds one if none exists. The caller shows filterPopup
    // right after, so it is non-null by then in both cases.
    private void toggleFilter() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            createFilterPopup();
        }
    }
    // The popup is created once and reused until the types arrive; loadActivityTypes then drops it
    // so the next click builds it again with the loaded types.
    private void createFilterPopup() {
        View left_right = this.getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        // The root view must be focusable to receive key events, which lets the back-key listener
        // below dismiss the popup.
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);
        // The popup covers the full screen size, so any touch on its root view outside the list
        // reaches the touch listener below.
        filterPopup = new PopupWindow(left_right, popupWidth, popupHeight, true);
        filterPopup.setFocusable(true);
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Returning false leaves the touch unconsumed after dismissing.
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                if (filterPopup != null
                        && filterPopup.isShowing()) {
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
        filterListView = (ListView) left_right.findViewById(R.id.lv_onelevelfilter);
        filterItems= new ArrayList<OneLevelFilter>();
        // Filter item ids are the list positions as strings, e.g. "0" for the "all" entry, so a
        // clicked position maps back to activityTypes by index.
        for(int i=0;i<activityTypes.size();i++){
            OneLevelFilter s=new OneLevelFilter();
            s.setId(i+"");
            s.setName(activityTypes.get(i).getTypeName());
            filterItems.add(s);
        }
        filterAdapter = new OneLevelFilterAdapter(getActivity(),R.layout.item_one_level_filter,filterItems);
        filterListView.setAdapter(filterAdapter);
        // Each rebuild highlights row 0, whatever type is currently selected.
        filterAdapter.setSelectedPosition(0);
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                filterAdapter.setSelectedPosition(position);
                String name=filterItems.get(position).getName();
                typeText.setText(name);
                // A type choice resets to page 1 in replace mode and reloads before closing the
                // popup.
                typeId = activityTypes.get(position).getTypeId();
                currentPage = 1;
                loadingMore = false;
                loadActivities();
                filterPopup.dismiss();
            }
        });
    }
    // Builds a new confirmation dialog on every call and stores it in offSaleDialog so the button
    // handlers can dismiss it.
    private void showOffSaleDialog(){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_agent_verify,null);
        offSaleMessageText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        offSaleCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        offSaleConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        offSaleMessageText.setText("确定下架选中产品？");
        offSaleCancelButton.setText("取消");
        offSaleConfirmButton.setText("确定");
        offSaleCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offSaleDialog.dismiss();
            }
        });
        offSaleConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected ids are sent with the value 0. On success, the ActivityOffSaleSuccess event
                // posted below also makes this fragment reload from page 1.
                service.setAgentActivityState(getActivity(), selectedIds,0, UserSession.getToken(getActivity()), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] paramArrayOfHeader, String response) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(response,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            EventBus.getDefault().post(new Beans.ActivityOffSaleSuccess());
                            ToastUtils.showShort("下架成功");
                            offSaleDialog.dismiss();
                        }else{
                            if(emptyResponse.isTokenTimeout()){
                                LoginActivity_.intentBuilder(getActivity()).start();
                                MyApplication.getInstance().finishAllActivities();
                            }else{
                                ToastUtils.showShort(emptyResponse.getMsg());
                                offSaleDialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                        offSaleDialog.dismiss();
                    }
                });
            }
        });
        offSaleDialog = new AlertDialog.Builder(getActivity()).create();
        offSaleDialog.show();
        // The custom layout is set after show(), since AlertDialog installs its own content when
        // it is first shown and would otherwise replace this view.
        offSaleDialog.getWindow().setContentView(layout);
        Window dialogWindow = offSaleDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        int i1 = (int) (d.getHeight() * 0.6);
        // The dialog width is 90% of the display width, e.g. 1080 px gives 972 px, with the height
        // fitted to the content.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Same structure as the off-sale dialog, but it sends selectedIds to the delete call.
    private void showDeleteDialog(){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_agent_verify,null);
        deleteMessageText = (TextView) layout.findViewById(R.id.tv_dialog_content);
        deleteCancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        deleteConfirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        deleteMessageText.setText("确定删除选中产品？");
        deleteCancelButton.setText("取消");
        deleteConfirmButton.setText("确定");
        deleteCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.delActivityList(getActivity(), selectedIds, UserSession.getToken(getActivity()), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] paramArrayOfHeader, String response) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(response,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            ToastUtils.showShort("删除成功");
                            // Besides the AgentClubActivityChange event, this fragment reloads page 1 itself after
                            // a successful delete.
                            EventBus.getDefault().post(new Beans.AgentClubActivityChange());
                            currentPage = 1;
                            loadingMore = false;
                            loadActivities();
                            deleteDialog.dismiss();
                        }else{
                            if(emptyResponse.isTokenTimeout()){
                                LoginActivity_.intentBuilder(getActivity()).start();
                                MyApplication.getInstance().finishAllActivities();
                            }else{
                                ToastUtils.showShort(emptyResponse.getMsg());
                                deleteDialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                        deleteDialog.dismiss();
                    }
                });
            }
        });
        // As in the off-sale dialog, the content view is replaced after show(), and the width is
        // set to 90% of the display.
        deleteDialog = new AlertDialog.Builder(getActivity()).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(layout);
        Window dialogWindow = deleteDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        int i1 = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Event bus handlers: off-sale, on-sale and price events delivered on the main thread each
    // reload page 1 in replace mode.
    public void onEventMainThread(final Beans.ActivityOffSaleSuccess activityOffSaleSuccess){
        currentPage = 1;
        loadingMore = false;
        loadActivities();
    }
    public void onEventMainThread(final Beans.ActivityOnSaleSuccess activityOnSaleSuccess){
        currentPage = 1;
        loadingMore = false;
        loadActivities();
    }
    public void onEventMainThread(final Beans.ActivityPrice agentActivityModify){
        currentPage = 1;
        loadingMore = false;
        loadActivities();
    }
    // Stores the full display size in pixels for the filter popup, e.g. 1080 by 1920.
    private void initScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        popupHeight = dm.heightPixels;
        popupWidth = dm.widthPixels;
    }
}
