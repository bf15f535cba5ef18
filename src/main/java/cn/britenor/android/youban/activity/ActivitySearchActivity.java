/*
 * Searches activities by keyword and shows the results split into two lists by activity state, for
 * club or agent activities depending on the type extra. The search button, pull-to-refresh,
 * load-more and three EventBus events each set the paging fields and then call loadClubActivities
 * or loadAgentActivities. Their HTTP callbacks fill the shared lists, record requestSucceeded and
 * post a message to handler. On the main thread, handler dismisses the progress UI, decides
 * whether more pages can load, and creates or refreshes the adapters. The paging fields
 * currentPage, totalPage, loadedPage and loadingMore are read and written by every one of these
 * paths.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.AgentActivityAdapter;
import cn.britenor.android.youban.adapter.ClubActivityAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans.ActivityOffSaleSuccess;
import cn.britenor.android.youban.event.Beans.ActivityPrice;
import cn.britenor.android.youban.event.Beans.ActivityOnSaleSuccess;
import cn.britenor.android.youban.service.ActivityApi;
import cn.britenor.android.youban.service.impl.ActivityApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.response.AgentActivityOrSearchResponse;
import cn.britenor.android.youban.response.ClubActivityOrSearchResponse;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Description:搜索
 */
@EActivity(R.layout.activity_activity_search)
public class ActivitySearchActivity extends BaseActivity {

    @ViewById
    PullToRefreshLayout refreshLayout;

    @ViewById
    EditText searchEdit;

    @ViewById
    ListView clubListView;

    @ViewById
    ListView agentListView;

    /**
     * Set only when the search button is pressed, so refresh, load-more and event reloads reuse
     * the last search text; before any search it is null.
     */
    private String keyword;

    /**
     * Compared with CLUB_TYPE and AGENT_TYPE to choose the endpoint, lists and adapters; any other
     * value makes refresh, load-more and search send no request.
     */
    @Extra("type")
    int type;

    /**
     * Written by the HTTP callbacks and read by handler, which uses it to either show the new data
     * or report failure and roll currentPage back.
     */
    private boolean requestSucceeded;

    private static final int CLUB_TYPE = 101;
    private static final int AGENT_TYPE = 102;

    /**
     * currentPage is the page to request next, and loadedPage is the last page the server
     * confirmed, kept to undo a failed advance. For example, with loadedPage 2, load-more sets
     * currentPage to 3, and a failure sends it back to 2. loadingMore decides whether results are
     * appended to the lists or replace them.
     */
    private int totalPage;
    private int currentPage;
    private int loadedPage = 1;
    private boolean loadingMore;
    private ActivityApi searchService;


    private ClubActivityAdapter clubOnSaleAdapter;
    private ClubActivityAdapter clubOffSaleAdapter;
    private AgentActivityAdapter agentOnSaleAdapter;
    private AgentActivityAdapter agentOffSaleAdapter;

    /**
     * Items with activityState 1 go to the on-sale lists, which feed clubListView; every other
     * state goes to the off-sale lists shown in agentListView, whichever type is searched.
     */
    private List<ClubActivityOrSearch> clubOnSaleList = new ArrayList<>();
    private List<ClubActivityOrSearch> clubOffSaleList = new ArrayList<>();

    private List<AgentActivityOrSearch> agentOnSaleList = new ArrayList<>();
    private List<AgentActivityOrSearch> agentOffSaleList = new ArrayList<>();

    /**
     * Runs once the views are bound: registers for the bus events handled below, which onDestroy
     * undoes, and then wires the refresh and list listeners.
     */
    @AfterViews
    void initProgressDialog() {
        EventBus.getDefault().register(this);
        bindListeners();
    }

