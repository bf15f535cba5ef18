/*
 * Fills the club home screen from the session user and one club-visitors request. loadData draws
 * the icon and name at once, then requests the counts; the request callback stores them in fields
 * and posts to refreshHandler, which ends the pull-to-refresh and writes every number and badge.
 * initProgressDialog has to run after the views are bound, because it creates the API object that
 * onMenuClick needs and starts the first load. A menu tap either opens a management screen or
 * fetches a share QR code and shows a share popup.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubActivityManageActivity_;
import cn.britenor.android.youban.activity.ClubDataCenterActivity_;
import cn.britenor.android.youban.activity.ClubEvaluateManageActivity_;
import cn.britenor.android.youban.activity.ClubIncomeActivity_;
import cn.britenor.android.youban.activity.ClubOrderManageActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.ClubApiImpl;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.entity.ClubVisitors;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.GetClubVisitorsResponse;
import cn.britenor.android.youban.response.ShareQrcodeResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.SharePopuwindow;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Club home screen: shows the signed-in club's icon, name, income and visit counts, and badges for
 * refund and pending-audit orders; it reloads on pull-to-refresh and whenever a Beans.OrderChange event
 * arrives.
 */
@EFragment(R.layout.fragment_club_home)
public class ClubHomeFragment extends BaseFragment {

    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    LinearLayout clubHomeLayout;

    @ViewById
    SimpleDraweeView clubIcon;

    @ViewById
    TextView clubNameText;

    @ViewById
    TextView incomeText;

    @ViewById
    TextView todayVisitText;

    @ViewById
    TextView yesterdayVisitText;

    @ViewById
    TextView weekOrderText;

    @ViewById
    TextView refundUnreadText;

    @ViewById
    TextView unverifyUnreadText;

    /**
     * Created in initProgressDialog and used only by the share branch of onMenuClick, so it is
     * null until the views have been bound.
     */
    private UserApi clubApi;

    /**
     * Each loadData callback sets this just before it posts to refreshHandler, which turns it into
     * refreshFinish(0) when true and refreshFinish(1) when false.
     */
    private boolean dataLoaded;
    /**
     * Holds the last successful result and is not cleared on failure, so after a failed reload
     * refreshHandler still shows the previous counts.
     */
    private ClubVisitors visitors;
    /**
     * Badge counts copied from visitors on success; refreshHandler hides a badge while its count
     * is zero.
     */
    private int refundCount;
    private int auditCount;
    private String qrcode;
    /**
     * Filled from the share-QR response just before the share popup is built with it.
     */
    private String qrcodeUrl;

