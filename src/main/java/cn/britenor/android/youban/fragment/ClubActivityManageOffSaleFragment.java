/*
 * Shows a club's activity list in a pull-to-refresh ListView, paged and filtered by activity
 * category. Once the views are bound, the category request and the first-page request start
 * together. The same loadActivities path then serves refresh, load-more, category picks and the
 * two EventBus list events. Its HTTP callbacks write curPage, totalPage, loadedPage,
 * requestSucceeded and the shared activities list, and messageHandler reads them to finish the
 * gesture, switch load-more and update the adapter. A full-screen popup built from activityTypes
 * lets the user pick a category, which sets typeId and reloads from page one.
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
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.entity.ClubActivityType;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.ClubActivityOrSearchResponse;
import cn.britenor.android.youban.response.ClubActivityTypeResponse;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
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

/**
 * 俱乐部下架活动页面
 */
@EFragment(R.layout.fragment_club_activity_manage_offsale)
public class ClubActivityManageOffSaleFragment extends BaseFragment {

  @ViewById PullToRefreshLayout refreshLayout;//上拉下拉刷新容器

  @ViewById LinearLayout filterLayout;//筛选条件Tab
  @ViewById TextView conditionText;//当前已筛选条件
  @ViewById ImageView arrowIcon;//tab右侧箭头，下拉或上拉

  private ListView filterListView;
  private LinearLayout filterContainer;
  private PopupWindow filterPopup;//点击筛选条件Tab弹出的窗口
  private OneLevelFilterAdapter filterAdapter;
  private List<OneLevelFilter> filterItems;//滤镜选项
  private int popupWidth;//popup宽度
  private int popupHeight;//popup高度
  private int filterIndex;

  /**
   * Starts at 0, the same id loadTypes gives the 全部 entry, so the first request is unfiltered.
   */
  private int typeId;//当前活动分类Id
  @ViewById ListView listView;
  private ClubActivityAdapter activityAdapter;
  /**
   * The adapter is built on this same list object, so changes here show after
   * notifyDataSetChanged; a refresh clears it and load-more appends to it.
   */
  private List<ClubActivityOrSearch> activities = new ArrayList<ClubActivityOrSearch>();//活动列表
  private ActivityApi activityService;//活动API接口
  /**
   * Written by the HTTP callbacks and read by messageHandler to choose the page rollback, the
   * finish codes and the adapter update.
   */
  private boolean requestSucceeded;//是否请求成功

  /**
   * Index-aligned with filterItems, so popup position i maps back to activityTypes.get(i); entry 0
   * is the local 全部 entry with id 0.
   */
  private List<ClubActivityType> activityTypes = new ArrayList<ClubActivityType>();
  /** 查询总页数 */
  private int totalPage;
  /** 当前已查到第几页 */
  private int curPage;
  /** 最后一次成功加载的页码 */
  private int loadedPage = 1;
  /** 正在加载更多 */
  private boolean loadingMore;

  /**
   * Runs once the views are bound. It shows the progress message that messageHandler later
   * dismisses, sizes the popup, then fires the type and list requests without one waiting for the
   * other.
   */
  @AfterViews
  void initProgressDialog(){
    showMessage("正在加载");
    readScreenSize();
    activityService = new ActivityApiImpl();
    loadTypes();//加载活动分类
    curPage = 1;
    totalPage = 1;
    loadActivities();
    refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Both gestures wait 1000 ms through a one-shot Handler before acting; the refresh resets
        // to page 1 so the result replaces the list.
        new Handler() {
          @Override
          public void handleMessage(Message msg) {
            curPage = 1;//重置为第一页
            loadingMore = false;
            loadActivities();
          }
        }.sendEmptyMessageDelayed(0, 1000);
      }

