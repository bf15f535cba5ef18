/*
 * Shows a club activity passed in through the Intent extra, with its cost, its retail price and
 * the difference between them, and lets the user list it. After views are bound,
 * initProgressDialog creates the API client and fills the views. handleClick then closes the
 * screen, runs the listing request chain, or opens the per-schedule pricing screen with the same
 * activity. Listing calls addAgentActivity and, only on success, getActivityQrcode, whose result
 * feeds a share popup; closing that popup posts an EventBus change event. A token timeout in
 * either response opens login and finishes all activities.
 */
package cn.britenor.android.youban.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetActivityQrcodeResponse;
import cn.britenor.android.youban.widget.OnSaleSuccessPopuwindow;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_agent_shelve)
public class AgentShelveActivity extends BaseActivity {

    /**
     * Static reference to the most recently set-up screen, assigned in initProgressDialog; nothing
     * in this class resets it, so it keeps pointing at that instance after it finishes.
     */
    public static AgentShelveActivity instance;

    @ViewById(R.id.ll_activity_shelve)
    LinearLayout shelveContainer;

    @ViewById(R.id.svd_icon)
    SimpleDraweeView iconView;

    @ViewById(R.id.tv_title)
    TextView titleView;

    @ViewById(R.id.tv_activity_left)
    TextView leftCountView;

    @ViewById(R.id.tv_activity_join)
    TextView joinCountView;

    @ViewById(R.id.tv_cost)
    TextView costView;

    @ViewById(R.id.tv_price)
    TextView priceView;

    @ViewById(R.id.tv_gain)
    TextView gainView;

    /**
     * Read from the "agentClubActivity" Intent extra; every method here dereferences it, so the
     * screen must be started with that extra set.
     */
    @Extra("agentClubActivity")
    AgentClubActivity agentClubActivity;

    /**
     * Created in initProgressDialog; the listing button uses it, so that method must have run
     * before any click arrives.
     */
    private ActivityApi activityApi;

    /**
     * Kept in a field so the popup built inside the QR code callback stays reachable after the
     * callback returns.
     */
    private OnSaleSuccessPopuwindow successPopup;

    /**
     * Runs once views are injected, so bindActivityInfo can write into them; activityApi is
     * created first because the button handler needs it.
     */
    @AfterViews
    void initProgressDialog() {
        instance = this;
        activityApi = new ActivityApiImpl();
        bindActivityInfo();
    }

    private void bindActivityInfo() {
        ImageLoader.display(iconView, agentClubActivity.getActivityPic(), R.mipmap.tx, R.mipmap.tx, R.mipmap.tx, false);
        titleView.setText(agentClubActivity.getActivityTitle());
        // Prefixing "" turns each numeric value into text, so setText shows the digits instead of
        // treating an int as a string resource id.
        leftCountView.setText("" + agentClubActivity.getActivityLeft());
        joinCountView.setText("" + agentClubActivity.getActivityJoin());
        costView.setText("" + agentClubActivity.getActivityPrice());
        priceView.setText("" + agentClubActivity.getRetailPrice());
        // Gain is the activity price minus the parsed retail price; for example an activity price
        // of 100 and a retail price of 80 give 20.0, shown with a decimal part because the result
        // is a floating-point value.
        gainView.setText((agentClubActivity.getActivityPrice() - Float.valueOf(agentClubActivity.getRetailPrice())) + "");
    }

