/*
 * Builds a purchase form for one club-market activity and submits the entered prices. After the
 * views are bound, initProgressDialog creates the API client and loadPackages fetches the schedule
 * packages for clubMarket's activity id. The packages are flattened into the packages list, and
 * one ActivityPurchaseView per package is added to container in the same order. Tapping purchase
 * pairs each row with its package by index, checks both prices against that package's suggested
 * bounds, and collects one ActivityPurchaseParameter per row. When every row passes, a confirm
 * dialog calls submitPurchase, which posts the parameters as JSON and, on success, posts an
 * EventBus event and closes this screen.
 */
package cn.britenor.android.youban.activity;

import android.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.entity.GetAppSchedulePackage;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.response.GetAppSchedulePackageResponse;
import cn.britenor.android.youban.widget.ActivityPurchaseView;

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

/**
 * 俱乐部活动超市商品采购
 */
@EActivity(R.layout.activity_clubmarket_activity_purchase)
public class ClubMarketActivityPurchaseActivity extends BaseActivity {
    /**
     * Read by loadPackages and submitPurchase, so it must be injected before the views are bound.
     * Its activity id, activity price and club uid go into the requests.
     */
    @Extra("clubMarket")
    ClubMarket clubMarket;
    /**
     * Not used to build the form. It is sent back in the Beans.Distribution event after a
     * successful purchase, paired with the state value.
     */
    @Extra("position")
    int position;
    @ViewById(R.id.ll_container)
    LinearLayout container;

    /**
     * Assigned in initProgressDialog, so it stays null until the views have been bound.
     */
    private ActivityApi purchaseApi;

    /**
     * Replaced each time showConfirmDialog runs. The submit request's onFinish dismisses whichever
     * dialog is current at that moment.
     */
    private AlertDialog dialog;
    private TextView dialogContent;
    private Button cancelButton;
    private Button confirmButton;

    //集合:保存活动档期的所有套餐
    private List<GetAppSchedulePackage.PackagesBean> packages = new ArrayList<>();
    //集合:保存活动采购界面所有输入内容
    private List<ActivityPurchaseParameter> purchaseParameters = new ArrayList<>();

    /**
     * Shows no dialog. It creates the API client and then starts the package request, so the
     * client exists before loadPackages uses it.
     */
    @AfterViews
    void initProgressDialog() {
        purchaseApi = new ActivityApiImpl();

        loadPackages();
    }

