/*
 * Robolectric tests of the club owner's main screen. Each test logs in as the club account, builds
 * MainActivity_ and drives the home, ranking, community and me tabs through clicks and simulated
 * finger pulls. Views are found through the fragment that holds them. Opened screens are read from
 * the shadow activity's queue of started intents, and popups, dialogs, toasts and broadcasts from
 * Robolectric's shadows. Some tests edit the server's stored records or the session between steps,
 * then refresh, to check that the screen follows the new data or handles a refused request.
 */
package cn.britenor.android.youban.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.activity.AboutUsActivity_;
import cn.britenor.android.youban.activity.AccountSettingActivity_;
import cn.britenor.android.youban.activity.ClubActivityManageActivity_;
import cn.britenor.android.youban.activity.ClubDataCenterActivity_;
import cn.britenor.android.youban.activity.ClubEvaluateManageActivity_;
import cn.britenor.android.youban.activity.ClubIncomeActivity_;
import cn.britenor.android.youban.activity.ClubLoginChoseShopActivity_;
import cn.britenor.android.youban.activity.ClubMarketActivity_;
import cn.britenor.android.youban.activity.ClubOrderManageActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.activity.MainActivity_;
import cn.britenor.android.youban.activity.RegisterActivity_;
import cn.britenor.android.youban.activity.SystemMessageActivity_;
import cn.britenor.android.youban.adapter.ClubAgentAdapter;
import cn.britenor.android.youban.common.util.UserSession;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClubTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Handle on the server whose stored records some tests edit mid-test through state().
     */
    private StubServer server;
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // With these granted, a request through Acp.request finds nothing missing and calls
        // onGranted at once, so no AcpActivity opens while the activity is set up; one test takes
        // write storage back.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TestServer.login gives the launch intent for the club account; setup() takes the
        // activity through create, start and resume to visible, so its fragments and views exist
        // before any test step.
        main = Robolectric.buildActivity(MainActivity_.class, TestServer.login(TestServer.CLUB)).setup().get();
    }

    /**
     * Returns the view from the first added fragment of the given type; if no such fragment has
     * been added, the test fails with an AssertionError naming the class instead of getting a null
     * view.
     */
    private View view(Class<?> type, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(type);
    }

    private View home(int id) {
        return view(ClubHomeFragment.class, id);
    }

    private View agent(int id) {
        return view(ClubAgentFragment.class, id);
    }

    private View me(int id) {
        return view(ClubMeFragment.class, id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Clicks the view; returns the intent of the screen it opened. */
    private Intent opens(View v, Class<?> expected) {
        v.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // the screen opened by its own click, unlike the peek used in the token test.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) over the layout and lets go. */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // A pull down starts near the top and a pull up near the bottom; for dy = 800, y goes 10,
        // 170, 330, 490, 650, 810, and for dy = -800 it goes from 1000 down to 200.
        float y = dy > 0 ? 10 : 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 5; i++) {
            y += dy / 5;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs the main looper's tasks due within the next second of fake time, so whatever the
        // release posted has run before the test reads the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void homeShowsFiguresAndRefreshesOnPull() throws Exception {
        final View today = home(R.id.tv_today_visit_num);
        TestServer.await(() -> text(today).equals("36"));
        assertEquals("52", text(home(R.id.tv_yestoday_visit_num)));
        assertEquals("18", text(home(R.id.tv_week_order_num)));
        assertEquals("4580.5", text(home(R.id.tv_thirty_day_deal_money)));
        assertEquals("悠伴会所", text(home(R.id.tv_club_name)));
        assertEquals("2", text(home(R.id.tv_refund_unread)));
        assertEquals("3", text(home(R.id.tv_unverify_unread)));

        // Changes the server's record so the next home request should report 40 visitors today
        // instead of the 36 checked above; only a fresh request can show it.
        server.state().find("visitors", "id", 101).put("todayCount", 40);
        // Leaves no order of type 6; after the refresh the test expects the refund badge, which
        // showed 2, to be hidden.
        for (JSONObject order : server.state().select("orders", "orderType", 6)) {
            order.put("orderType", 7);
        }
        pull(home(R.id.prl_refresh), 800);
        TestServer.await(() -> text(today).equals("40"));
        assertEquals(View.GONE, home(R.id.tv_refund_unread).getVisibility());
    }

    @Test
    public void homeMenuEntriesOpenTheirScreens() throws Exception {
        opens(home(R.id.rl_club_income), ClubIncomeActivity_.class);
        // The two badges and the order manage icon open the same screen and differ only in the
        // status extra; the icon passes an empty status.
        assertEquals("退款中", opens(home(R.id.ll_refund), ClubOrderManageActivity_.class).getStringExtra("status"));
        assertEquals("待审核", opens(home(R.id.ll_unverify), ClubOrderManageActivity_.class).getStringExtra("status"));
        assertEquals("", opens(home(R.id.iv_order_manage), ClubOrderManageActivity_.class).getStringExtra("status"));
        opens(home(R.id.iv_activity_manage), ClubActivityManageActivity_.class);
        opens(home(R.id.iv_data_manage), ClubDataCenterActivity_.class);
        opens(home(R.id.iv_evaluate_manage), ClubEvaluateManageActivity_.class);

        // The spread entry opens a share popup rather than a new screen, so it is found as the
        // application's latest popup window.
        home(R.id.rl_spread).performClick();
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        View share = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("悠伴会所", text(share.findViewById(R.id.tv_share_name)));
        assertEquals("跳转到俱乐部主页", text(share.findViewById(R.id.tv_qrcode_msg)));
    }

    @Test
    public void homeTokenTimeOutGoesToLogin() throws Exception {
        // A token the test expects the server to refuse; the refresh that follows should end the
        // session and send the user to login.
        UserSession.setToken(main, "bad");
        pull(home(R.id.prl_refresh), 800);
        // peek leaves the intent queued; the await only checks that some screen was started, and
        // the assertion then checks which one.
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn(main));
    }

    private ClubAgentAdapter ranking() {
        return (ClubAgentAdapter) ((ListView) agent(R.id.lv_distribution)).getAdapter();
    }

    /** Opens the filter popup and picks the row. */
    private void filter(int id, int position) {
        agent(id).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_onelevelfilter);
        // The list itself is passed as the clicked view and the position doubles as the row id.
        list.performItemClick(list, position, position);
    }

    @Test
    public void rankingFiltersPagesAndCalls() throws Exception {
        // The bottom bar icon switches to the ranking tab before any of its views are looked up.
        main.findViewById(R.id.iv_distribution).performClick();
        TestServer.await(() -> ranking() != null);
        assertEquals(10, ranking().getCount());
        assertEquals("李姐户外", ranking().getItem(0).getClubName());

        ListView list = (ListView) agent(R.id.lv_distribution);
        // Scrolling to the last row and idling so the list settles there puts it at its end, so
        // the pull up of 800 loads the next page: 10 rows become 11.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(agent(R.id.prl_refresh), -800);
        TestServer.await(() -> ranking().getCount() == 11);
        assertEquals(0f, list.getTranslationY(), 0f); // the load-more footer is put away

        // Row 1 of the condition filter: its label replaces the header text and the list is loaded
        // again from its first page, back to 10 rows.
        filter(R.id.ll_search_by_condition, 1);
        TestServer.await(() -> ranking().getCount() == 10);
        assertEquals("按销售量", text(agent(R.id.tv_search_by_condition)));
        filter(R.id.ll_search_by_time, 1);
        TestServer.await(() -> ranking().getCount() == 4);
        assertEquals("今天", text(agent(R.id.tv_search_by_time)));
        assertEquals("周末去哪儿", ranking().getItem(2).getClubName());

        // getView builds a fresh row for position 0 outside the list; its call button shows a
        // popup with that club's phone number.
        ranking().getView(0, null, list).findViewById(R.id.ll_call).performClick();
        PopupWindow call = shadowOf(app).getLatestPopupWindow();
        assertTrue(call.isShowing());
        assertEquals("13800000002", text(call.getContentView().findViewById(R.id.tv_phone)));
    }

    @Test
    public void rankingRefreshThatFailsKeepsItsPage() throws Exception {
        main.findViewById(R.id.iv_distribution).performClick();
        TestServer.await(() -> ranking() != null);
        ListView list = (ListView) agent(R.id.lv_distribution);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(agent(R.id.prl_refresh), -800);
        TestServer.await(() -> ranking().getCount() == 11);

        // The record the server keeps for the current token; changing its type changes what the
        // server answers to the next ranking request.
        JSONObject session = server.state().session(UserSession.getToken(app));
        session.put("type", 2); // the server now refuses the ranking
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(agent(R.id.prl_refresh), 800);
        TestServer.awaitToast("请切换到会所身份");
        session.put("type", 1);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(agent(R.id.prl_refresh), -800); // both pages are still shown, so page 2 is not asked for again
        assertEquals(0f, list.getTranslationY(), 0f);
        // Had the failed refresh emptied the list or reset its paging, the count after this pull
        // up would not stay at 11.
        assertEquals(11, ranking().getCount());
    }

    @Test
    public void rankingQrCodeIsSavedToStorage() throws Exception {
        main.findViewById(R.id.iv_distribution).performClick();
        agent(R.id.rl_qr_code).performClick();
        // Both checks are needed: a dialog must exist and it must be the one that holds the save
        // button.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_to_local) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save_to_local).performClick();
        assertFalse(dialog.isShowing());
        TestServer.await(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The last broadcast is the media scan of the saved image; the path of its data URI is
        // where the file was written, and a nonzero length shows bytes reached it.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void rankingQrCodeIsSavedOnceStorageIsAllowed() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_distribution).performClick();
        agent(R.id.rl_qr_code).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_to_local) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_to_local).performClick();
        // Robolectric shows no permission prompt, so the test takes the recorded request, grants
        // the permission in the shadow so later checks pass, and delivers the result to the
        // activity with the same request code.
        TestServer.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.await(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void communityEntriesOpenTheMarket() throws Exception {
        // Pairs of entry view id and the activity_type extra that entry must pass to the market
        // screen.
        int[][] entries = {{R.id.ll_huodong, 0}, {R.id.ll_jipiao, 12}, {R.id.ll_menpiao, 13}, {R.id.ll_jiudian, 14}};
        for (int[] e : entries) {
            // The -1 default makes a missing extra fail instead of matching the 0 expected for the
            // first entry.
            assertEquals(e[1], opens(view(ClubCommunityFragment.class, e[0]), ClubMarketActivity_.class).getIntExtra("activity_type", -1));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void meShowsProfileSwitchesPushAndOpensEntries() throws Exception {
        // Switches to the me tab and idles the main looper so the profile views are filled before
        // they are read.
        main.findViewById(R.id.iv_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("悠伴会所老板", text(me(R.id.tv_name)));
        assertEquals(TestServer.CLUB, text(me(R.id.tv_phone)));
        assertEquals("悠伴会所", text(me(R.id.tv_club_name)));
        TestServer.await(() -> text(me(R.id.tv_is_club)).equals("已注册"));

        // PushAgent.getInstance keeps one shared agent, so this is the same object the app enables
        // and disables.
        PushAgent agent = PushAgent.getInstance(main);
        // The live alias map read by reflection; clearing it means the JClub entry checked below
        // can only come from the second click.
        Field field = PushAgent.class.getDeclaredField("aliases");
        field.setAccessible(true);
        Map<String, String> aliases = (Map<String, String>) field.get(agent);
        aliases.clear();
        View push = me(R.id.cb_notify);
        // The first click turns push off; the second turns it back on and binds the club id under
        // the JClub alias type.
        push.performClick();
        assertFalse(agent.isEnabled());
        assertTrue(UserSession.isReceivePush(main));
        push.performClick();
        assertTrue(agent.isEnabled());
        assertEquals(String.valueOf(UserSession.getUser(main).getClubId()), aliases.get("JClub"));

        opens(me(R.id.ll_to_account_setting), AccountSettingActivity_.class);
        opens(me(R.id.ll_switch_club), ClubLoginChoseShopActivity_.class);
        opens(me(R.id.ll_register_club), RegisterActivity_.class);
        opens(me(R.id.ll_system_message), SystemMessageActivity_.class);
        opens(me(R.id.ll_about_us), AboutUsActivity_.class);
    }
}