    @Click({R.id.rl_back, R.id.btn_goods_shelve, R.id.tv_price})
    void handleClick(View view) {
        // Dispatches on the id of whichever of the three annotated views was tapped.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Listing happens in two steps. First addAgentActivity saves the listing, then
            // getActivityQrcode fetches the QR code for the share popup. The second call is made only
            // if the first one succeeds.
            case R.id.btn_goods_shelve:
                // The progress dialog stays up across both requests and is dismissed in every
                // success and error branch except token timeout, where the activity stack is
                // finished instead.
                showProgress("正在加载");
                // The retail price goes as text and the per-schedule price argument is left empty,
                // so only the activity-level retail price is sent; the pricing screen fills this
                // argument with JSON.
                activityApi.addAgentActivity(this, agentClubActivity.getActivityId(), agentClubActivity.getRetailPrice().toString(), "", UserSession.getToken(this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        final EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("添加成功");
                            // Type 1 for a club-role session and 2 otherwise is passed to
                            // getActivityQrcode; the same check later picks the club or agent name
                            // for the share title.
                            int type;
                            if (UserSession.isClubRale(AgentShelveActivity.this)) {
                                type = 1;
                            } else {
                                type = 2;
                            }

                            // Nested inside the first success callback, so the QR code request is
                            // sent only after the listing was saved.
                            activityApi.getActivityQrcode(AgentShelveActivity.this, UserSession.getToken(AgentShelveActivity.this), type, agentClubActivity.getActivityId(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetActivityQrcodeResponse getActivityQrcodeResponse = JsonUtils.fromJson(responseBody, GetActivityQrcodeResponse.class);
                                    if (getActivityQrcodeResponse.isSuccess()) {
                                        dismissProgress();
                                        // getData() is read only after isSuccess() has returned
                                        // true.
                                        String qrcodeUrl = getActivityQrcodeResponse.getData().getPicUrl();
                                        // The share link combines the activity id with the
                                        // session's club id; activity 42 and club 7 give
                                        // ...activity_page?activityId=42&club_uid=7.
                                        String url = "http://www.shop.example/html/activity/activity_page?activityId=" + agentClubActivity.getActivityId()
                                                + "&club_uid=" + UserSession.getClubId(AgentShelveActivity.this);
                                        String title;
                                        if (UserSession.isClubRale(AgentShelveActivity.this)) {
                                            title = "推荐：【" + UserSession.getUser(AgentShelveActivity.this).getClubName() + "】";
                                        } else {
                                            title = "推荐：【" + UserSession.getUser(AgentShelveActivity.this).getAgentName() + "】";
                                        }

                                        String content = agentClubActivity.getActivityTitle();
                                        String qrcodeMsg = "跳转到活动详情";
                                        successPopup = new OnSaleSuccessPopuwindow(AgentShelveActivity.this, title, agentClubActivity.getActivityPic(), content, url, qrcodeMsg, qrcodeUrl, agentClubActivity.getActivityTitle(), agentClubActivity.getActivityId());
                                        // Posting a AgentClubActivityChange event when the popup closes lets
                                        // EventBus subscribers react after a listing completes.
                                        successPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                EventBus.getDefault().post(new Beans.AgentClubActivityChange());
                                            }
                                        });
                                        // The popup is anchored to the root container and pinned
                                        // at bottom centre with no offset.
                                        successPopup.showAtLocation(findViewById(R.id.ll_activity_shelve), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    } else {
                                        if (getActivityQrcodeResponse.isTokenTimeout()) {
                                            // Login is started before finishAllActivities closes
                                            // the open screens; the progress dialog is not
                                            // dismissed on this path.
                                            LoginActivity_.intentBuilder(AgentShelveActivity.this).start();
                                            MyApplication.getInstance().finishAllActivities();
                                        } else {
                                            dismissProgress();
                                            ToastUtils.showShort(getActivityQrcodeResponse.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    // The listing is already saved when this fails; the user sees
                                    // only a connection toast and no popup.
                                    dismissProgress();
                                    ToastUtils.showShort("服务器连接失败");
                                }
                            });
                        } else {
                            if (emptyResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(AgentShelveActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                dismissProgress();
                                ToastUtils.showShort(emptyResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // A transport failure of the listing request ends the chain here, and no
                        // QR request is made.
                        dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });

                break;
            case R.id.tv_price:
                // Per-schedule distribution prices are set on their own screen.
                AgentShelveSetActivityPriceActivity_.intent(this).extra("agentClubActivity", agentClubActivity).start();
                break;
            default:
                break;
        }
    }
}
