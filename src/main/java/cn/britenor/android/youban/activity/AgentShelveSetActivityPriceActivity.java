/*
 * Lets the user set a distribution price for each schedule package before listing a club activity.
 * initProgressDialog creates the API client and loads the packages. The nested package lists in
 * the response are flattened into packageBeans, and one ActivityPurchaseView row per package is
 * added to the container in the same order. On the listing tap, each row's entry is checked
 * against its package's bounds, collected as ActivityPurchaseParameter objects and sent as JSON
 * with addAgentActivity. Success then fetches a QR code and shows the share popup, whose dismissal
 * posts an EventBus change event; token timeouts open login and finish all activities.
 */
package cn.britenor.android.youban.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ActivityPurchaseParameter;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.entity.GetAppSchedulePackage;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.response.GetAppSchedulePackageResponse;
import cn.britenor.android.youban.widget.ActivityPurchaseView;
import cn.britenor.android.youban.widget.OnSaleSuccessPopuwindow;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_agentshelve_setactivityprice)
public class AgentShelveSetActivityPriceActivity extends BaseActivity {

    /**
     * Set in initProgressDialog; nothing in this class resets it.
     */
    public static AgentShelveSetActivityPriceActivity instance;

    @ViewById(R.id.ll_container)
    LinearLayout container;

    /**
     * Supplied by the price tap on AgentShelveActivity; loading and submitting both read its
     * activity id, so it must be set.
     */
    @Extra("agentClubActivity")
    AgentClubActivity clubActivity;

    private ActivityApi activityApi;

    /**
     * Flat list of every package across all schedules; index i matches the i-th row in container,
     * which handleClick relies on when pairing entries with bounds.
     */
    private List<GetAppSchedulePackage.PackagesBean> packageBeans = new ArrayList<>();

    /**
     * Rebuilt on each listing tap from the rows that passed validation.
     */
    private List<ActivityPurchaseParameter> purchaseParameters = new ArrayList<>();
    private OnSaleSuccessPopuwindow successPopup;

    @AfterViews
    void initProgressDialog() {
        // activityApi must exist before loadPackages, which uses it immediately.
        instance = this;
        activityApi = new ActivityApiImpl();
        loadPackages();
    }

