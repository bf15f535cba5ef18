/*
 * Lets the signed-in user choose which club or agent identity to act as. After views bind,
 * initProgressDialog creates the API client, wires pull-to-refresh, shows the avatar, wires
 * club-row clicks and calls loadClubList, which refills the shared clubs and agents lists and the
 * loaded flag and then posts to handler to dismiss progress and build or refresh the two adapters.
 * Picking a club row, the current-club layout or an agent row runs the same chain:
 * getClubListDetail returns a new token, the open main screens are finished, the role flag and
 * user are stored, then getUserInfo with that token refreshes the profile before the matching main
 * screen starts and this one finishes.
 */
package cn.britenor.android.youban.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.SwitchClubAgentAdapter;
import cn.britenor.android.youban.adapter.SwitchClubAdapter;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.SwitchClubList;
import cn.britenor.android.youban.entity.User;
import cn.britenor.android.youban.response.GetClubListDetailResponse;
import cn.britenor.android.youban.response.GetUserInfoResponse;
import cn.britenor.android.youban.response.SwitchClubListResponse;
import cn.britenor.android.youban.widget.PullToRefreshNoLoadLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_club_login_chose_shop)
public class ClubLoginChoseShopActivity extends BaseActivity {

    @ViewById
    PullToRefreshNoLoadLayout refreshLayout;
    @ViewById
    ListView clubListView;//场所列表
    @ViewById
    ListView agentListView;//经纪人列表
    @ViewById
    SimpleDraweeView avatar;//我的头像
    @ViewById
    TextView clubNameText;//当前选中的场所
    @ViewById
    LinearLayout clubInfoLayout;//切换场所信息布局

    /**
     * Created in initProgressDialog, so every request below needs views to have been bound first.
     */
    private UserApi clubApi;

    /**
     * Set by loadClubList just before it posts to handler; it is the only thing that tells handler
     * whether the load succeeded.
     */
    private boolean loaded;

    /**
     * The club the server reports as current; null before the first load or when the response has
     * none, and read by the ll_club click.
     */
    private SwitchClubList.Club currentClub;

    private SwitchClubList switchClubList;

    private SwitchClubAdapter clubAdapter;

    private SwitchClubAgentAdapter agentAdapter;

    /**
     * These two lists are refilled in place, never reassigned; they are the same objects handed to
     * the adapter constructors, and click positions index into them.
     */
    private List<SwitchClubList.Club> clubs = new ArrayList<>();

    private List<SwitchClubList.Agent> agents = new ArrayList<>();

