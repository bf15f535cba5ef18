/*
 * Searches the club market by keyword and shows the matching items in a paged pull-to-refresh
 * list, with per-row actions to buy, cancel a purchase or dial the seller. A search click, a
 * pull-down, a pull-up or an EventBus distribution event sets currentPage and loadingMore and then
 * calls loadClubMarkets. Its response callback updates the page counters, the shared clubMarkets
 * list and hasData, then hands off to uiHandler, which finishes the gesture and creates or
 * refreshes the adapter. Purchase and cancel requests change one row's distribution type in place
 * after a confirm dialog, and a token-timeout reply starts login and closes all activities.
 */
package cn.britenor.android.youban.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.ClubMarketAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.ClubMarketResponse;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_search)
public class ClubMarketActivitySearchActivity extends BaseActivity implements ClubMarketAdapter.ClubMarketActionListener {
    /**
     * The three view fields are filled by view lookup after the layout is set, so they are null
     * until the views-ready callback has run.
     */
    @ViewById(R.id.prl_refresh)
    PullToRefreshLayout refreshLayout;
    @ViewById(R.id.et_search)
    EditText searchInput;
    @ViewById(R.id.lv_search)
    ListView resultList;
    /**
     * Type filter sent with every market query; it stays 0 when the starting intent has no
     * activity_type extra.
     */
    @Extra("activity_type")
    int activityType;
    /**
     * Trimmed search text, captured only on a search click; refreshes, load-more and event reloads
     * reuse it, so before the first search it is null.
     */
    private String keyword;
    /**
     * Outcome of the last list request; uiHandler reads it to finish the gesture with state 0 on
     * success or 1 otherwise.
     */
    private boolean hasData;
    /**
     * totalPages and currentPage follow the server's paging once a response arrives; until then
     * both start at 0 and are clamped to 1 before a request.
     */
    private int totalPages;
    private int currentPage;
    /**
     * Last page the server actually returned, used to roll currentPage back after a failure.
     * Example: on page 2 of 3 a pull-up sets currentPage to 3; if that request fails it returns to
     * 2, so the next pull-up asks for 3 again.
     */
    private int loadedPage = 1;
    /**
     * True only for a pull-up load: the next response is then appended instead of replacing the
     * list, and uiHandler ends the load-more gesture rather than the refresh one.
     */
    private boolean loadingMore;
    /**
     * One list shared with the adapter; it is cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged shows new rows and click positions index straight into it.
     */
    private List<ClubMarket> clubMarkets = new ArrayList<>();
    private ClubMarketAdapter adapter;
    /**
     * Created in setupRefresh during the views-ready callback; every request below needs that to
     * have happened.
     */
    private ActivityApi api;

    /**
     * Number of the last tapped row, kept in a field so the permission callbacks, which run later,
     * can still dial it.
     */
    private String phoneNumber;

    // dialog
    private AlertDialog dialog;
    /**
     * The dialog and these three views are replaced each time a confirm dialog is built; request
     * callbacks dismiss whichever dialog is current.
     */
    private TextView dialogContent;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Runs once the views are looked up; registers for EventBus events, which onDestroy undoes,
     * then wires the pull gestures.
     */
    @AfterViews
    void initProgressDialog() {
        EventBus.getDefault().register(this);
        setupRefresh();
    }

