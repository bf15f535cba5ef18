/*
 * Shows an agent's dashboard. It fetches visitor and income counts through ClubApi, writes them
 * into four counters and a club-agent name line, and opens management screens or a share popup
 * from its buttons. Network callbacks only set the visitors and loaded fields and post to
 * updateHandler, whose handleMessage ends the pull-to-refresh and fills the views from those
 * fields. initProgressDialog, run once the views are bound, must create both services before the
 * first load, and from then until onDestroy the fragment stays registered on the default EventBus
 * to receive agent changes.
 */
package cn.britenor.android.youban.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AgentActivityManageActivity_;
import cn.britenor.android.youban.activity.AgentOrderManageActivity_;
import cn.britenor.android.youban.activity.AgentShopManageActivity_;
import cn.britenor.android.youban.activity.ClubDataCenterActivity_;
import cn.britenor.android.youban.activity.ClubIncomeActivity_;
import cn.britenor.android.youban.activity.ClubLoginChoseShopActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.ClubApi;
import cn.britenor.android.youban.service.impl.ClubApiImpl;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubVisitors;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.GetClubVisitorsResponse;
import cn.britenor.android.youban.response.ShareQrcodeResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.SharePopuwindow;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_agent_home)
public class AgentHomeFragment extends BaseFragment {
    /**
     * These fields are bound by the subclass from ids that differ from the field names, so a
     * field's layout id cannot be read off its name.
     */
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    LinearLayout clubHomeLayout;
    @ViewById
    TextView agentNameText;
    @ViewById
    TextView incomeText, todayVisitText, yesterdayVisitText, weekOrderText;

    private SharePopuwindow sharePopup;
    private String qrcodeUrl;
    private ClubApi clubService;
    /**
     * Last successfully loaded data; a later failed load does not clear it, so the counters keep
     * showing the earlier values.
     */
    private ClubVisitors visitors;
    /**
     * True only when the latest load succeeded; it alone decides which result code updateHandler
     * passes to refreshFinish.
     */
    private boolean loaded;
    private UserApi shareService;

    @AfterViews
    void initProgressDialog() {
        // Both services are created here, and clubService must exist before loadVisitors, which
        // uses it at once.
        shareService = new UserApiImpl();
        EventBus.getDefault().register(this);

        clubService = new ClubApiImpl();
        loadVisitors();

        // A pull waits 1000 ms on a fresh Handler and then reloads; refreshFinish is called only
        // when that load's reply reaches updateHandler.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        loadVisitors();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        refreshLayout.setCanLoadMore(false);
    }

