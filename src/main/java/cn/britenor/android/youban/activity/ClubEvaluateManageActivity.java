/*
 * Shows a paged list of comments for management, filtered by a condition chosen from a popup, with
 * pull-to-refresh and load-more. loadComments sends conditionIndex and currentPage to CommentApi.
 * Its callback updates comments, totalPages and lastRequestOk, then messages uiHandler, which
 * settles the refresh widget and either creates or notifies the adapter. Manage-all and done
 * switch a per-item show flag and the select-all row. Select-all and EventBus events set the
 * per-item select flag, and reply-all joins the selected ids for the template screen. EventBus
 * registration in initProgressDialog is paired with unregistration in onDestroy.
 */
package cn.britenor.android.youban.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.CommentManageAdapter;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.CommentApi;
import cn.britenor.android.youban.service.impl.CommentApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.CommentManage;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.response.CommentManageResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_evaluate_manage)
public class ClubEvaluateManageActivity extends BaseActivity {

    @ViewById
    PullToRefreshLayout refreshLayout;    //下拉刷新控件
    @ViewById
    LinearLayout filterLayout;            //一级筛选控件
    @ViewById
    TextView conditionText;                //当前筛选条件的展示
    @ViewById
    ImageView arrowImage;                //一级筛选控件的箭头
    @ViewById
    ListView evaluateList;                //评论管理列表

    @ViewById
    TextView manageAllText;                //全部管理
    @ViewById
    TextView responseAllText;            //全部回复
    @ViewById
    LinearLayout selectAllLayout;        //全选布局
    @ViewById
    CheckBox selectAllBox;                //全选

    /**
     * Created in initProgressDialog before the first loadComments call, which depends on it.
     */
    private CommentApi commentApi;

    private ListView filterList;// 一级筛选的listview
    private LinearLayout footerLayout;
    /**
     * Built on the first filter click by createFilterPopup and reused afterwards; sized to the
     * whole screen from readScreenSize.
     */
    private PopupWindow filterPopup;//筛选条件弹出框的整体布局
    private OneLevelFilterAdapter filterAdapter;//一级筛选的adapter
    private List<OneLevelFilter> filterItems;//一级筛选的集合
    /**
     * Screen width and height in pixels, filled by readScreenSize before any popup is built.
     */
    private int popupWidth;
    private int popupHeight;
    private int unusedIndex;

    private CommentManageAdapter evaluateAdapter;
    /**
     * Set by the request callback just before it messages uiHandler, which reads it to choose
     * between the success and failure finish paths.
     */
    private boolean lastRequestOk;//是否成功请求数据
    /**
     * Page count reported by the server; load-more stops when currentPage reaches it.
     */
    private int totalPages;
    /**
     * One-based page being requested. A failed request resets it to loadedPage: with page 2
     * loaded, load-more asks for 3, and a failure sets it back to 2, so the next load-more asks
     * for 3 again.
     */
    private int currentPage;
    /**
     * Last page that loaded successfully; used to roll currentPage back after an error.
     */
    private int loadedPage = 1;
    /**
     * True on load-more, so new rows are appended and loadmoreFinish is used. False on refresh or
     * a filter change, so the list is cleared first and refreshFinish is used.
     */
    private boolean loadingMore;
    /**
     * One-based filter sent to the server; popup row 0 maps to 1, which is also the starting
     * value.
     */
    private int conditionIndex;
    /**
     * True while management mode is on, so rows from later pages also get show=true and display
     * their checkboxes.
     */
    private boolean showAllMode;

    /**
     * Shared by reference with evaluateAdapter, so it is only changed in place with clear and
     * addAll, never reassigned.
     */
    private List<CommentManage> comments = new ArrayList<>();
    private String selectedIds = "";

