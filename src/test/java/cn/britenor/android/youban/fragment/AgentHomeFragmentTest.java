/*
 * Tests the agent home screen: the visitor, order and income figures it fills from the server, the
 * menu entries and the screen each one starts, the shop spread popup, and the return to login when
 * the token is refused. Each test logs in as agent first, because TestServer.login hands back the
 * intent the home screen is built from. next clicks a view, checks the class of the screen it
 * started, and returns that intent for further checks.
 */
package cn.britenor.android.youban.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.activity.AgentActivityManageActivity_;
import cn.britenor.android.youban.activity.AgentMainActivity_;
import cn.britenor.android.youban.activity.AgentOrderManageActivity_;
import cn.britenor.android.youban.activity.AgentShopManageActivity_;
import cn.britenor.android.youban.activity.ClubDataCenterActivity_;
import cn.britenor.android.youban.activity.ClubIncomeActivity_;
import cn.britenor.android.youban.activity.ClubLoginChoseShopActivity_;
import cn.britenor.android.youban.activity.LoginActivity_;
import cn.britenor.android.youban.common.util.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AgentHomeFragmentTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen it starts, which must be of the type. */
    private Intent next(int id, Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // started by this click.
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void figuresAndMenuEntries() throws Exception {
        main = Robolectric.buildActivity(AgentMainActivity_.class, TestServer.login(TestServer.AGENT)).setup().get();
        // The figures start as 0 in the layout until getClubVisitors replies.
        TestServer.await(() -> text(R.id.tv_income).equals("680.0"));
        // Once income has arrived, the visit and weekly order counts from the same reply are
        // already shown.
        assertEquals("12", text(R.id.tv_today_visit_num));
        assertEquals("9", text(R.id.tv_yestoday_visit_num));
        assertEquals("6", text(R.id.tv_week_order_num));
        assertEquals("悠伴会所-小王旅行社", text(R.id.tv_club_agent_name));

        // The club-agent name opens the shop chooser. The shop row opens the shop page, whose web
        // view loads the shop home for the agent's club id.
        next(R.id.tv_club_agent_name, ClubLoginChoseShopActivity_.class);
        Intent shop = next(R.id.rl_shop, AgentShopManageActivity_.class);
        Activity shopPage = Robolectric.buildActivity(AgentShopManageActivity_.class, shop).setup().get();
        assertEquals("http://www.shop.example/html/user/shop_home?type=1&clubId=202",
                shadowOf((WebView) shopPage.findViewById(R.id.web_view_detail)).getLastLoadedUrl());
        next(R.id.rl_club_income, ClubIncomeActivity_.class);
        // The order entry passes an empty status, which opens the agent order screen on its
        // all-orders tab.
        assertEquals("", next(R.id.iv_order_manage, AgentOrderManageActivity_.class).getStringExtra("status"));
        next(R.id.iv_activity_manage, AgentActivityManageActivity_.class);
        next(R.id.iv_data_manage, ClubDataCenterActivity_.class);
    }

    @Test
    public void spreadSharesTheShopWithItsQrcode() throws Exception {
        main = Robolectric.buildActivity(AgentMainActivity_.class, TestServer.login(TestServer.AGENT)).setup().get();
        // The popup opens once the server hands the shop's QR code.
        main.findViewById(R.id.rl_spread).performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup's content view shows the shop name and the QR code message.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals("小王旅行社", ((TextView) share.getContentView().findViewById(R.id.tv_share_name)).getText().toString());
        assertEquals("跳转到分销商主页", ((TextView) share.getContentView().findViewById(R.id.tv_qrcode_msg)).getText().toString());
    }

    @Test
    public void tokenTimeoutGoesToLogin() throws Exception {
        Intent home = TestServer.login(TestServer.AGENT);
        // The token is replaced after login but before the home screen is built, so the screen's
        // first request is refused and it starts login instead.
        UserSession.setToken(RuntimeEnvironment.getApplication(), "bad");
        main = Robolectric.buildActivity(AgentMainActivity_.class, home).setup().get();
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