    /**
     * Both gestures wait one second through a Handler before acting, and the counters are only
     * changed inside that Handler's message.
     */
    private void setupRefresh() {
        api = new ActivityApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A Handler created on the main thread posts one delayed empty message; its
                // handler resets to page 1 in replace mode and reloads.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        loadClubMarkets();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载更多
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // Asks for another page only while pages remain; otherwise the footer
                        // closes with state 0 and no request is made. Example: currentPage 3 with
                        // totalPages 3 ends the gesture at once.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadClubMarkets();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    @Click({R.id.rl_back, R.id.rl_search})
    void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // A search always restarts at page 1 in replace mode with freshly trimmed text; the
            // progress shown here is dismissed in uiHandler.
            case R.id.rl_search:
                showProgress("正在加载");
                keyword = searchInput.getText().toString().trim();
                currentPage = 1;
                loadingMore = false;
                loadClubMarkets();
                break;
        }
    }


    /**
     * Requests one page filtered by activityType and keyword; the other filter arguments are fixed
     * as empty and zero.
     */
    private void loadClubMarkets() {
        // Clamping means the very first call, when both fields are still 0, asks for page 1 and
        // uiHandler has a page count of at least 1 to compare against.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        api.getClubMarket(this, UserSession.getToken(this), activityType, "", 0, 0, keyword, currentPage,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        ClubMarketResponse clubMarketResponse = JsonUtils.fromJson(responseBody, ClubMarketResponse.class);
                        if (clubMarketResponse.isSuccess()) {
                            // The server's paging replaces the local counters, so the page it
                            // actually returned becomes both current and the rollback point.
                            totalPages = clubMarketResponse.getTotalPage();
                            currentPage = clubMarketResponse.getCurPage();
                            loadedPage = currentPage;
                            // Only a pull-up appends; searches, refreshes and event reloads clear
                            // the same list object first.
                            if (!loadingMore) {
                                clubMarkets.clear();
                            }
                            clubMarkets.addAll(clubMarketResponse.getData());
                            hasData = true;
                            // Each non-timeout outcome messages uiHandler, so the progress dialog
                            // and the active gesture get finished on success and failure alike.
                            uiHandler.sendEmptyMessage(0);
                        } else {
                            // On token timeout the login screen starts and every activity is
                            // closed.
                            if (clubMarketResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ClubMarketActivitySearchActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(clubMarketResponse.getMsg());
                                // Undo the page step a failed load-more made, so the next pull-up
                                // retries that page.
                                currentPage = loadedPage;
                                hasData = false;
                                uiHandler.sendEmptyMessage(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Same rollback as a server-side error: keep the last loaded page and
                        // report failure to uiHandler.
                        currentPage = loadedPage;
                        hasData = false;
                        ToastUtils.showShort("连接服务器失败");
                        uiHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Runs on the main thread after a list request. Load-more is turned off when currentPage
     * equals totalPages, for example page 2 of 2, and on otherwise. The adapter is built on the
     * first successful load over the shared clubMarkets list; later loads only notify it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgressDialogDismiss();
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            if (hasData) {
                if (!loadingMore) {
                    refreshLayout.refreshFinish(0);
                } else {
                    refreshLayout.loadmoreFinish(0);
                }
                if (adapter == null) {
                    adapter = new ClubMarketAdapter(ClubMarketActivitySearchActivity.this, R.layout.item_club_market, clubMarkets, ClubMarketActivitySearchActivity.this);
                    resultList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (!loadingMore) {
                    refreshLayout.refreshFinish(1);
                } else {
                    refreshLayout.loadmoreFinish(1);
                }
            }
        }
    };

    @ItemClick(R.id.lv_search)
    void openDetail(int position) {
        ClubMarketActivityDetailActivity_.intentBuilder(this)
                .extra("clubMarket", clubMarkets.get(position))
                .extra("position",position)
                .start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the EventBus registration made when the views were ready.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPurchase(int position) {
        // 意向采购
        ClubMarketActivityPurchaseActivity_.intent(this).extra("clubMarket",clubMarkets.get(position)).extra("position",position).start();
    }

    @Override
    public void onCancelPurchase(int position) {
        showCancelDialog(position);
    }


    @Override
    public void onPhoneClick(int position) {
        // 拨打电话
        phoneNumber = clubMarkets.get(position).getPhone();
        // Acp asks for CALL_PHONE; only on grant is the dialer opened with the stored number, and
        // ACTION_DIAL shows it without placing the call.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build(), new AcpListener() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phoneNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.showShort("用户授权失败");
                    }
                }

        );
    }


    /**
     * Same dialer intent as the grant path in onPhoneClick, for a number passed in;
     * onRequestPermissionsResult calls it.
     */
    public void dialPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        startActivity(intent);
    }

    // 采购对话框
    private void showPurchaseDialog(final int position) {
        // Confirm dialog for a purchase; confirm runs purchase, and the dialog stays open until
        // that request finishes, since its onFinish dismisses it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        dialogContent.setText("确定采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(position);
            }
        });

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set after show(), because an AlertDialog installs its own content
        // when first shown.
        dialog.getWindow().setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6); // 屏幕高度的0.6
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

        // Width is 90% of the display width, e.g. 972 px on a 1080 px screen; height wraps the
        // content.
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // 取消采购对话框
    private void showCancelDialog(final int position) {
        // Same layout and sizing as the purchase dialog; confirm runs cancelPurchase, and
        // dismissal again waits for the request.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_agent_verify, null);
        dialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        cancelButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_dialog_confirm);

        dialogContent.setText("确定取消采购该产品？");
        cancelButton.setText("取消");
        confirmButton.setText("确定");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPurchase(position);
            }
        });

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int height = (int) (d.getHeight() * 0.6); // 屏幕高度的0.6
        int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 采购商品
     */
    private void purchase(final int position) {
        showProgress("正在加载");
        // Sends the row's activity id, price and club uid; success marks the row with distribution
        // type 1 in place, so the adapter redraws it without a reload.
        api.addPurchase(this, UserSession.getToken(this), clubMarkets.get(position).getActivity_id(), clubMarkets.get(position).getActivity_price(), clubMarkets.get(position).getClub_uid(),
                "", new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                        if (emptyResponse.isSuccess()) {
                            ToastUtils.showShort("采购成功");
                            clubMarkets.get(position).setDistributionType(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (emptyResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ClubMarketActivitySearchActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(emptyResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish closes both the progress and the confirm dialog after either
                        // outcome.
                        super.onFinish();
                        showProgressDialogDismiss();
                        dialog.dismiss();
                    }
                }
        );
    }

    private void cancelPurchase(final int position) {
        showProgress("正在加载");
        // Uses the row's distribution order id; success sets the row's type back to 0.
        api.dropPurchase(this, UserSession.getToken(this), clubMarkets.get(position).getDistribution_order_id(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                if (emptyResponse.isSuccess()) {
                    ToastUtils.showShort("取消采购成功");
                    clubMarkets.get(position).setDistributionType(0);
                    adapter.notifyDataSetChanged();
                } else {
                    if (emptyResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(ClubMarketActivitySearchActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(emptyResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                showProgressDialogDismiss();
                dialog.dismiss();
            }
        });
    }

    /**
     * Request code checked in onRequestPermissionsResult; results for other codes go to the
     * superclass.
     */
    public final int permissionRequestCode = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            // Only the first grant result counts; an empty array, as after an interrupted request,
            // is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone(phoneNumber);
            } else {
                ToastUtils.showShort("Permission Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // eventbus
    // 事件监听 更新状态
    public void onEventMainThread(Beans.Distribution clubMarketChange) {
        // The first page is reloaded, so row states and order ids come from the server.
        currentPage = 1;
        // EventBus delivers Beans.Distribution events here on the main thread while registered;
        // replace mode rebuilds the list instead of appending.
        loadingMore = false;
        loadClubMarkets();
    }
}
