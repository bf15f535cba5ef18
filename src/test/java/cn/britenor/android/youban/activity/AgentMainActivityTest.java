/*
 * Drives the agent main screen under Robolectric after TestServer.start() in setUp and a login as
 * TestServer.AGENT, checking which tab fragment is visible after tab clicks, a recreate and a push
 * launch. shown() picks the visible tab from the support fragment manager, and open() checks that
 * an intent targets the expected class before building that activity. Screens started by the app
 * are read with shadowOf(...).getNextStartedActivity() and passed to open(), so each step relies
 * on the previous click having started exactly the expected screen.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.adapter.DynamicAdapter;
import cn.britenor.android.youban.fragment.AgentClubFragment_;
import cn.britenor.android.youban.fragment.AgentHomeFragment_;
import cn.britenor.android.youban.fragment.AgentNewGoodsFragment_;

@RunWith(RobolectricTestRunner.class)
public class AgentMainActivityTest {
    /**
     * Application context used to build the LoginActivity_ intents in the push test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The tab fragment on show. */
    static Fragment shown(FragmentActivity main) throws Exception {
        // The condition is always true, so whatever this call does comes from the call itself,
        // before the fragment list is read.
        TestServer.await(() -> true);
        // The first fragment in getFragments() order that is not hidden counts as the shown tab;
        // null comes back when every fragment is hidden or there are none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // A wrong target fails here with both class names, before the wrong activity is built; an
        // intent without a component throws NullPointerException on getClassName.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views and fragments exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tabsAndAddActivityEvent() throws Exception {
        // The intent returned by login opens the main screen, which must start on the home tab.
        FragmentActivity main = open(TestServer.login(TestServer.AGENT), AgentMainActivity_.class);
        assertTrue(shown(main) instanceof AgentHomeFragment_);

        // The new goods tab lists five placeholder rows; a row opens the activity detail screen.
        main.findViewById(R.id.iv_agent_new_goods).performClick();
        Fragment newGoods = shown(main);
        assertTrue(newGoods instanceof AgentNewGoodsFragment_);
        ListView goods = newGoods.getView().findViewById(R.id.lv_distribution_club);
        assertEquals(5, goods.getAdapter().getCount());
        // A null view with position 0 and id 0 still fires the list's item click listener for the
        // first row.
        goods.performItemClick(null, 0, 0);
        Activity detail = open(shadowOf(main).getNextStartedActivity(), ClubActivityDetailActivity_.class);
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL doubles as the failure message, so a mismatch prints what the WebView
        // actually received.
        assertTrue(page, page.startsWith("http://www.share-host.example/html/activity/activity_pages?activityId=0"));

        // "添加活动" on the on-sale page closes activity management and opens the club shop tab.
        main.findViewById(R.id.iv_agent_home).performClick();
        assertTrue(shown(main) instanceof AgentHomeFragment_);
        main.findViewById(R.id.iv_activity_manage).performClick();
        Activity manage = open(shadowOf(main).getNextStartedActivity(), AgentActivityManageActivity_.class);
        manage.findViewById(R.id.tv_add_goods).performClick();
        // The manage screen finishes itself, and the same main instance, not a new one, ends up
        // showing the club tab.
        assertTrue(manage.isFinishing());
        assertTrue(shown(main) instanceof AgentClubFragment_);

        // So does "添加活动" on the home tab.
        main.findViewById(R.id.iv_agent_home).performClick();
        assertTrue(shown(main) instanceof AgentHomeFragment_);
        main.findViewById(R.id.iv_add_activity).performClick();
        assertTrue(shown(main) instanceof AgentClubFragment_);
    }

    @Test
    public void recreatedScreenKeepsOnePageATab() throws Exception {
        // The controller is kept rather than the activity because recreate() replaces the
        // activity, so screen.get() has to be called again afterwards.
        ActivityController<AgentMainActivity_> screen = Robolectric.buildActivity(AgentMainActivity_.class,
                TestServer.login(TestServer.AGENT)).setup();
        // The first loads answer before the rebuild: their replies need the old pages' screen.
        View club = (View) screen.get().findViewById(R.id.ll_tab).getParent();
        TestServer.await(() -> ((TextView) club.findViewById(R.id.tv_club_shop_name)).getText().toString().equals("悠伴会所")
                && ((ListView) club.findViewById(R.id.lv_distribution_club)).getAdapter() != null
                && ((TextView) screen.get().findViewById(R.id.tv_income)).getText().toString().equals("680.0"));
        // A rotation rebuilds the screen: the restored tab pages are reused, not added again.
        screen.recreate();
        FragmentActivity main = screen.get();
        // One fragment per tab; restored pages added a second time would push this count above
        // three.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        main.findViewById(R.id.iv_agent_club).performClick();
        assertTrue(shown(main) instanceof AgentClubFragment_);
    }

    @Test
    public void pushBundleOpensItsTarget() throws Exception {
        // Only the session side of the login matters here; its intent is not used, because the app
        // is entered through LoginActivity_.
        TestServer.login(TestServer.AGENT);
        Bundle push = new Bundle();
        push.putString("push_type", "2");
        // A push tapped in the background relaunches the app; the logged-in login screen hands
        // the bundle on.
        Activity login = open(new Intent(app, LoginActivity_.class).putExtra("launchBundle", push), LoginActivity_.class);
        FragmentActivity main = open(shadowOf(login).getNextStartedActivity(), AgentMainActivity_.class);
        // The order screen is started by the main screen itself right after setup, with no click,
        // and carries an empty "status" extra.
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentOrderManageActivity_.class.getName(), orders.getComponent().getClassName());
        assertEquals("", orders.getStringExtra("status"));

        // A dynamics push opens the club shop tab on its dynamics.
        push.putString("push_type", "3");
        login = open(new Intent(app, LoginActivity_.class).putExtra("launchBundle", push), LoginActivity_.class);
        FragmentActivity main2 = open(shadowOf(login).getNextStartedActivity(), AgentMainActivity_.class);
        Fragment club = shown(main2);
        assertTrue(club instanceof AgentClubFragment_);
        ListView list = club.getView().findViewById(R.id.lv_distribution_club);
        // The count is taken only once the adapter is a DynamicAdapter, so the ten rows come from
        // the dynamics list and not from whatever the list held before.
        TestServer.await(() -> list.getAdapter() instanceof DynamicAdapter);
        assertEquals(10, list.getAdapter().getCount());
    }
}
