/*
 * Robolectric tests of the club and agent order screens, run against the stub server that
 * TestServer starts before each test and logs into as a club or an agent. Every screen is opened
 * through open() or openAndRotate(), which keep its controller so tearDown can destroy it. tab()
 * reaches the list on one pager page, names() reads the customer name of each order row, and act()
 * presses a button on one customer's row and returns the dialog it shows. Each test waits with
 * TestServer.await for a list to load before asserting, and checks what an action wrote on the
 * server through state().
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.ClubOrderManage;
import stubserver.StubServer;

/** Order management (club and agent), row actions, order search, order detail and the customer's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp") // tall enough for a page of rows, so the list can be pulled up
public class OrderJobsTest {
    /**
     * Intents are built against the Robolectric application, and shadowOf(app) records activities
     * started from any screen, which openAndRotate relies on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp; state() and the reason check read the server's stored orders through it to see
     * what a row action changed.
     */
    private StubServer server;
    /**
     * Holds, in opening order, the controllers of the screens opened through open or
     * openAndRotate; tearDown destroys only these.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Destroying the screens takes their lists off the event bus, which outlives the test.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * setup() takes the new screen through create, start and resume before it is returned. Intents
     * read back with getNextStartedActivity are passed in here, because Robolectric only records a
     * started activity and never opens it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the order screen from a push, then rebuilds it as a rotation does; nothing may open over it. */
    private <T extends Activity> T openAndRotate(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(app, type).putExtra("status", "")).setup();
        screens.add(screen);
        // Clears what the first build started, so the assert below sees only starts made while the
        // screen is rebuilt.
        shadowOf(app).clearNextStartedActivities();
        // recreate destroys the activity and builds a new instance, as a configuration change
        // would. The screen.get() below returns that new instance, not the first one.
        screen.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        return screen.get();
    }

    /**
     * Asks the pager's adapter for the fragment at index and looks in its view for the order list.
     * This gives null while that fragment has no view yet, and names() reads that as an empty
     * list, so await conditions can poll before the page exists.
     */
    private static ListView tab(Activity screen, int index) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_order_manage);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
        return page == null ? null : (ListView) page.findViewById(R.id.lv_order_manage);
    }

    /**
     * A null list or adapter gives an empty list instead of failing. Each adapter item must be a
     * ClubOrderManage, which holds for the club, agent and search lists used here.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((ClubOrderManage) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The search starts at the decor view, so any id in the window is found, whatever layout holds
     * it.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Finds the order with that orderId among the server's stored orders and returns its
     * orderType. The tests compare this number after an action to see what the action changed.
     */
    private int state(int orderId) {
        return server.state().find("orders", "orderId", orderId).getIntValue("orderType");
    }

    /** Clicks a button of the row that shows the named customer's order, then returns the dialog it opens. */
    private static Dialog act(ListView list, String name, int button) {
        // The adapter position of the name is used as a child index, which holds only while the
        // list is at its top and every row is laid out, as the tall screen qualifier allows. A
        // name that is not listed gives -1, so getChildAt returns null and the click throws. The
        // click must show its dialog synchronously for getLatestDialog to return it.
        list.getChildAt(names(list).indexOf(name)).findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void clubTabsListOrdersByStateAndPage() throws Exception {
        TestServer.login(TestServer.CLUB);
        final Activity screen = open(ClubOrderManageActivity_.class, ClubOrderManageActivity_.intentBuilder(app).extra("status", "待审核").get());
        // The tab's list fills only after the server replies, so the wait for the expected row
        // count comes before any assert.
        TestServer.await(() -> names(tab(screen, 2)).size() == 3);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp_order_manage)).getCurrentItem());
        assertEquals(Arrays.asList("何平", "郭敏", "胡军"), names(tab(screen, 2)));
        assertEquals("待审核", text(tab(screen, 2).getChildAt(0), R.id.tv_status));
        assertEquals(View.VISIBLE, tab(screen, 2).getChildAt(0).findViewById(R.id.btn_pass).getVisibility());

        screen.findViewById(R.id.ll_all_order).performClick();
        TestServer.await(() -> names(tab(screen, 0)).size() == 5);
        assertEquals(Arrays.asList("郑浩", "林芳", "高峰", "何平", "郭敏"), names(tab(screen, 0)));
        // The pull-up gesture goes to the view that holds the list, not to the list itself.
        TestServer.pullUp((View) tab(screen, 0).getParent());
        TestServer.await(() -> names(tab(screen, 0)).size() == 10);
        assertEquals("孙丽", names(tab(screen, 0)).get(8));

        screen.findViewById(R.id.ll_refund_order).performClick();
        TestServer.await(() -> names(tab(screen, 6)).size() == 2);
        assertEquals(Arrays.asList("朱婷", "马超"), names(tab(screen, 6)));
        // performItemClick takes the row view, its position and an id; the id passed here is 0.
        tab(screen, 6).performItemClick(tab(screen, 6).getChildAt(1), 1, 0);
        Activity detail = open(ClubOrderDetailActivity_.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("海岛潜水体验", text(detail, R.id.tv_title));
        assertEquals("退款中", text(detail, R.id.tv_status));
    }

    @Test
    public void agentTabsListTheShopsOrdersWithGain() throws Exception {
        TestServer.login(TestServer.AGENT);
        final Activity screen = open(AgentOrderManageActivity_.class, AgentOrderManageActivity_.intentFor(app).extra("status", "").get());
        TestServer.await(() -> names(tab(screen, 0)).size() == 5);
        assertEquals(Arrays.asList("林芳", "郭敏", "朱婷", "徐亮", "周杰"), names(tab(screen, 0)));
        View row = tab(screen, 0).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_gain).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_show_operation).getVisibility());
        TestServer.pullUp((View) tab(screen, 0).getParent());
        TestServer.await(() -> names(tab(screen, 0)).size() == 8);

        screen.findViewById(R.id.ll_finished_order).performClick();
        TestServer.await(() -> names(tab(screen, 4)).size() == 2);
        assertEquals(Arrays.asList("陈静", "王芳"), names(tab(screen, 4)));
        assertEquals("410.0", text(tab(screen, 4).getChildAt(0), R.id.tv_gain));
    }

    @Test
    public void backAfterAPushOpensTheHomeScreenAndAnExpiredTokenTheLogin() throws Exception {
        TestServer.login(TestServer.CLUB);
        SharedPrefs.putBoolean(app, "isfrompush", true);
        // A rotation rebuilds the screen: nothing opens over it, and back still knows the push.
        Activity screen = openAndRotate(ClubOrderManageActivity_.class);
        screen.findViewById(R.id.rl_back).performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPrefs.getBoolean(app, "isfrompush"));

        TestServer.login(TestServer.AGENT);
        SharedPrefs.putBoolean(app, "isfrompush", true);
        Activity agent = openAndRotate(AgentOrderManageActivity_.class);
        agent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AgentMainActivity_.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());

        // Replaces the session token. The first load of the screen opened next must then come back
        // as a failed login and start the login screen.
        UserSession.setToken(app, "bad");
        final Activity again = open(ClubOrderManageActivity_.class, ClubOrderManageActivity_.intentBuilder(app).extra("status", "").get());
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still finds it.
        TestServer.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passAgreeAndRefuseChangeTheOrderAndReloadTheLists() throws Exception {
        TestServer.login(TestServer.CLUB);
        final Activity screen = open(ClubOrderManageActivity_.class, ClubOrderManageActivity_.intentBuilder(app).extra("status", "退款中").get());
        TestServer.await(() -> names(tab(screen, 6)).size() == 2);
        act(tab(screen, 6), "马超", R.id.btn_agree).findViewById(R.id.btn_dialog_confirm).performClick();
        TestServer.await(() -> names(tab(screen, 6)).size() == 1);
        assertEquals("订单操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, state(13));

        Dialog refuse = act(tab(screen, 6), "朱婷", R.id.btn_refuse);
        ((EditText) refuse.findViewById(R.id.et_reason)).setText("已过退款期限");
        refuse.findViewById(R.id.btn_dialog_confirm).performClick();
        TestServer.await(() -> names(tab(screen, 6)).isEmpty());
        assertEquals(3, state(14));
        assertEquals("已过退款期限", server.state().find("orders", "orderId", 14).getString("reason"));

        screen.findViewById(R.id.ll_unverify_order).performClick();
        TestServer.await(() -> names(tab(screen, 2)).size() == 3);
        act(tab(screen, 2), "何平", R.id.btn_pass).findViewById(R.id.btn_dialog_confirm).performClick();
        TestServer.await(() -> names(tab(screen, 2)).size() == 2);
        assertEquals(3, state(17));
        screen.findViewById(R.id.ll_goingon_order).performClick();
        // Both the passed order and the refused refund must show in the going-on tab 3, so that
        // tab reloads as well. It is only checked to contain both, so other rows may show with
        // them.
        TestServer.await(() -> names(tab(screen, 3)).contains("何平") && names(tab(screen, 3)).contains("朱婷"));
    }

    @Test
    public void refusingWithoutAReasonIsRefused() throws Exception {
        TestServer.login(TestServer.CLUB);
        final Activity screen = open(ClubOrderManageActivity_.class, ClubOrderManageActivity_.intentBuilder(app).extra("status", "待审核").get());
        TestServer.await(() -> names(tab(screen, 2)).size() == 3);
        Dialog refuse = act(tab(screen, 2), "胡军", R.id.btn_refuse);
        ((EditText) refuse.findViewById(R.id.et_reason)).setText("  ");
        refuse.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        assertTrue(refuse.isShowing());
        assertEquals(2, state(15));
    }

    @Test
    public void searchOrdersByKeywordPaged() throws Exception {
        TestServer.login(TestServer.CLUB);
        final Activity search = open(OrderSearchActivity_.class, OrderSearchActivity_.intent(app).extra("type", 101).get());
        final ListView list = (ListView) search.findViewById(R.id.lv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("游");
        search.findViewById(R.id.rl_search).performClick();
        TestServer.await(() -> names(list).size() == 5);
        assertEquals(Arrays.asList("郑浩", "何平", "胡军", "朱婷", "吴霞"), names(list));
        TestServer.pullUp((View) list.getParent());
        TestServer.await(() -> names(list).size() == 10);

        TestServer.login(TestServer.AGENT);
        final Activity agent = open(OrderSearchActivity_.class, OrderSearchActivity_.intent(app).extra("type", 102).get());
        final ListView agentList = (ListView) agent.findViewById(R.id.lv_search);
        ((EditText) agent.findViewById(R.id.et_search)).setText("千岛湖");
        agent.findViewById(R.id.rl_search).performClick();
        TestServer.await(() -> names(agentList).size() == 2);
        assertEquals(Arrays.asList("朱婷", "王芳"), names(agentList));

        agentList.performItemClick(agentList.getChildAt(1), 1, 0);
        Intent detail = shadowOf(agent).getNextStartedActivity();
        final Activity screen = open(ClubOrderDetailActivity_.class, detail);
        assertEquals("王芳", text(screen, R.id.tv_name));
    }

    @Test
    public void orderDetailAndCustomerPage() throws Exception {
        TestServer.login(TestServer.CLUB);
        final Activity records = open(ClubIncomeRecordActivity_.class, ClubIncomeRecordActivity_.intentBuilder(app).get());
        final ListView list = (ListView) records.findViewById(R.id.lv_income_record);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity detail = open(ClubOrderDetailActivity_.class, shadowOf(records).getNextStartedActivity());
        TestServer.await(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("溯溪探险营", text(detail, R.id.tv_title));
        assertEquals("已关闭", text(detail, R.id.tv_status));
        assertEquals("杨磊", text(detail, R.id.tv_name));

        final Activity screen = open(ClubOrderManageActivity_.class, ClubOrderManageActivity_.intentBuilder(app).extra("status", "待审核").get());
        TestServer.await(() -> names(tab(screen, 2)).size() == 3);
        // getChildAt(2) is the third row, which needs all three rows to be laid out.
        tab(screen, 2).getChildAt(2).findViewById(R.id.ll_personal_page).performClick();
        Activity page = open(ClubOrderPersonalPageActivity_.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("http://www.app-site.example/html/user/zuyes?userId=1015",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