    @AfterViews
    void initProgressDialog() {
        // The API object is created before loadData so it is ready as soon as the first menu tap
        // can arrive.
        clubApi = new UserApiImpl();
        loadData();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // Waits 1000 ms before reloading; the refresh indicator stays up until
                // refreshHandler calls refreshFinish once the request completes.
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        loadData();
                    }

                }.sendEmptyMessageDelayed(0, 1000L);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                    }

                }.sendEmptyMessageDelayed(0, 1000L);

            }
        });
        // Only pull-down refresh is used, so load-more is switched off on the layout.
        refreshLayout.setCanLoadMore(false);
    }

    private void loadData() {
        // Icon and name come straight from the cached session user, so they appear even when the
        // request below fails.
        ImageLoader.display(clubIcon, UserSession.getUser(getActivity()).getHeadpic(), R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                true, 10);
        clubNameText.setText(UserSession.getUser(getActivity()).getClubName());
        // The 0 argument is passed to getClubVisitors as it stands; every outcome is routed back
        // through the fields and refreshHandler.
        new ClubApiImpl().getClubVisitors(getActivity(), UserSession.getToken(getActivity()), 0, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetClubVisitorsResponse clubVisitorsResponse = JsonUtils.fromJson(responseBody, GetClubVisitorsResponse.class);
                if (clubVisitorsResponse.isSuccess()) {
                    visitors = clubVisitorsResponse.getData();
                    refundCount = visitors.getOrderRefundCount();
                    auditCount = visitors.getOrderAuditCount();
                    qrcode = visitors.getQrcode();
                    dataLoaded = true;
                    // Views are changed only through refreshHandler, which runs handleMessage on
                    // the looper of the thread that built the fragment.
                    refreshHandler.sendEmptyMessage(0);
                } else {
                    // On token timeout the session is marked logged out, the login screen is
                    // started and MyApplication finishes all open activities; nothing is posted to
                    // refreshHandler on this path.
                    if (clubVisitorsResponse.isTokenTimeout()) {
                        UserSession.setLoggedIn(getActivity(), false);
                        LoginActivity_.intentBuilder(getActivity()).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(clubVisitorsResponse.getMsg());
                        // Leaves visitors and both badge counts as they were, so refreshHandler
                        // redraws the old values and reports failure with code 1.
                        dataLoaded = false;
                        refreshHandler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                reportError(error);
                // Network failure takes the same route as a server-side error: report it, mark the
                // load failed and let refreshHandler close the refresh.
                dataLoaded = false;
                refreshHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The single place where loaded data reaches the screen; both loadData callbacks post message
     * 0 to it and the message content is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dataLoaded) {
                refreshLayout.refreshFinish(0);
            } else {
                refreshLayout.refreshFinish(1);
            }
            // visitors stays null until the first success, so before that only the badges are
            // touched. Example: getTodayCount() of 12 puts "12" in todayVisitText.
            if (visitors != null) {
                String incomeCount = String.valueOf(visitors.getIncomeCount());
                if (!incomeCount.isEmpty()) {
                    incomeText.setText(incomeCount);
                } else {
                    incomeText.setText("0");
                }
                todayVisitText.setText(String.valueOf(visitors.getTodayCount()));
                yesterdayVisitText.setText(String.valueOf(visitors.getYesterdayCount()));
                weekOrderText.setText(String.valueOf(visitors.getSevenDaysCount()));
            }
            // Example: refundCount 3 shows the badge with "3"; 0 sets it to GONE so it takes no
            // space in the layout.
            if (refundCount != 0) {
                refundUnreadText.setVisibility(View.VISIBLE);
                refundUnreadText.setText(String.valueOf(refundCount));
            } else {
                refundUnreadText.setVisibility(View.GONE);
            }

            if (auditCount != 0) {
                unverifyUnreadText.setVisibility(View.VISIBLE);
                unverifyUnreadText.setText(String.valueOf(auditCount));
            } else {
                unverifyUnreadText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bound to eight views; the switch on the view id picks the target screen or action.
     */
    @Click({R.id.rl_spread, R.id.rl_club_income, R.id.iv_order_manage,
            R.id.iv_activity_manage, R.id.iv_data_manage, R.id.ll_refund, R.id.ll_unverify, R.id.iv_evaluate_manage})
    void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.rl_spread://点击推广
                // Asks for the share QR code with argument 1; only a successful response opens the
                // popup, anchored to the bottom centre of clubHomeLayout.
                clubApi.getShareQrcode(getActivity(), UserSession.getToken(getActivity()), 1, new HttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        ShareQrcodeResponse shareQrcodeResponse = JsonUtils.fromJson(responseBody, ShareQrcodeResponse.class);
                        if (shareQrcodeResponse.isSuccess()) {
                            qrcodeUrl = shareQrcodeResponse.getData().getQrcodeUrl();
                            // The shared page address ends with the session club id, so club 42
                            // gives a link ending in clubId=42.
                            String url = "http://www.club-share.example/html/user/shop_home?type=1&clubId=" + UserSession.getUser(getActivity()).getClubId();
                            new SharePopuwindow(getActivity(), "推荐你看看我的活动~~", UserSession.getUser(getActivity()).getHeadpic(),
                                    UserSession.getUser(getActivity()).getClubName(),
                                    url, "跳转到俱乐部主页", qrcodeUrl).showAtLocation(
                                    clubHomeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            // On token timeout the login screen is started and all activities are
                            // finished; any other error only shows the server message.
                            if (shareQrcodeResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(getActivity()).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(shareQrcodeResponse.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                });

                break;
            case R.id.rl_club_income://点击俱乐部收入
                ClubIncomeActivity_.buildIntent(getActivity()).start();
                break;
            // The refund and pending-audit badges open the same order screen, each with its own
            // status label as the status extra; the order-manage icon passes an empty status.
            case R.id.ll_refund://点击退款中
                ClubOrderManageActivity_.intentBuilder(this).extra("status", "退款中")
                        .start();
                break;
            case R.id.ll_unverify://点击待审核
                ClubOrderManageActivity_.intentBuilder(this).extra("status", "待审核")
                        .start();
                break;
            case R.id.iv_order_manage://点击订单管理
                ClubOrderManageActivity_.intentBuilder(this).extra("status", "").start();
                break;
            case R.id.iv_activity_manage://点击活动管理
                ClubActivityManageActivity_.intentBuilder(this).start();
                break;
            case R.id.iv_data_manage://点击数据中心
                ClubDataCenterActivity_.createBuilder(this).start();
                break;
            case R.id.iv_evaluate_manage://点击评价管理
                ClubEvaluateManageActivity_.intent(this).start();
                break;
        }
    }

    /**
     * A user-update event redraws only the icon; the club name text keeps its current value.
     */
    public void onEventMainThread(Beans.UserHolder updateUserInfo) {

        ImageLoader.display(clubIcon, updateUserInfo.getUser().getHeadpic(), R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                true, 10);
    }

    /**
     * 更新订单
     */
    public void onEventMainThread(Beans.OrderChange orderChange) {
        // Runs the full reload, which also redraws the icon and name from the session.
        loadData();
    }
}
