/*
 * Runs the agent's home screen with three bottom tabs. Each tab is a fragment kept in the content
 * frame and swapped by hiding and showing rather than by replacing. initProgressDialog runs once
 * the views are bound: it reuses the fragments restored under their tags or adds all three with
 * only home visible, then registers EventBus subscribers and acts on any push bundle in the launch
 * intent. Tab clicks, Beans.AddActivity events and push type "3" all go through showTab, which
 * updates the three icons and the visible fragment together. onDestroy unregisters what was
 * registered and clears the static handle.
 */
package cn.britenor.android.youban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.fragment.AgentClubFragment;
import cn.britenor.android.youban.fragment.AgentClubFragment_;
import cn.britenor.android.youban.fragment.AgentHomeFragment;
import cn.britenor.android.youban.fragment.AgentHomeFragment_;
import cn.britenor.android.youban.fragment.AgentNewGoodsFragment;
import cn.britenor.android.youban.fragment.AgentNewGoodsFragment_;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 经纪人主页面: the agent role's home, as MainActivity is the club's. Three bottom tabs: home,
 * the club shop and new goods.
 */
@EActivity(R.layout.activity_agent_main)
public class AgentMainActivity extends BaseActivity {

    /**
     * Set when the views are bound and cleared in onDestroy, so switching shops can finish the
     * running instance.
     */
    public static AgentMainActivity instance = null;

    // 底部tab 索引标签
    public final static int TAB_HOME = 1; // 主页
    public final static int TAB_CLUB = 2; // 俱乐部
    public final static int TAB_NEW_GOODS = 3; // 新品

    // 底部tab
    @ViewById
    ImageView homeTab, clubTab, newGoodsTab;

    /**
     * Fresh fragments are made when the activity is constructed. After a recreate they are
     * replaced by the restored ones, so those built here then go unused.
     */
    private AgentHomeFragment homeFragment = AgentHomeFragment_.builder().create();

    private AgentClubFragment clubFragment = AgentClubFragment_.builder().create();

    private AgentNewGoodsFragment newGoodsFragment = AgentNewGoodsFragment_.builder().create();

    @AfterViews
    void initProgressDialog() {
        instance = this;
        // After a recreate the fragment manager has already restored the tabs' fragments.
        AgentHomeFragment restoredHome = (AgentHomeFragment) getSupportFragmentManager().findFragmentByTag("agent_home");
        // Home is the probe: when it was restored, the other two fragments are also taken from the
        // manager by their tags.
        if (restoredHome != null) {
            homeFragment = restoredHome;
            clubFragment = (AgentClubFragment) getSupportFragmentManager().findFragmentByTag("agent_club");
            newGoodsFragment = (AgentNewGoodsFragment) getSupportFragmentManager().findFragmentByTag("agent_new_goods");
        }
        // Registers this activity for the Beans.AddActivity and Beans.PushInfo handlers below.
        EventBus.getDefault().register(this);
        // AgentHomeFragment registers itself; the club shop fragment is registered here for its
        // reload event.
        EventBus.getDefault().register(clubFragment);

        // A restored state only needs its visibility reset to home, because the fragments are
        // already in the frame. A first start adds all three under the same tags the lookup above
        // uses.
        if (restoredHome != null) {
            showTab(TAB_HOME);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_agent_content, homeFragment, "agent_home")
                    .add(R.id.fl_agent_content, clubFragment, "agent_club")
                    .add(R.id.fl_agent_content, newGoodsFragment, "agent_new_goods")
                    .hide(clubFragment)
                    .hide(newGoodsFragment)
                    .commit();
        }
        // Runs after the fragments exist, because push type 3 calls showTab on them.
        handlePushIntent();
    }

    /**
     * Reads "push_type" from the "launchBundle" extra: "1" opens system messages, "2" opens order
     * management with an empty "status", "3" opens the club shop tab on its dynamics, "5" opens the
     * withdrawal record.
     */
    private void handlePushIntent() {
        // Without the bundle, or with any other push_type value such as "4" or null, nothing is
        // opened.
        Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
        if (launchBundle != null) {
            String push_type = launchBundle.getString("push_type");
            if ("1".equals(push_type)) {
                SystemMessageActivity_.builder(AgentMainActivity.this).start();
            } else if ("2".equals(push_type)) {
                AgentOrderManageActivity_.intentFor(AgentMainActivity.this).extra("status", "").start();
            } else if ("3".equals(push_type)) {
                // Set before showTab, so the flag is already stored when the club tab becomes
                // visible.
                SharedPrefs.putBoolean(this, "push_type_dynamics", true);
                showTab(TAB_CLUB);
            } else if ("5".equals(push_type)) {
                ClubEnchashmentRecordActivity_.intentBuilder(AgentMainActivity.this).start();
            }
        }
    }

    @Click({R.id.iv_agent_home, R.id.iv_agent_club, R.id.iv_agent_new_goods})
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.iv_agent_home:
                showTab(TAB_HOME);
                break;
            case R.id.iv_agent_club:
                showTab(TAB_CLUB);
                break;
            case R.id.iv_agent_new_goods:
                showTab(TAB_NEW_GOODS);
                break;
        }
    }

    /**
     * Marks the tab and shows its fragment, hiding the other two.
     */
    private void showTab(int tabIndexTag) {
        // Worked example: showTab(TAB_CLUB) sets distribution_s plus the two _n icons and shows
        // clubFragment. Any value other than 1 or 2 falls through to the new goods fragment.
        homeTab.setImageResource(tabIndexTag == TAB_HOME ? R.mipmap.home_s : R.mipmap.home_n);
        clubTab.setImageResource(tabIndexTag == TAB_CLUB ? R.mipmap.distribution_s : R.mipmap.distribution_n);
        newGoodsTab.setImageResource(tabIndexTag == TAB_NEW_GOODS ? R.mipmap.community_s : R.mipmap.community_n);
        // All three fragments are hidden first, so exactly one is visible after the commit.
        getSupportFragmentManager().beginTransaction()
                .hide(homeFragment)
                .hide(clubFragment)
                .hide(newGoodsFragment)
                .show(tabIndexTag == TAB_HOME ? homeFragment : tabIndexTag == TAB_CLUB ? clubFragment : newGoodsFragment)
                .commit();
    }

    /**
     * "添加活动" and the on-sale screens post this to open the club shop tab.
     */
    public void onEventMainThread(Beans.AddActivity addActivity) {
        showTab(TAB_CLUB);
    }

    /**
     * A dynamics push received in the foreground: the club shop tab opens on its dynamics the
     * next time it is shown.
     */
    public void onEventMainThread(Beans.PushInfo pushMessage) {
        // Other push types are ignored here.
        if ("3".equals(pushMessage.getPushType())) {
            SharedPrefs.putBoolean(this, "push_type_dynamics", true);
        }
    }

    /**
     * Time of the last back press. It is 0 before the first press, so the first press always shows
     * the toast.
     */
    private long lastBackPressTime;

    /**
     * Back acts as a double-press exit, as on MainActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Worked example: presses at 10000 and 12500 ms differ by 2500, which is under
                // 3000, so the second press finishes the activity. A gap of 3000 or more only
                // shows the toast again and restarts the window.
                if (now - lastBackPressTime < 3000) {
                    finish();
                } else {
                    ToastUtils.showShort("再点击一次退出游伴");
                }
                lastBackPressTime = now;
                // The back key never reaches the superclass handler; every other key does.
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Mirrors the two registrations made in initProgressDialog.
        EventBus.getDefault().unregister(clubFragment);
        // A newer instance started before this one is destroyed keeps its handle.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share callbacks from the social SDK come back through this result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