    private void loadPackages() {
        // The request is asynchronous, so the container has no rows until the response arrives.
        activityApi.getAppSchedulePackage(this, UserSession.getToken(this), clubActivity.getActivityId(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetAppSchedulePackageResponse getAppSchedulePackageResponse = JsonUtils.fromJson(responseBody, GetAppSchedulePackageResponse.class);
                if (getAppSchedulePackageResponse.isSuccess()) {
                    List<GetAppSchedulePackage> getAppSchedulePackageList = getAppSchedulePackageResponse.getData();
                    // Flattens schedules into one list: two schedules holding two packages and one
                    // package give three entries and three rows.
                    for (GetAppSchedulePackage getAppSchedulePackage : getAppSchedulePackageList) {
                        List<GetAppSchedulePackage.PackagesBean> packagesBeanArrayList = getAppSchedulePackage.getPackages();
                        for (GetAppSchedulePackage.PackagesBean packagesBean : packagesBeanArrayList) {
                            // Appended without clearing, which relies on loadPackages running once
                            // per screen.
                            packageBeans.add(packagesBean);
                        }
                    }
                    addPackageViews(packageBeans);
                } else {
                    if (getAppSchedulePackageResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(AgentShelveSetActivityPriceActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        // A server-side error only shows its message, and the container stays
                        // empty.
                        ToastUtils.showShort(getAppSchedulePackageResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Only a toast is shown; there is no retry, and the container stays empty.
                ToastUtils.showShort("连接服务器失败");
            }
        });
    }

    private void addPackageViews(List<GetAppSchedulePackage.PackagesBean> packagesBeanList) {
        for (GetAppSchedulePackage.PackagesBean packagesBean : packagesBeanList) {
            ActivityPurchaseView activityPurchaseView = new ActivityPurchaseView(this);
            // Only the distribution price is editable; it is pre-filled with the package's
            // activity_retail value.
            activityPurchaseView.setRetailPriceGone();
            activityPurchaseView.setActivityName("活动排期 -- " + packagesBean.getName());
            activityPurchaseView.setDistributionPrice(packagesBean.getActivity_retail() + "");
            // The advised range shown here, expand_money to advice_lowprice, is the same range
            // that handleClick enforces.
            activityPurchaseView.setAdviceDistributionPrice("建议分销价：￥" + packagesBean.getExpand_money() + " - " + packagesBean.getAdvice_lowprice());
            container.addView(activityPurchaseView);
        }
    }

    @Click({R.id.rl_back, R.id.tv_on_sale})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_on_sale:
                // flag turns false on the first invalid row, which also stops the loop, so only
                // one toast appears and nothing is submitted.
                boolean flag = true;
                // Clearing stops a retry after a failed attempt from resubmitting rows collected
                // earlier.
                purchaseParameters.clear();

                // The row count drives the loop; with no rows, flag stays true and an empty list
                // is submitted.
                for (int i = 0; i < container.getChildCount(); i++) {
                    GetAppSchedulePackage.PackagesBean packagesBean = packageBeans.get(i);
                    ActivityPurchaseView activityPurchaseView = (ActivityPurchaseView) container.getChildAt(i);
                    String distibutionPrice = activityPurchaseView.getDistibutionPrice();

                    // StringUtils.isEmpty treats null and "" as missing; whitespace-only text
                    // passes here and then fails the BigDecimal parse below.
                    if (StringUtils.isEmpty(distibutionPrice)) {
                        ToastUtils.showShort("请填写完价格");
                        flag = false;
                        break;
                    } else {
                        // adviceRetailPriceL, taken from advice_lowprice, is the upper limit and
                        // adviceDistributionPriceL, taken from expand_money, the lower.
                        BigDecimal adviceRetailPriceL = new BigDecimal(packagesBean.getAdvice_lowprice());
                        BigDecimal adviceRetailPriceH = new BigDecimal(packagesBean.getAdvice_hiprice());
                        BigDecimal adviceDistributionPriceL = new BigDecimal(packagesBean.getExpand_money());
                        BigDecimal distributionPriceB;
                        try {
                            // Text that is not a plain decimal number, such as "12a", throws here
                            // and gets the same out-of-range toast.
                            distributionPriceB = new BigDecimal(distibutionPrice);
                        } catch (NumberFormatException e) {
                            ToastUtils.showShort("分销价需要在建议分销价范围内");
                            flag = false;
                            break;
                        }

                        // the price must lie between the expand money and the advised low price
                        if (distributionPriceB.compareTo(adviceDistributionPriceL) == -1 || distributionPriceB.compareTo(adviceRetailPriceL) == 1) {
                            ToastUtils.showShort("分销价需要在建议分销价范围内");
                            flag = false;
                            break;
                        } else {
                            ActivityPurchaseParameter activityPurchaseParameter = new ActivityPurchaseParameter();
                            activityPurchaseParameter.setId(packagesBean.getId() + "");
                            // The price is sent exactly as typed, not rebuilt from the parsed
                            // BigDecimal, so "65.0" stays "65.0".
                            activityPurchaseParameter.setAgent_price(distibutionPrice + "");
                            purchaseParameters.add(activityPurchaseParameter);
                        }
                    }
                }

                if (flag) {
                    submitActivity(purchaseParameters);
                }

                break;
            default:
                break;
        }
    }

    private void submitActivity(List<ActivityPurchaseParameter> activityPurchaseParameters) {
        // The dialog stays up across both requests and is dismissed in each branch except token
        // timeout.
        showProgress("正在加载");
        // The per-package prices travel as JSON in the fourth argument of addAgentActivity, next
        // to the activity-level retail price.
        String activityPurchaseParameterJson = JsonUtils.toJson(activityPurchaseParameters);
        activityApi.addAgentActivity(AgentShelveSetActivityPriceActivity.this, clubActivity.getActivityId(), clubActivity.getRetailPrice().toString(), activityPurchaseParameterJson, UserSession.getToken(AgentShelveSetActivityPriceActivity.this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                final EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    ToastUtils.showShort("添加成功");
                    int type;
                    if (UserSession.isClubRale(AgentShelveSetActivityPriceActivity.this)) {
                        type = 1;
                    } else {
                        type = 2;
                    }

                    // Sent only after the listing succeeded; type is 1 for a club-role session and
                    // 2 otherwise.
                    activityApi.getActivityQrcode(AgentShelveSetActivityPriceActivity.this, UserSession.getToken(AgentShelveSetActivityPriceActivity.this), type, clubActivity.getActivityId(), new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                            if (getActivityQrcodeResponse.isSuccess()) {
                                dismissProgress();
                                String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                // Same share link as on the single-price screen: the activity id
                                // plus the session's club id.
                                String url = "http://www.shop.example/html/activity/activity_page?activityId=" + clubActivity.getActivityId()
                                        + "&club_uid=" + UserSession.getClubId(AgentShelveSetActivityPriceActivity.this);
                                String title;
                                if (UserSession.isClubRale(AgentShelveSetActivityPriceActivity.this)) {
                                    title = "推荐：【" + UserSession.getUser(AgentShelveSetActivityPriceActivity.this).getClubName() + "】";
                                } else {
                                    title = "推荐：【" + UserSession.getUser(AgentShelveSetActivityPriceActivity.this).getAgentName() + "】";
                                }

                                String content = clubActivity.getActivityTitle();
                                String qrcodeMsg = "跳转到活动详情";
                                successPopup = new OnSaleSuccessPopuwindow(AgentShelveSetActivityPriceActivity.this, title, clubActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, clubActivity.getActivityTitle(), clubActivity.getActivityId());
                                // Dismissing the popup posts the change event, so subscribers can
                                // react after the listing completes.
                                successPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        EventBus.getDefault().post(new Beans.AgentClubActivityChange());
                                    }
                                });
                                // Anchored on ll_parent in this layout, at bottom centre with no
                                // offset.
                                successPopup.showAtLocation(findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            } else {
                                // On an expired token, login opens and all activities finish, with
                                // the progress dialog left showing.
                                if (getActivityQrcodeResponse.isTokenTimeout()) {
                                    LoginActivity_.intentBuilder(AgentShelveSetActivityPriceActivity.this).start();
                                    MyApplication.getInstance().finishAllActivities();
                                } else {
                                    dismissProgress();
                                    ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            // The listing is already saved when this fails; only a toast is shown.
                            dismissProgress();
                            ToastUtils.showShort("服务器连接失败");
                        }
                    });
                } else {
                    if (emptyResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(AgentShelveSetActivityPriceActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        dismissProgress();
                        ToastUtils.showShort(emptyResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The listing request failed at the transport level, and no QR request follows.
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }
}
