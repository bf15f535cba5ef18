/*
 * Shows a paged list of banks with pull-to-refresh and load-more, and reports the bank the user
 * taps. initProgressDialog attaches the refresh listeners and loads page 1. Each request updates
 * the paging fields and the shared banks list, then posts to the handler. The handler closes the
 * progress dialog, finishes the refresh or load-more indicator, decides whether more pages can be
 * loaded and redraws the list. The paging fields and loadSucceeded are shared between the HTTP
 * callback and the handler, so they must be set before the handler message is posted.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.BankAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.OrderApi;
import cn.britenor.android.youban.service.impl.OrderApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.Bank;
import cn.britenor.android.youban.response.GetBankListResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_chose_bank)
public class ChoseBankActivity extends BaseActivity {
    @ViewById
    PullToRefreshLayout refreshLayout;
    @ViewById
    ListView bankListView;
    /**
     * The page being requested, or the last page shown once the handler has run.
     */
    private int currentPage;
    /**
     * The last page the server confirmed, which the handler uses to roll currentPage back after a
     * failure. For example, on page 2 of 3 a load-more sets currentPage to 3. If that request
     * fails, currentPage returns to 2, load-more stays enabled and a retry asks for page 3 again.
     */
    private int loadedPage = 1;
    private int totalPages;
    /**
     * Decides both whether a response is appended or replaces the list, and which indicator the
     * handler finishes.
     */
    private boolean loadingMore;
    private OrderApi bankService;
    private BankAdapter bankAdapter;
    private List<Bank> banks = new ArrayList<>();
    private boolean loadSucceeded;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // Undoes the page increment made by a failed load-more.
            if (!loadSucceeded) {
                currentPage = loadedPage;
            }
            // With 3 of 3 pages shown, load-more is turned off; with 2 of 3 it stays on.
            if (currentPage == totalPages) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }
            // The refresh or load-more indicator ends with code 0 on success and 1 on failure.
            if (loadSucceeded) {
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
                // The adapter wraps the banks list itself, and that list is only cleared and
                // refilled in place, so a redraw is enough after later loads.
                if (bankAdapter == null) {
                    bankAdapter = new BankAdapter(ChoseBankActivity.this, R.layout.item_area, banks);
                    bankListView.setAdapter(bankAdapter);
                } else {
                    bankAdapter.notifyDataSetChanged();
                }
            } else if (loadingMore) {
                refreshLayout.loadmoreFinish(1);
            } else {
                refreshLayout.refreshFinish(1);
            }
        }
    };

    @AfterViews
    void initProgressDialog() {
        // The progress dialog is shown only once here, and the handler's first run closes it.
        showProgress("正在加载");
        bankService = new OrderApiImpl();
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Each pull waits one second before acting.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A refresh always restarts at page 1 and replaces the whole list.
                        currentPage = 1;
                        loadingMore = false;
                        loadBanks();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // At the last page no request is made, and the indicator is simply closed
                        // with the success code.
                        if (currentPage < totalPages) {
                            currentPage++;
                            loadBanks();
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        currentPage = 1;
        // Starting with one page lets the first handler run disable load-more if the server also
        // reports a single page.
        totalPages = 1;
        loadBanks();
    }

    private void loadBanks() {
        // Keeps the requested page at 1 or above even if the server has reported 0 for either
        // value.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPages < 1) {
            totalPages = 1;
        }
        bankService.getBankList(this, currentPage, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetBankListResponse getBankListResponse = JsonUtils.fromJson(responseBody, GetBankListResponse.class);
                if (getBankListResponse.isSuccess()) {
                    // The server's page numbers override the ones that were requested.
                    totalPages = getBankListResponse.getTotalPage();
                    currentPage = getBankListResponse.getCurPage();
                    loadedPage = currentPage;
                    // A refresh clears the old rows, while a load-more appends after them.
                    if (!loadingMore) {
                        banks.clear();
                    }
                    banks.addAll(getBankListResponse.getData());
                    loadSucceeded = true;
                    handler.sendEmptyMessage(0);
                } else {
                    // On an expired token this path opens the login screen and asks the
                    // application to finish all activities, and it posts no handler message.
                    if (getBankListResponse.isTokenTimeout()) {
                        LoginActivity_.intentBuilder(ChoseBankActivity.this).start();
                        MyApplication.getInstance().finishAllActivities();
                    } else {
                        ToastUtils.showShort(getBankListResponse.getMsg());
                        loadSucceeded = false;
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The flag is set before the message is posted, so the handler rolls back the page
                // and finishes the indicator with the failure code.
                loadSucceeded = false;
                ToastUtils.showShort("连接服务器失败");
                handler.sendEmptyMessage(0);
            }
        });

    }

    @Click(R.id.rl_back)
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_area)
    void onBankClick(int position) {
        // Subscribers on the default EventBus receive only the bank's name.
        EventBus.getDefault().post(new Beans.BankName(banks.get(position).getBank_name()));
        finish();

    }
}