    /** 请求结束后刷新列表与下拉刷新控件的状态 */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Load-more is switched off only on the last page: with totalPages 3, page 3 disables
            // it and pages 1 to 2 enable it.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // The widget gets 0 after a successful request and 1 after a failed one, on whichever
            // of the refresh or load-more paths is active.
            if (lastRequestOk) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter wraps the comments list, so it is created on the first successful
                // response and only notified after that.
                if (evaluateAdapter == null) {
                    evaluateAdapter = new CommentManageAdapter(ClubEvaluateManageActivity.this,
                            R.layout.item_club_evaluate_manage, comments);
                    evaluateList.setAdapter(evaluateAdapter);
                } else {
                    evaluateAdapter.notifyDataSetChanged();
                }
            } else if (loadingMore) {
                refreshLayout.loadmoreFinish(1);
            } else {
                refreshLayout.refreshFinish(1);
            }
        }
    };

    /**
     * Runs once the views are bound. It registers for events, reads the screen size, creates the
     * API, sets filter 1, installs the listeners, and then loads page 1.
     */
    @AfterViews
    void initProgressDialog() {
        EventBus.getDefault().register(this);
        readScreenSize();
        commentApi = new CommentApiImpl();
        conditionIndex = 1;
        showProgress("正在加载");
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Each pull waits one second on a fresh Handler, then reloads from page 1 in
                // replace mode.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        loadComments();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // At or past the last page, no request is sent and the widget is finished
                        // with code 0.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadComments();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        // Starting totalPages at 1 means the first uiHandler pass compares against 1 unless the
        // response replaces it.
        currentPage = 1;
        totalPages = 1;
        loadComments();

        /** 选择所有的checkbox，进行全选 */
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < comments.size(); i++) {
                    comments.get(i).setSelect(isChecked);
                }
                evaluateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clamps the page and total to at least 1, then requests one page for the current filter.
     * Success updates the list, a token timeout sends the user to login, and any other error or a
     * connection failure restores the page and reports failure to uiHandler.
     */
    private void loadComments() {
        if (currentPage < 1) currentPage = 1;
        if (totalPages < 1) totalPages = 1;

        commentApi.getCommentList(this,
                conditionIndex,
                currentPage,
                UserSession.getToken(this),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        CommentManageResponse commentManageResponse = JsonUtils.fromJson(responseBody, CommentManageResponse.class);
                        if (commentManageResponse.isSuccess()) {
                            List<CommentManage> commentManageList = commentManageResponse.getData();
                            totalPages = commentManageResponse.getTotalPage();
                            loadedPage = currentPage;
                            // Refresh replaces the list; load-more appends the new page to the
                            // rows already shown.
                            if (!loadingMore) comments.clear();
                            comments.addAll(commentManageList);

                            // Keeps management mode on rows that arrive while it is active.
                            if (showAllMode) {
                                for (int i = 0; i < comments.size(); i++) {
                                    comments.get(i).setShow(true);
                                }
                            }

                            lastRequestOk = true;
                            uiHandler.sendEmptyMessage(0);
                        } else if (commentManageResponse.isTokenTimeout()) {
                            // Opens the login screen, then finishes every activity through the
                            // application object.
                            LoginActivity_.intentBuilder(ClubEvaluateManageActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showShort(commentManageResponse.getMsg());
                            // Undoes the page advance made by onLoadMore so the failed page can be
                            // retried.
                            currentPage = loadedPage;
                            lastRequestOk = false;
                            uiHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        currentPage = loadedPage;
                        lastRequestOk = false;
                        uiHandler.sendEmptyMessage(0);
                    }
                }
        );
    }

    /**
     * 点击事件
     */
    @Click({R.id.rl_back, R.id.tv_done, R.id.tv_manage_all, R.id.tv_response_all, R.id.ll_select_by_condition})
    void handleClick(View view) {
        // Dispatches on the id of the clicked view; ClubEvaluateManageActivity_ attaches this to
        // every id in the annotation.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_done:    //完成
                // Nothing to leave management mode from when the list is empty.
                if ((comments == null) || (comments.size() == 0))
                    break;

                manageAllText.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.GONE);
                responseAllText.setVisibility(View.GONE);

                for (int i = 0; i < comments.size(); i++) {
                    comments.get(i).setShow(false);
                }
                evaluateAdapter.notifyDataSetChanged();
                showAllMode = false;
                break;
            case R.id.ll_select_by_condition:
                // The arrow points up only when opening; closing resets it through the dismiss
                // listener.
                if (filterPopup == null || !filterPopup.isShowing()) {
                    arrowImage.setImageResource(R.mipmap.arrows_up);
                }
                // On the first click this builds the popup. On later clicks it dismisses the
                // popup, which is then shown again below.
                toggleFilter();
                // The showAsDropDown overload with gravity exists from API 19; older devices place
                // the popup at the window's top-start corner instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filterPopup.showAsDropDown(filterLayout, 0, 0, Gravity.CENTER_HORIZONTAL);
                } else {
                    filterPopup.showAtLocation(filterLayout, Gravity.TOP | Gravity.START, 0, 0);
                }
                break;
            case R.id.tv_manage_all:
                if ((comments == null) || (comments.size() == 0)) {
                    ToastUtils.showShort("评价列表为空");
                    break;
                }

                // Enters management mode: the manage button is hidden, and the select-all and
                // reply-all controls are shown.
                manageAllText.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.VISIBLE);
                responseAllText.setVisibility(View.VISIBLE);

                for (int i = 0; i < comments.size(); i++) {
                    comments.get(i).setShow(true);
                }
                evaluateAdapter.notifyDataSetChanged();
                showAllMode = true;
                break;
            case R.id.tv_response_all:
                selectedIds = "";//每次都要清空

                // Collects the selected rows in list order.
                List<CommentManage> selectEvaluateManageList = new ArrayList<>();
                int i;
                for (i = 0; i < comments.size(); i++) {
                    if (comments.get(i).isSelect()) {
                        selectEvaluateManageList.add(comments.get(i));
                    }
                }
                // Joins the ids with commas and no trailing comma: ids 5, 8 and 9 give "5,8,9".
                for (i = 0; i < selectEvaluateManageList.size(); i++) {
                    if ((i + 1) == selectEvaluateManageList.size()) {
                        selectedIds = selectedIds + selectEvaluateManageList.get(i).getCommentsId();
                    } else {
                        selectedIds = selectedIds + selectEvaluateManageList.get(i).getCommentsId() + ",";
                    }
                }
                // The string stays empty when no row is selected, so the template screen is not
                // opened.
                if ((selectedIds == null) || (StringUtils.isEmpty(selectedIds))) {
                    ToastUtils.showShort("请选择需要评价的项");
                    break;
                } else {
                    ClubEvaluateBackTempletActivity_.intent(this)
                            .extra("commentsId", selectedIds)
                            .start();
                }
                break;
        }
    }

    private void toggleFilter() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            createFilterPopup();
        }
    }

    /**
     * Builds a full-screen, focusable popup. The back key or any touch on its root view dismisses
     * it, and dismissal resets the arrow. Its rows come from a string array and use their index as
     * the id.
     */
    private void createFilterPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popu_one_level_filter, null, false);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        filterPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
        filterPopup.setFocusable(true);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterPopup.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        popupView.setOnTouchListener(new View.OnTouchListener() {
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
                arrowImage.setImageResource(R.mipmap.arrows_down);
            }
        });

        filterList = (ListView) popupView.findViewById(R.id.lv_onelevelfilter);
        filterItems = new ArrayList<>();
        String[] tempStrings = getResources().getStringArray(R.array.club_activity_manage_condition);

        for (int i = 0; i < tempStrings.length; i++) {
            OneLevelFilter oneLevelFilter = new OneLevelFilter();
            oneLevelFilter.setId(i + "");
            oneLevelFilter.setName(tempStrings[i]);
            filterItems.add(oneLevelFilter);
        }
        filterAdapter = new OneLevelFilterAdapter(this, R.layout.item_one_level_filter, filterItems);
        filterList.setAdapter(filterAdapter);
        // Highlights row 0 to match the initial conditionIndex of 1.
        filterAdapter.setSelectedPosition(0);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterAdapter.setSelectedPosition(position);
                String conditionString = filterItems.get(position).getName();
                conditionText.setText(conditionString);
                // Picking the filter already in use only closes the popup; picking row 2 sets
                // conditionIndex 3 and reloads from page 1.
                if ((position + 1) != conditionIndex) {
                    conditionIndex = position + 1;
                    currentPage = 1;
                    loadingMore = false;
                    loadComments();
                }
                filterPopup.dismiss();
            }
        });
    }

    /**
     * 订阅事件变更: 选择或者取消选择评价
     */
    public void onEventMainThread(Beans.SelectableItem evaluateManageSeletChange) {
        // The event's position indexes directly into comments; only the flag changes, and the
        // adapter is not notified.
        comments.get(evaluateManageSeletChange.getPosition()).setSelect(evaluateManageSeletChange.isSelect());
    }

    /**
     * 订阅事件变更：响应请求成功后，刷新评价列表
     */
    public void onEventMainThread(Beans.EvaluateSuccess evaluateSuccess) {
        // After a reply succeeds, the list is reloaded from page 1 in replace mode.
        currentPage = 1;
        loadingMore = false;
        loadComments();
    }

    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics is replaced at once by the resources' metrics, which supply the
        // popup size.
        dm = getResources().getDisplayMetrics();
        popupHeight = dm.heightPixels;
        popupWidth = dm.widthPixels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initProgressDialog so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