    /**
     * Runs once after views are bound; the progress shown here is dismissed by handler when the
     * first load ends, except on a token timeout, where the app jumps to login instead.
     */
    @AfterViews
    void initProgressDialog() {
        clubApi = new UserApiImpl();

        showProgress("正在加载");

        refreshLayout.setOnRefreshListener(new PullToRefreshNoLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshNoLoadLayout pullToRefreshLayout) {
                // Each pull builds a new Handler on the calling thread's looper and reloads 1000
                // ms later; a second pull within that second queues a second load.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        loadClubList();
                    }
                }.sendEmptyMessageDelayed(0, 1000L);
            }

            @Override
            public void onLoadMore(PullToRefreshNoLoadLayout pullToRefreshLayout) {
                // Loading more is not offered here, so it ends at once with code 0, the same code
                // handler reports after a successful load.
                refreshLayout.loadmoreFinish(0);
            }
        });

        User user = UserSession.getUser(this);
        // Shows the stored user's head picture with the default icon as placeholder; handler later
        // replaces it with the current club's picture when one is returned.
        ImageLoader.display(avatar, user.getHeadpic(), R.mipmap.default_user_icon, R.mipmap.default_user_icon, R.mipmap.default_user_icon, true, 10);

        clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // On failure of this switch request, the progress dialog is dismissed.
                showProgress("正在加载");
                // position indexes clubs, the list that backs this ListView; the final position is
                // captured so the nested callbacks read the same row.
                clubApi.getClubListDetail(ClubLoginChoseShopActivity.this, clubs.get(position).getClubId(), UserSession.getToken(ClubLoginChoseShopActivity.this), new HttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        GetClubListDetailResponse getClubListDetailResponse= JsonUtils.fromJson(responseBody,GetClubListDetailResponse.class);
                        if (getClubListDetailResponse.isSuccess()){
                            // The new token replaces the session token before anything else;
                            // getUserInfo below also receives it directly rather than reading the
                            // session.
                            UserSession.setToken(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken());
                            UserSession.setManagerClubMobile(ClubLoginChoseShopActivity.this,getClubListDetailResponse.getData().getMobile());
                            // Any running main screen for either role is finished so that only the
                            // one started after getUserInfo remains.
                            if (MainActivity.instance != null){
                                MainActivity.instance.finish();
                            }
                            if(AgentMainActivity.instance != null){
                                AgentMainActivity.instance.finish();
                            }
                            UserSession.setClubRale(ClubLoginChoseShopActivity.this, true);        //设置现在状态是会所

                            // The user is read from the session, edited and saved again, so the
                            // club name and id survive even if getUserInfo later fails.
                            User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                            user.setClubName(clubs.get(position).getClubName());
                            user.setClubId(clubs.get(position).getClubId());
                            UserSession.saveUser(ClubLoginChoseShopActivity.this, user);

                            // Second request: on success it copies head picture, nickname, QQ,
                            // signature and sex into the stored user; its failure and error
                            // branches dismiss progress and show a toast, and this screen stays
                            // open.
                            clubApi.getUserInfo(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetUserInfoResponse getUserInfoResponse = JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                                    if (getUserInfoResponse.isSuccess()) {
                                        String img_url = getUserInfoResponse.getData().getHeadpic();
                                        getUserInfoResponse.getData().getMobile();
                                        String Userqq=getUserInfoResponse.getData().getQq();
                                        String user_name=getUserInfoResponse.getData().getNickname();
                                        int sex=getUserInfoResponse.getData().getSex();
                                        String signature=getUserInfoResponse.getData().getSignature();
                                        User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                                        user.setHeadpic(img_url);
                                        user.setNickname(user_name);
                                        user.setQq(Userqq);
                                        user.setSignature(signature);
                                        user.setSex(sex);
                                        UserSession.saveUser(ClubLoginChoseShopActivity.this, user);
                                        // The club role is set again after the main screen starts,
                                        // then progress is dismissed before this activity
                                        // finishes.
                                        MainActivity_.intentFor(ClubLoginChoseShopActivity.this).start();
                                        UserSession.setClubRale(ClubLoginChoseShopActivity.this, true);
                                        dismissProgress();
                                        finish();
                                    } else {
                                        dismissProgress();
                                        ToastUtils.showShort(getUserInfoResponse.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    dismissProgress();
                                    ToastUtils.showShort("连接服务器失败");
                                }
                            });


                        }else if(getClubListDetailResponse.isTokenTimeout()){
                            // On token timeout the login screen is started and the application
                            // finishes all its activities; progress is not dismissed on this path.
                            LoginActivity_.intentBuilder(ClubLoginChoseShopActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else{
                            dismissProgress();
                            ToastUtils.showShort(getClubListDetailResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
            }
        });

        loadClubList();
    }

    /**
     * 加载切换列表
     */
    private void loadClubList() {
        // Fetches the club and agent lists with the session token; every outcome except a token
        // timeout sets loaded and posts message 0 to handler, which does the UI work.
        clubApi.getClubList(this, UserSession.getToken(this), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                SwitchClubListResponse switchClubListResponse = JsonUtils.fromJson(responseBody,SwitchClubListResponse.class);
                // On success switchClubList, currentClub and both lists are all replaced before
                // handler runs, so handler sees one consistent response.
                if(switchClubListResponse.isSuccess()) {
                    switchClubList = switchClubListResponse.getData();
                    currentClub = switchClubListResponse.getData().getClub();
                    // The current-club name is shown only when the response has a club; handler
                    // hides clubInfoLayout in the other case.
                    if (currentClub != null){
                        clubNameText.setText(currentClub.getClubName());
                    }
                    clubs.clear();
                    clubs.addAll(switchClubListResponse.getData().getClubList());
                    agents.clear();
                    agents.addAll(switchClubListResponse.getData().getAgent());
                    loaded = true;
                    // The message value is unused; handler branches on loaded only.
                    handler.sendEmptyMessage(0);
                }else if(switchClubListResponse.isTokenTimeout()){
                    LoginActivity_.intentBuilder(ClubLoginChoseShopActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                }else{
                    ToastUtils.showShort(switchClubListResponse.getMsg());
                    // On a server error the lists keep their previous contents, and handler
                    // reports code 1 to the refresh layout.
                    loaded = false;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
                loaded = false;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views even though loadClubList's callbacks post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (loaded) {
                refreshLayout.loadmoreFinish(0);
                // Both null checks guard the club section; when it shows, the avatar switches from
                // the user's picture to currentClub's picture.
                if (switchClubList != null && switchClubList.getClub() != null){
                    clubInfoLayout.setVisibility(View.VISIBLE);
                    ImageLoader.display(avatar, currentClub.getPic(), R.mipmap.default_user_icon, R.mipmap.default_user_icon, R.mipmap.default_user_icon, true, 10);
                }else {
                    clubInfoLayout.setVisibility(View.GONE);
                }
                // Adapters are created on the first successful load only and later loads just
                // notify them, since the backing lists were refilled in place; both rows use the
                // same item layout.
                if (clubAdapter == null){
                    clubAdapter = new SwitchClubAdapter(ClubLoginChoseShopActivity.this, R.layout.item_club_login_chose_cluborshop, clubs);
                    clubListView.setAdapter(clubAdapter);
                }else {
                    clubAdapter.notifyDataSetChanged();
                }
                if (agentAdapter == null){
                    agentAdapter = new SwitchClubAgentAdapter(ClubLoginChoseShopActivity.this, R.layout.item_club_login_chose_cluborshop, agents);
                    agentListView.setAdapter(agentAdapter);
                }else {
                    agentAdapter.notifyDataSetChanged();
                }
            } else {
                // Failure ends the refresh with code 1 and leaves the adapters untouched, so any
                // earlier list stays visible.
                refreshLayout.loadmoreFinish(1);
            }
        }
    };

    /**
     * rl_back simply finishes; ll_club re-enters the club in currentClub through the same switch
     * chain as a club row, so it depends on a prior successful load having set currentClub.
     */
    @Click({R.id.rl_back, R.id.ll_club})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_club:
                showProgress("正在加载");
                clubApi.getClubListDetail(ClubLoginChoseShopActivity.this, currentClub.getClubId(), UserSession.getToken(ClubLoginChoseShopActivity.this), new HttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        GetClubListDetailResponse getClubListDetailResponse= JsonUtils.fromJson(responseBody,GetClubListDetailResponse.class);
                        if (getClubListDetailResponse.isSuccess()){
                            UserSession.setToken(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken());
                            UserSession.setManagerClubMobile(ClubLoginChoseShopActivity.this,getClubListDetailResponse.getData().getMobile());
                            if (MainActivity.instance != null){
                                MainActivity.instance.finish();
                            }
                            if(AgentMainActivity.instance != null){
                                AgentMainActivity.instance.finish();
                            }
                            // As on the club-row path, the role flag marks club mode both here and
                            // again after getUserInfo succeeds.
                            UserSession.setClubRale(ClubLoginChoseShopActivity.this, true);        //设置现在状态是会所

                            User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                            user.setClubName(currentClub.getClubName());
                            user.setClubId(currentClub.getClubId());
                            UserSession.saveUser(ClubLoginChoseShopActivity.this, user);

                            clubApi.getUserInfo(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken(), new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    GetUserInfoResponse getUserInfoResponse = JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                                    if (getUserInfoResponse.isSuccess()) {
                                        String img_url = getUserInfoResponse.getData().getHeadpic();
                                        getUserInfoResponse.getData().getMobile();
                                        String Userqq=getUserInfoResponse.getData().getQq();
                                        String user_name=getUserInfoResponse.getData().getNickname();
                                        int sex=getUserInfoResponse.getData().getSex();
                                        String signature=getUserInfoResponse.getData().getSignature();
                                        User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                                        user.setHeadpic(img_url);
                                        user.setNickname(user_name);
                                        user.setQq(Userqq);
                                        user.setSignature(signature);
                                        user.setSex(sex);
                                        UserSession.saveUser(ClubLoginChoseShopActivity.this, user);
                                        MainActivity_.intentFor(ClubLoginChoseShopActivity.this).start();
                                        UserSession.setClubRale(ClubLoginChoseShopActivity.this, true);
                                        dismissProgress();
                                        finish();
                                    } else {
                                        dismissProgress();
                                        ToastUtils.showShort(getUserInfoResponse.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    dismissProgress();
                                    ToastUtils.showShort("连接服务器失败");
                                }
                            });


                        }else if(getClubListDetailResponse.isTokenTimeout()){
                            LoginActivity_.intentBuilder(ClubLoginChoseShopActivity.this).start();
                            MyApplication.getInstance().finishAllActivities();
                        }else{
                            dismissProgress();
                            ToastUtils.showShort(getClubListDetailResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        dismissProgress();
                        ToastUtils.showShort("服务器连接失败");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Same switch chain as a club row, but the role flag is set to false, the agent's name is
     * stored, the agent id goes into the user's club id, and AgentMainActivity_ is started instead
     * of MainActivity_.
     */
    @ItemClick(R.id.agent_listview)
    void onAgentItemClick(final int position){
        showProgress("正在加载");
        // The agent id is sent to the same getClubListDetail request used for clubs.
        clubApi.getClubListDetail(ClubLoginChoseShopActivity.this, agents.get(position).getAgentId(), UserSession.getToken(ClubLoginChoseShopActivity.this), new HttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetClubListDetailResponse getClubListDetailResponse= JsonUtils.fromJson(responseBody,GetClubListDetailResponse.class);
                if (getClubListDetailResponse.isSuccess()){
                    UserSession.setToken(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken());
                    UserSession.setManagerClubMobile(ClubLoginChoseShopActivity.this,getClubListDetailResponse.getData().getMobile());
                    if (MainActivity.instance != null){
                        MainActivity.instance.finish();
                    }
                    if(AgentMainActivity.instance != null){
                        AgentMainActivity.instance.finish();
                    }
                    // False marks agent mode; it is written again after getUserInfo succeeds, just
                    // before this screen finishes.
                    UserSession.setClubRale(ClubLoginChoseShopActivity.this, false);        //经纪人状态

                    User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                    user.setAgentName(agents.get(position).getAgentName());
                    // The agent id is saved in the club id field, so later reads of the user's
                    // club id return this agent id while in agent mode.
                    user.setClubId(agents.get(position).getAgentId());
                    UserSession.saveUser(ClubLoginChoseShopActivity.this, user);

                    clubApi.getUserInfo(ClubLoginChoseShopActivity.this, getClubListDetailResponse.getData().getToken(), new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            GetUserInfoResponse getUserInfoResponse = JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                            if (getUserInfoResponse.isSuccess()) {
                                String img_url = getUserInfoResponse.getData().getHeadpic();
                                getUserInfoResponse.getData().getMobile();
                                String Userqq=getUserInfoResponse.getData().getQq();
                                String user_name=getUserInfoResponse.getData().getNickname();
                                int sex=getUserInfoResponse.getData().getSex();
                                String signature=getUserInfoResponse.getData().getSignature();
                                User user = UserSession.getUser(ClubLoginChoseShopActivity.this);
                                user.setHeadpic(img_url);
                                user.setNickname(user_name);
                                user.setQq(Userqq);
                                user.setSignature(signature);
                                user.setSex(sex);
                                UserSession.saveUser(ClubLoginChoseShopActivity.this, user);
                                // Starts the agent main screen instead of MainActivity_; like the
                                // club paths, progress is dismissed before this activity finishes.
                                AgentMainActivity_.intentFor(ClubLoginChoseShopActivity.this).start();
                                UserSession.setClubRale(ClubLoginChoseShopActivity.this, false);
                                dismissProgress();
                                finish();
                            } else {
                                dismissProgress();
                                ToastUtils.showShort(getUserInfoResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            dismissProgress();
                            ToastUtils.showShort("连接服务器失败");
                        }
                    });

                }else if(getClubListDetailResponse.isTokenTimeout()){
                    LoginActivity_.intentBuilder(ClubLoginChoseShopActivity.this).start();
                    MyApplication.getInstance().finishAllActivities();
                }else{
                    dismissProgress();
                    ToastUtils.showShort(getClubListDetailResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgress();
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }
}