      @Override
      public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {

          @Override
          public void handleMessage(Message msg) {
            loadingMore = true;
            // Only requests when a page is left: with totalPage 3 and curPage 3 the gesture ends
            // at once through loadmoreFinish(0) and nothing is sent.
            if(curPage < totalPage) {
              curPage++;
              loadActivities();
            } else {
              refreshLayout.loadmoreFinish(0);
            }
          }
        }.sendEmptyMessageDelayed(0, 1000);
      }
    });
  }

  private void loadActivities(){
    if(curPage < 1) {
      curPage = 1;
    }
    if(totalPage < 1) {
      totalPage = 1;
    }
    // Page 1 and totalPage 1 are forced before the request, so a reset or never-loaded state never
    // asks for page 0. The category typeId picked in the filter is sent (0 for "全部").
    activityService.getActivityList(getActivity(), 2, curPage, typeId, "", UserSession.getToken(getActivity()),
            new HttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // curPage and totalPage are taken from the reply rather than from the requested
                // value, and loadedPage follows them so a later failure can roll back to this
                // page.
                ClubActivityOrSearchResponse clubActivityOrSearchResponse = JsonUtils.fromJson(responseBody, ClubActivityOrSearchResponse.class);
                if (clubActivityOrSearchResponse.isSuccess()) {
                  totalPage = clubActivityOrSearchResponse.getTotalPage();
                  curPage = clubActivityOrSearchResponse.getCurPage();
                  loadedPage = curPage;
                  List<ClubActivityOrSearch> dataList = clubActivityOrSearchResponse.getData();
                  // A refresh replaces the rows and load-more appends them; for example, 10 rows
                  // from page 1 plus 10 from page 2 gives 20 rows.
                  if(!loadingMore) {
                    activities.clear();
                  }
                  activities.addAll(dataList);
                  requestSucceeded = true;
                  // Broadcasts the reply's total count to other EventBus subscribers, with -1
                  // passed as it stands.
                  EventBus.getDefault().post(new Beans.SaleCount(-1, clubActivityOrSearchResponse.getTotalCount()));
                  messageHandler.sendEmptyMessage(0);
                } else if (clubActivityOrSearchResponse.isTokenTimeout()) {
                  LoginActivity_.intentBuilder(getActivity()).start();
                  MyApplication.getInstance().finishAllActivities();
                } else {
                  ToastUtils.showShort(clubActivityOrSearchResponse.getMsg());
                  requestSucceeded = false;
                  messageHandler.sendEmptyMessage(0);
                }
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                // A connection failure is handled like an unsuccessful reply, so messageHandler
                // rolls curPage back.
                requestSucceeded = false;
                messageHandler.sendEmptyMessage(0);
              }
            });
  }

  /**
   * Does the UI side of a completed list request after the callback has set requestSucceeded. The
   * rollback must come before the curPage check because load-more is enabled from curPage against
   * totalPage. Example: a load-more from page 2 to page 3 of 3 that fails rolls curPage back to 2,
   * so load-more stays on and finish code 1 is sent.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      dismissProgress();
      if(!requestSucceeded) {
        curPage = loadedPage;//加载失败，恢复最后一次成功加载的页码
      }
      if(curPage == totalPage) {
        refreshLayout.setCanLoadMore(false);
      } else {
        refreshLayout.setCanLoadMore(true);
      }

      if(requestSucceeded) {
        if (loadingMore) {
          refreshLayout.loadmoreFinish(0);
        } else {
          refreshLayout.refreshFinish(0);
        }
        // Created on the first successful load and bound to activities itself, so later loads only
        // need notifyDataSetChanged.
        if(activityAdapter == null) {
          activityAdapter = new ClubActivityAdapter(getActivity(), R.layout.item_club_on_off_sale, activities);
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
   * Rebuilds activityTypes with the local 全部 entry (id 0) first and appends the server types after
   * it. The tab text shows entry 0 only when the reply is successful.
   */
  private void loadTypes() {
    activityTypes.clear();
    ClubActivityType clubActivityType = new ClubActivityType(0, "全部");
    activityTypes.add(clubActivityType);
    activityService.getActivityType(getActivity(), UserSession.getToken(getActivity()), new HttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        ClubActivityTypeResponse clubActivityTypeResponse = JsonUtils.fromJson(responseBody, ClubActivityTypeResponse.class);
        if (clubActivityTypeResponse.isSuccess()) {
          if(clubActivityTypeResponse.getData() != null && clubActivityTypeResponse.getData().size() != 0) {
            activityTypes.addAll(clubActivityTypeResponse.getData());
          }
          if(activityTypes != null && activityTypes.size() > 0) {
            conditionText.setText(activityTypes.get(0).getTypeName());//显示默认第一条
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

  /**筛选条件*/
  @Click(R.id.ll_select_by_condition)
  void onFilterClick(View view){
    switch (view.getId()){
      case R.id.ll_select_by_condition:
        //如果当前PopupWindow未显示，就把上下箭头转为向上
        if(filterPopup != null && filterPopup.isShowing()) {
          //箭头现在已经是向上状态
        } else {
          arrowIcon.setImageResource(R.mipmap.arrows_up);
        }
        // toggleFilterPopup dismisses any shown popup and makes sure one exists, so the code below
        // always shows it again.
        toggleFilterPopup();
        int[] tabLocation = new int[2];//tab相对于屏幕的位置
        filterLayout.getLocationOnScreen(tabLocation);
        // The overload that takes a gravity needs API 19; older devices place the full-screen
        // popup at the top-left of the window instead.
        if(Build.VERSION.SDK_INT >= 19) {
          filterPopup.showAsDropDown(filterLayout, 0, 0, Gravity.CENTER_HORIZONTAL);
        } else {
          filterPopup.showAtLocation(filterLayout, Gravity.START|Gravity.TOP, 0, 0);
        }
        break;
      default:
        break;
    }
  }

  @ItemClick(R.id.lv_off_sale)
  void onActivityClick(int position) {
    // Opens the detail screen for the tapped row; position indexes activities directly, the same
    // list the adapter shows.
    ClubActivityDetailActivity_.intent(getActivity())
            .extra("clubActivityOrSearch", activities.get(position))
            .extra("type", 102)
            .start();
  }

  /**切换滤镜窗口显示与隐藏*/
  private void toggleFilterPopup() {
    // The popup is built once and reused. It is built again when category entries have loaded
    // since it was built.
    if(null != filterPopup) {
      filterPopup.dismiss();
    }
    // Example: a popup built while only 全部 existed has 1 item; once the types arrive activityTypes
    // may hold 4, and 1 != 4 triggers a rebuild.
    if(null == filterPopup || filterItems.size() != activityTypes.size()) {
      createFilterPopup();
    }
  }

  /**创建FilterPopup*/
  private void createFilterPopup() {
    View left_right = getActivity().getLayoutInflater().inflate(R.layout.popu_one_level_filter,null, false);
    left_right.setFocusable(true);
    left_right.setFocusableInTouchMode(true);
    // Sized to the full screen from readScreenSize and focusable, so its content view receives key
    // events such as the back key handled below.
    filterPopup = new PopupWindow(left_right, popupWidth, popupHeight, true);
    filterPopup.setFocusable(true);

    //按返回键隐藏popup窗口
    left_right.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed here; the dismiss listener then turns the arrow down.
        if(keyCode == event.KEYCODE_BACK){
          filterPopup.dismiss();
          return true;
        }
        return false;
      }
    });

    //点击窗外区域屏幕窗口关闭
    left_right.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if(filterPopup != null && filterPopup.isShowing()) {
          filterPopup.dismiss();
        }
        return false;
      }
    });

    //popup消失后，箭头向下
    filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Runs on every dismissal path: the back key, a touch, an item pick or toggleFilterPopup.
        arrowIcon.setImageResource(R.mipmap.arrows_down);
      }
    });

    filterListView = (ListView) left_right
            .findViewById(R.id.lv_onelevelfilter);

    // Each item's id is its index as a string and its name is copied from activityTypes, which
    // keeps the two lists in the same order.
    filterItems = new ArrayList<OneLevelFilter>();
    for(int i = 0; i < activityTypes.size(); i++) {
      OneLevelFilter filter = new OneLevelFilter();
      filter.setId(i + "");
      filter.setName(activityTypes.get(i).getTypeName());
      filterItems.add(filter);
    }
    filterAdapter = new OneLevelFilterAdapter(getActivity(),R.layout.item_one_level_filter,filterItems);
    filterListView.setAdapter(filterAdapter);
    // A fresh popup highlights entry 0.
    filterAdapter.setSelectedPosition(0);//选中全部

    filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        filterAdapter.setSelectedPosition(position);//选中的条目
        String name = filterItems.get(position).getName();
        conditionText.setText(name);
        // The id is read from activityTypes at the same position, then page 1 is loaded as a
        // replace rather than an append.
        typeId = activityTypes.get(position).getTypeId();
        curPage = 1;
        loadingMore = false;
        loadActivities();
        filterPopup.dismiss();
      }
    });
  }

  /**活动上架事件，从第一页重新加载列表*/
  public void onEventMainThread(Beans.ActivityOnSaleSuccess activityOnSaleSuccess) {
    // Both sale events reload page 1 as a replace, so the list reflects the changed activity.
    curPage = 1;//重置为第一页
    loadingMore = false;
    loadActivities();
  }

  /**活动下架事件，从第一页重新加载列表*/
  public void onEventMainThread(Beans.ActivityOffSaleSuccess activityOffSaleSuccess) {
    curPage = 1;//重置为第一页
    loadingMore = false;
    loadActivities();
  }

  /**获取屏幕宽高*/
  private void readScreenSize() {
    DisplayMetrics dm = new DisplayMetrics();
    dm = getResources().getDisplayMetrics();
    // The popup is sized to the full display, in pixels.
    popupHeight = dm.heightPixels;
    popupWidth = dm.widthPixels;
  }

}