    //请求数据:请求接口获取某个活动档期的所有套餐 并记录到集合
    private void loadPackages() {
        //请求接口获取采购设定 以显示套餐数量
        purchaseApi.getAppSchedulePackage(this, UserSession.getToken(ClubMarketActivityPurchaseActivity.this),
        		clubMarket.getActivity_id(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        // The body is parsed into GetAppSchedulePackageResponse. Its success flag,
                        // token-timeout flag and message select one of three branches.
                        GetAppSchedulePackageResponse getAppSchedulePackageResponse = JsonUtils.fromJson(responseBody, GetAppSchedulePackageResponse.class);
                        if (getAppSchedulePackageResponse.isSuccess()) {
                            List<GetAppSchedulePackage> getAppSchedulePackageList = getAppSchedulePackageResponse.getData();
                            // Each schedule can hold several packages, and all of them go into one
                            // flat list in schedule order. For example, schedules with 2 and 3
                            // packages give five entries and five form rows. The list is never
                            // cleared, so each additional run of this request adds its packages
                            // again.
                            for (GetAppSchedulePackage getAppSchedulePackage : getAppSchedulePackageList) {
                                List<GetAppSchedulePackage.PackagesBean> packagesBeanArrayList = getAppSchedulePackage.getPackages();
                                for (GetAppSchedulePackage.PackagesBean packagesBean : packagesBeanArrayList) {
                                    packages.add(packagesBean);
                                }
                            }

                            //根据获取到的套餐信息 显示采购界面
                            showPackages(packages);
                        } else if (getAppSchedulePackageResponse.isTokenTimeout()) {
                            // When the token has expired, the login screen is started and
                            // MyApplication is asked to finish its activities.
                            LoginActivity_.intentBuilder(ClubMarketActivityPurchaseActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showShort(getAppSchedulePackageResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Only a transport-level failure lands here. A server reply that parses
                        // but reports an error shows its own message in the else branch above.
                        ToastUtils.showShort("连接服务器失败");
                    }
                });
    }
    
    //填充界面:根据获取到的套餐数量填充采购界面
    private void showPackages(List<GetAppSchedulePackage.PackagesBean> packagesBeanList) {
        //根据套餐数量填充界面组件
        for (GetAppSchedulePackage.PackagesBean packagesBean : packagesBeanList) {
            // Rows are added in list order, and submission relies on this: child i of container is
            // matched with packages.get(i).
            ActivityPurchaseView activityPurchaseView = new ActivityPurchaseView(this);
            activityPurchaseView.setActivityName("活动排期 -- " + packagesBean.getName());
            activityPurchaseView.setRetailPrice(packagesBean.getOriginal_price() + "");
            // The retail range shown runs from advice_lowprice to advice_hiprice, the same bounds
            // the retail check enforces.
            activityPurchaseView.setAdviceRetailPrice("建议零售价：￥" + packagesBean.getAdvice_lowprice() + " - " + packagesBean.getAdvice_hiprice());
            activityPurchaseView.setDistributionPrice(packagesBean.getActivity_retail() + "");
            // The distribution range shown runs from expand_money up to advice_lowprice, the same
            // bounds the distribution check enforces.
            activityPurchaseView.setAdviceDistributionPrice("建议分销价：￥" + packagesBean.getExpand_money() + " - " + packagesBean.getAdvice_lowprice());
            container.addView(activityPurchaseView);
        }
    }

    //校验&提交:提交所有采购数据
    @Click({R.id.rl_back, R.id.tv_purchase})
    void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_purchase:
                // Any failing row sets this to false, shows a toast and breaks the loop. So only
                // the first problem is reported and no dialog opens.
                boolean flag = true;
                //清空上次保存的采购参数
                purchaseParameters.clear();

                // The loop runs over the rows on screen, and each index is also used in packages.
                // Both lists must therefore come from the same load and have the same length and
                // order.
                for (int i = 0; i < container.getChildCount(); i++) {
                    //获取采购界面填写的信息
                    GetAppSchedulePackage.PackagesBean packagesBean = packages.get(i);
                    ActivityPurchaseView activityPurchaseView = (ActivityPurchaseView) container.getChildAt(i);
                    String retailPrice = activityPurchaseView.getRetailPrice();
                    String distibutionPrice = activityPurchaseView.getDistibutionPrice();

                    //校验:判断输入的各个价格是否符合要求
                    if (StringUtils.isEmpty(retailPrice) ||
                            StringUtils.isEmpty(distibutionPrice)) {
                        ToastUtils.showShort("请填写完价格");
                        flag = false;
                        break;
                    }
                    // The bounds arrive as strings and are parsed with BigDecimal, so a value like
                    // 9.90 compares exactly, without floating-point rounding.
                    BigDecimal adviceRetailPriceL = new BigDecimal(packagesBean.getAdvice_lowprice());
                    BigDecimal adviceRetailPriceH = new BigDecimal(packagesBean.getAdvice_hiprice());
                    BigDecimal adviceDistributionPriceL = new BigDecimal(packagesBean.getExpand_money());
                    // The entered text goes straight into BigDecimal. Non-numeric input such as
                    // "1a" stops the check with a message.
                    BigDecimal retailPriceB;
                    BigDecimal distributionPriceB;
                    try {
                        retailPriceB = new BigDecimal(retailPrice);
                        distributionPriceB = new BigDecimal(distibutionPrice);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("请填写完价格");
                        flag = false;
                        break;
                    }
                    // compareTo returns -1, 0 or 1, so both ends of the range are inclusive. With
                    // bounds 10 and 20, an entry of 20 passes and 20.01 fails.
                    if (retailPriceB.compareTo(adviceRetailPriceL) == -1 ||
                            retailPriceB.compareTo(adviceRetailPriceH) == 1) {
                        ToastUtils.showShort("零售价需要在建议零售价范围内");
                        flag = false;
                        break;
                    }
                    // The upper bound is advice_lowprice. With expand_money 5 and advice_lowprice
                    // 10, entries from 5 to 10 pass and 10.5 fails.
                    if (distributionPriceB.compareTo(adviceDistributionPriceL) == -1 ||
                            distributionPriceB.compareTo(adviceRetailPriceL) == 1) {
                        ToastUtils.showShort("分销价需要在建议分销价范围内");
                        flag = false;
                        break;
                    }

                    // Built only after both checks pass. The stored prices are the raw entered
                    // strings, not the parsed values, so 12.50 is sent exactly as typed.
                    ActivityPurchaseParameter activityPurchaseParameter = new ActivityPurchaseParameter();
                    activityPurchaseParameter.setId("" + packagesBean.getId());
                    activityPurchaseParameter.setPurchase_price("" + retailPrice);
                    activityPurchaseParameter.setAgent_price("" + distibutionPrice);
                    
                    purchaseParameters.add(activityPurchaseParameter);
                }

                // flag is still true only when every row passed, so the list then holds one entry
                // per row. With no rows at all the loop does nothing, and the dialog opens with an
                // empty list.
                if (flag) {
                    //校验成功后 展示确认提交的信息
                    showConfirmDialog(purchaseParameters);
                }
                break;
        }
    }