    private void loadVisitors() {
        // The argument 2 is passed to getClubVisitors exactly as written.
        clubService.getClubVisitors(getActivity(), UserSession.getToken(getActivity()), 2, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GetClubVisitorsResponse clubVisitorsResponse = JsonUtils.fromJson(responseString, GetClubVisitorsResponse.class);
                // Three outcomes: success stores the data, an expired token sends the user to
                // login and closes all activities without posting to updateHandler, and any other
                // server error shows the server's message and marks the load as failed.
                if (clubVisitorsResponse.isSuccess()) {
                    visitors = clubVisitorsResponse.getData();
                    loaded = true;
                    // The message codes 101 and 0 are never read; updateHandler decides by loaded
                    // alone.
                    updateHandler.sendEmptyMessage(101);
                } else if (clubVisitorsResponse.isTokenTimeout()) {
                    LoginActivity_.intentBuilder(getActivity()).start();
                    MyApplication.getInstance().finishAllActivities();
                } else {
                    ToastUtils.showShort(clubVisitorsResponse.getMsg());
                    loaded = false;
                    updateHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport failure shows a fixed string resource and leaves any earlier
                // visitors on screen.
                ToastUtils.showShort(R.string.connected_server_error);
                loaded = false;
                updateHandler.sendEmptyMessage(0);
            }
        });
    }

    @Click({R.id.tv_club_agent_name, R.id.rl_shop, R.id.rl_spread, R.id.rl_club_income,
            R.id.iv_add_activity, R.id.iv_order_manage, R.id.iv_activity_manage, R.id.iv_data_manage})
    void onViewClicked(View view) {
        // One handler for all eight ids in the annotation; each case either opens a screen, starts
        // a request or posts an event.
        switch (view.getId()) {
            case R.id.tv_club_agent_name://切换分销商
                ClubLoginChoseShopActivity_.intent(this).start();
                break;
            case R.id.rl_shop:
                AgentShopManageActivity_.intent(this).start();
                break;
            case R.id.rl_spread:
                // The argument 1 is passed to getShareQrcode as written. On success the
                // response supplies the QR code image URL for the popup.
                shareService.getShareQrcode(getActivity(), UserSession.getToken(getActivity()), 1, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        ShareQrcodeResponse shareQrcodeResponse = JsonUtils.fromJson(responseString, ShareQrcodeResponse.class);
                        if (shareQrcodeResponse.isSuccess()) {
                            qrcodeUrl = shareQrcodeResponse.getData().getQrcodeUrl();
                            // The share link carries the session user's club id as a query
                            // parameter. The popup receives the title, the shop icon stored under
                            // the SharedPrefs key club_shop_icon, the agent name, this link, its
                            // link text and the QR code URL.
                            String url = "http://www.shop.example/html/user/shop_home?type=1" + "&clubId=" + UserSession.getUser(getActivity()).getClubId();
                            sharePopup = new SharePopuwindow(getActivity(), "来看看我的活动~~", SharedPrefs.getString(getActivity(), "club_shop_icon"),
                                    UserSession.getUser(getActivity()).getAgentName(), url, "跳转到分销商主页", qrcodeUrl);
                            // Anchored to clubHomeLayout, at the bottom and horizontally centred,
                            // with no offset.
                            sharePopup.showAtLocation(clubHomeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else if (shareQrcodeResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(getActivity()).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showShort(shareQrcodeResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                });

                break;
            case R.id.rl_club_income:
                ClubIncomeActivity_.buildIntent(getActivity()).start();
                break;
            case R.id.iv_add_activity://添加活动

                // Nothing opens here; the AddActivity event goes to whichever EventBus subscriber
                // handles it.
                EventBus.getDefault().post(new Beans.AddActivity());
                break;
            case R.id.iv_order_manage://订单管理
                // The status extra is passed as an empty string.
                AgentOrderManageActivity_.intentFor(this).extra("status", "").start();
                break;
            case R.id.iv_activity_manage://活动管理
                AgentActivityManageActivity_.intent(this).start();
                break;
            case R.id.iv_data_manage://数据统计
                ClubDataCenterActivity_.createBuilder(this).start();
                break;
        }
    }

    /**
     * Created on the thread that constructs the fragment, so messages posted from the HTTP
     * callbacks are handled on that thread's looper.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loaded) {
                refreshLayout.refreshFinish(0);//加载成功
            } else {
                refreshLayout.refreshFinish(1);//加载失败
            }
            // Null until the first successful load, so a first failed load only ends the refresh.
            // Example: counts 12, 30, 25 and 7 appear as "12", "30", "25" and "7", and club name
            // ClubA with agent Tom shows "ClubA-Tom".
            if (visitors != null) {
                incomeText.setText(String.valueOf(visitors.getIncomeCount()));
                todayVisitText.setText(String.valueOf(visitors.getTodayCount()));
                yesterdayVisitText.setText(String.valueOf(visitors.getYesterdayCount()));
                weekOrderText.setText(String.valueOf(visitors.getSevenDaysCount()));
                agentNameText.setText(visitors.getClubName() + "-" + UserSession.getUser(getActivity()).getAgentName());
            }
        }
    };

    /**
     * 更换了商家
     */
    public void onEventMainThread(Beans.AgentInfo agentInfo) {
        // Unlike updateHandler, this takes the club name from the session user and the agent name
        // from the event.
        agentNameText.setText(UserSession.getUser(getActivity()).getClubName() + "-" + agentInfo.getAgentName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event delivery registered in initProgressDialog.
        EventBus.getDefault().unregister(this);
    }
}
