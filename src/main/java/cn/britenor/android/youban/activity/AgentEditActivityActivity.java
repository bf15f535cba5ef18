/*
 * Shows one agent activity, passed in as an extra, and saves a new retail price for it. After the
 * views are bound, bindData copies its picture, title, counts and prices into the views. Save
 * sends the retail price text with the activity id and token to updateAgentActivity. On success it
 * posts a Beans.ActivityPrice event, finishes any open detail screens through their static
 * references, then finishes itself. On token timeout it opens login and finishes all activities.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.service.ActivityApi;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_agent_edit_activity)
public class AgentEditActivityActivity extends BaseActivity{

    /**
     * bindData dereferences this extra without a check, so the launching intent must supply it.
     */
    @Extra("agentActivityOrSearch")
    AgentActivityOrSearch activityData;

    @ViewById
    SimpleDraweeView coverView;

    @ViewById
    TextView titleView;

    @ViewById
    TextView leftCountView;

    @ViewById
    TextView countView;

    @ViewById
    TextView retailPriceView;

    @ViewById
    TextView activityPriceView;

    @ViewById
    TextView savingView;

    private ActivityApi activityApi;

    @AfterViews
    void initProgressDialog(){
        // The API object is created before bindData so that Save can use it as soon as the screen
        // shows.
        activityApi = new ActivityApiImpl();
        bindData();
    }

    private void bindData(){
        ImageLoader.display(coverView, activityData.getActivityPic(), R.mipmap.tx, R.mipmap.tx, R.mipmap.tx, false,0.0F);
        titleView.setText(activityData.getActivityTitle());
        // Concatenating with an empty string turns each number into display text.
        leftCountView.setText("" + activityData.getActivityLeft());
        countView.setText("" + activityData.getCount());
        retailPriceView.setText("" + activityData.getRetailPrice());
        activityPriceView.setText("" + activityData.getActivityPrice());
        // Saving is the activity price minus the retail price; for example, 80 and 100 show -20.0.
        savingView.setText(""+(activityData.getActivityPrice()-Float.valueOf(activityData.getRetailPrice())));
    }

    @Click({R.id.rl_back,R.id.btn_save})
    void handleClick(View view){
        switch(view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_save:
                // Only the retail price typed in is sent with the activity id and token.
                activityApi.updateAgentActivity(this, activityData.getActivityId(), retailPriceView.getText().toString(), UserSession.getToken(this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody,EmptyResponse.class);
                        if(emptyResponse.isSuccess()){
                            // The event carries the price parsed from the view text, so listeners
                            // get a float; text that is not a number makes Float.valueOf throw
                            // here.
                            EventBus.getDefault().post(new Beans.ActivityPrice(activityData.getActivityId(),Float.valueOf(retailPriceView.getText().toString())));
                            ToastUtils.showShort("保存成功");
                            // These static references point to open detail screens; finishing
                            // them, then this screen, pops the stack back past all three.
                            if(AgentActivityDetailActivity.current!=null){
                                AgentActivityDetailActivity.current.finish();
                            }
                            if(ClubActivityDetailActivity.instance!=null){
                                ClubActivityDetailActivity.instance.finish();
                            }
                            AgentEditActivityActivity.this.finish();
                        }else if(emptyResponse.isTokenTimeout()){
                            // On token timeout the login screen opens and all activities finish,
                            // this one included.
                            LoginActivity_.intentBuilder(AgentEditActivityActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else{
                            ToastUtils.showShort(emptyResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // A connection failure only shows a toast; the screen stays open so Save
                        // can be pressed again.
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
                break;
        }
    }
}