    //提示框:显示确认采购的提示框
    private void showConfirmDialog(final List<ActivityPurchaseParameter> activityPurchaseParameters) {
        // The layout is inflated without a parent and then becomes the dialog window's content.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_dialog_confirm);
        
        dialogContent.setText("确定采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener captures the validated list. The dialog stays open until the submit request
        // finishes, and its onFinish dismisses it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//采购:点击确定按钮后 采购
                submitPurchase(activityPurchaseParameters);
            }
        });
        dialog = new AlertDialog.Builder(ClubMarketActivityPurchaseActivity.this).create();
        // AlertDialog sets up its own content when first shown, so the custom view and the width
        // are applied only after show().
        dialog.show();

        dialog.getWindow().setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
        // Only the width is applied: on a display 1080 pixels wide it becomes 972, and the height
        // stays wrap-content.
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //采购:采购的组装成JSON字符串 上传服务器
    private void submitPurchase(List<ActivityPurchaseParameter> activityPurchaseParameters) {
        // The progress indicator is hidden again in onFinish below.
        showProgress("正在加载");
        // The whole list travels as one JSON string, together with the activity id, activity price
        // and club uid taken from clubMarket.
        String activityPurchaseParameterJson = JsonUtils.toJson(activityPurchaseParameters);
        purchaseApi.addPurchase(this, UserSession.getToken(this), clubMarket.getActivity_id(),
                clubMarket.getActivity_price(), clubMarket.getClub_uid(),
                activityPurchaseParameterJson, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("采购成功");
                            //发送分销状态更新通知
                            EventBus.getDefault().post(new Beans.Distribution(position, 1));
                            // The detail screen is reached through its static instance. When it is
                            // set, it is finished along with this screen after a purchase.
                            if (ClubMarketActivityDetailActivity.instance != null) {
                                ClubMarketActivityDetailActivity.instance.finish();
                            }
                            finish();
                        } else if (emptyResponse.isTokenTimeout()) {
                            LoginActivity_.intentBuilder(ClubMarketActivityPurchaseActivity.this).start();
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
                        // dialog is always set here, because submitPurchase is only called from
                        // that dialog's confirm button.
                        dialog.dismiss();
                    }
                });
    }
}