    private void bindListeners() {

        // Created here, before any listener can fire, because every load method calls it.
        searchService = new ActivityApiImpl();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // The reload is posted through a Handler with a 1000 ms delay; a refresh restarts
                // at page 1 in replace mode.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        currentPage = 1;
                        loadingMore = false;
                        if (type == CLUB_TYPE) {
                            loadClubActivities();
                        } else if (type == AGENT_TYPE) {
                            loadAgentActivities();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadingMore = true;
                        // When currentPage has reached totalPage, no request is sent and load-more
                        // simply finishes; otherwise the page advances before the request. For
                        // example, at page 2 of 3 the next request asks for page 3, and handler
                        // restores loadedPage if that request fails.
                        if (currentPage < totalPage) {
                            currentPage++;
                            if (type == CLUB_TYPE) {
                                loadClubActivities();
                            } else if (type == AGENT_TYPE) {
                                loadAgentActivities();
                            }
                        } else {
                            // 加载完毕.
                            refreshLayout.loadmoreFinish(0);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        // This list shows the on-sale items of whichever type is active, so position indexes that
        // list; the extras pass the item and a type code to the detail screen.
        clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == CLUB_TYPE) {
                    ClubActivityDetailActivity_.intent(ActivitySearchActivity.this)
                            .extra("clubActivityOrSearch", clubOnSaleList.get(position))
                            .extra("type", CLUB_TYPE)
                            .start();
                } else {
                    AgentActivityDetailActivity_.intent(ActivitySearchActivity.this)
                            .extra("agentActivityOrSearch", agentOnSaleList.get(position))
                            .extra("type", 103)
                            .start();
                }
            }
        });

        // Mirrors the handler above for the off-sale lists shown in agentListView, passing its own
        // type codes.
        agentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == CLUB_TYPE) {
                    ClubActivityDetailActivity_.intent(ActivitySearchActivity.this)
                            .extra("clubActivityOrSearch", clubOffSaleList.get(position))
                            .extra("type", 102)
                            .start();
                } else {
                    AgentActivityDetailActivity_.intent(ActivitySearchActivity.this)
                            .extra("agentActivityOrSearch", agentOffSaleList.get(position))
                            .extra("type", 104)
                            .start();
                }
            }
        });

    }

    private void loadClubActivities() {

        // Clamped so the request asks for at least page 1, and so totalPage is at least 1 until
        // the server reports the real count.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }

        // Requests currentPage with the keyword and session token; the callbacks run later and
        // report to handler.
        searchService.getActivityList(ActivitySearchActivity.this, 0, currentPage, 0,
                keyword, UserSession.getToken(ActivitySearchActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        ClubActivityOrSearchResponse clubActivityOrSearchResponse = JsonUtils.fromJson(responseBody, ClubActivityOrSearchResponse.class);
                        if (clubActivityOrSearchResponse.isSuccess()) {
                            // The server's totalPage and curPage replace the local values, and
                            // loadedPage records the confirmed page so a later failure can roll
                            // back to it.
                            totalPage = clubActivityOrSearchResponse.getTotalPage();
                            currentPage = clubActivityOrSearchResponse.getCurPage();
                            loadedPage = currentPage;
                            List<ClubActivityOrSearch> dataList = clubActivityOrSearchResponse.getData();
                            List<ClubActivityOrSearch> onsaleList = new ArrayList<>();
                            List<ClubActivityOrSearch> offsaleList = new ArrayList<>();
                            // A refresh, a new search or an event reload clears both lists first;
                            // load-more keeps earlier pages and appends to them.
                            if (!loadingMore) {
                                clubOnSaleList.clear();
                                clubOffSaleList.clear();
                            }
                            // Items are sorted into temporary lists first and appended only after
                            // the whole page has been split.
                            for (ClubActivityOrSearch clubActivityOrSearch : dataList) {
                                if (clubActivityOrSearch.getActivityState() == 1) {
                                    onsaleList.add(clubActivityOrSearch);
                                } else {
                                    offsaleList.add(clubActivityOrSearch);
                                }
                            }
                            clubOnSaleList.addAll(onsaleList);
                            clubOffSaleList.addAll(offsaleList);
                            requestSucceeded = true;
                            handler.sendEmptyMessage(CLUB_TYPE);
                        } else {
                            // On token timeout, the login screen opens and all activities are
                            // finished; no message is sent to handler in this branch.
                            if (clubActivityOrSearchResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ActivitySearchActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(clubActivityOrSearchResponse.getMsg());
                                requestSucceeded = false;
                                handler.sendEmptyMessage(CLUB_TYPE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // A connection failure is handled like a server error: a toast is shown,
                        // the request is marked failed, and handler rolls back the page.
                        ToastUtils.showShort("服务器连接失败");
                        requestSucceeded = false;
                        handler.sendEmptyMessage(CLUB_TYPE);
                    }
                }
        );

    }

    /**
     * Follows the same flow as loadClubActivities against the agent endpoint, without clamping
     * currentPage or totalPage, and it fills the agent lists.
     */
    private void loadAgentActivities() {

        searchService.getAgentActivityList(ActivitySearchActivity.this, -1, currentPage, 0,
                keyword, UserSession.getToken(ActivitySearchActivity.this), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        AgentActivityOrSearchResponse agentActivityOrSearchResponse = JsonUtils.fromJson(responseBody, AgentActivityOrSearchResponse.class);
                        if (agentActivityOrSearchResponse.isSuccess()) {
                            totalPage = agentActivityOrSearchResponse.getTotalPage();
                            currentPage = agentActivityOrSearchResponse.getCurPage();
                            loadedPage = currentPage;
                            List<AgentActivityOrSearch> dataList = agentActivityOrSearchResponse.getData();
                            List<AgentActivityOrSearch> onsaleList = new ArrayList<>();
                            List<AgentActivityOrSearch> offsaleList = new ArrayList<>();
                            if (!loadingMore) {
                                agentOnSaleList.clear();
                                agentOffSaleList.clear();
                            }
                            for (AgentActivityOrSearch agentActivityOrSearch : dataList) {
                                if (agentActivityOrSearch.getActivityState() == 1) {
                                    onsaleList.add(agentActivityOrSearch);
                                } else {
                                    offsaleList.add(agentActivityOrSearch);
                                }
                            }

                            agentOnSaleList.addAll(onsaleList);
                            agentOffSaleList.addAll(offsaleList);

                            requestSucceeded = true;
                            handler.sendEmptyMessage(AGENT_TYPE);
                        } else {
                            if (agentActivityOrSearchResponse.isTokenTimeout()) {
                                LoginActivity_.intentBuilder(ActivitySearchActivity.this).start();
                                MyApplication.getInstance().finishAllActivities();
                            } else {
                                ToastUtils.showShort(agentActivityOrSearchResponse.getMsg());
                                requestSucceeded = false;
                                handler.sendEmptyMessage(AGENT_TYPE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        ToastUtils.showShort("服务器连接失败");
                        requestSucceeded = false;
                        handler.sendEmptyMessage(AGENT_TYPE);
                    }
                }
        );

    }

    /**
     * Handles every finished request on the main thread; msg.what is not read, because the type
     * field decides which adapters are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            // A failed request returns currentPage to the last confirmed page, undoing any advance
            // made by load-more.
            if (!requestSucceeded) {
                currentPage = loadedPage;
            }
            LogUtils.debug("currentPage:" + currentPage + "----" + "totalPage:" + totalPage);
            // Load-more is disabled once the current page equals the total: page 3 of 3 turns it
            // off, while page 2 of 3 keeps it on.
            if (currentPage == totalPage) {
                refreshLayout.setCanLoadMore(false);
            } else {
                refreshLayout.setCanLoadMore(true);
            }

            switch (type) {

                case CLUB_TYPE: {
                    // The finish call matches the gesture that started the request, taking 0 in
                    // the success branch and 1 in the failure branch.
                    if (requestSucceeded) {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(0);
                        } else {
                            refreshLayout.refreshFinish(0);
                        }
                        // Each adapter is built once around the list field itself, and later loads
                        // change that list in place, so afterwards only notifyDataSetChanged is
                        // needed.
                        if (clubOnSaleAdapter == null) {
                            clubOnSaleAdapter = new ClubActivityAdapter(ActivitySearchActivity.this, R.layout.item_club_on_off_sale, clubOnSaleList);
                            clubListView.setAdapter(clubOnSaleAdapter);
                        } else {
                            clubOnSaleAdapter.notifyDataSetChanged();
                        }
                        if (clubOffSaleAdapter == null) {
                            clubOffSaleAdapter = new ClubActivityAdapter(ActivitySearchActivity.this, R.layout.item_club_on_off_sale, clubOffSaleList);
                            agentListView.setAdapter(clubOffSaleAdapter);
                        } else {
                            clubOffSaleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(1);
                        } else {
                            refreshLayout.refreshFinish(1);
                        }
                    }
                }
                break;

                case AGENT_TYPE: {
                    if (requestSucceeded) {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(0);
                        } else {
                            refreshLayout.refreshFinish(0);
                        }

                        // For agent searches, the same two ListViews receive the agent adapters.
                        if (agentOnSaleAdapter == null) {
                            agentOnSaleAdapter = new AgentActivityAdapter(ActivitySearchActivity.this, R.layout.item_agent_on_off_sale, agentOnSaleList);
                            clubListView.setAdapter(agentOnSaleAdapter);
                        } else {
                            agentOnSaleAdapter.notifyDataSetChanged();
                        }
                        if (agentOffSaleAdapter == null) {
                            agentOffSaleAdapter = new AgentActivityAdapter(ActivitySearchActivity.this, R.layout.item_agent_on_off_sale, agentOffSaleList);
                            agentListView.setAdapter(agentOffSaleAdapter);
                        } else {
                            agentOffSaleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loadingMore) {
                            refreshLayout.loadmoreFinish(1);
                        } else {
                            refreshLayout.refreshFinish(1);
                        }
                    }
                }
                break;

            }
        }
    };

    @Click({R.id.rl_back, R.id.rl_search})
    void onViewClick(View view) {
        // Search trims the typed keyword, resets to page 1 in replace mode and shows a progress
        // dialog that handler dismisses when the request finishes.
        switch (view.getId()) {
            case R.id.rl_back:
                ActivitySearchActivity.this.finish();
                break;
            case R.id.rl_search:
                showProgress("正在加载");
                keyword = searchEdit.getText().toString().trim();
                currentPage = 1;
                loadingMore = false;
                if (type == CLUB_TYPE) {
                    loadClubActivities();
                }
                if (type == AGENT_TYPE) {
                    loadAgentActivities();
                }
                break;
        }
    }

    /**
     * When an item goes off sale or on sale, the current keyword is reloaded from page 1 and the
     * lists are replaced.
     */
    public void onEventMainThread(ActivityOffSaleSuccess activityOffSaleSuccess) {
        currentPage = 1;
        loadingMore = false;
        if (type == CLUB_TYPE) {
            loadClubActivities();
        } else if (type == AGENT_TYPE) {
            loadAgentActivities();
        }
    }

    public void onEventMainThread(ActivityOnSaleSuccess activityOnSaleSuccess) {
        currentPage = 1;
        loadingMore = false;
        if (type == CLUB_TYPE) {
            loadClubActivities();
        } else if (type == AGENT_TYPE) {
            loadAgentActivities();
        }
    }

    /**
     * A price change reloads only agent searches; club searches ignore this event.
     */
    public void onEventMainThread(ActivityPrice agentActivityModify) {
        currentPage = 1;
        loadingMore = false;
        if (type == AGENT_TYPE) {
            loadAgentActivities();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made after the views were bound, so the bus stops delivering
        // events to this activity.
        EventBus.getDefault().unregister(this);
    }
}
