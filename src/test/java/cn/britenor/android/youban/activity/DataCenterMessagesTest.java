/*
 * Robolectric tests that drive the data centre and system message screens against the test server.
 * The server is reset before each test. A user is logged in through TestServer.login, screens are
 * built from real intents, and each intent they start is followed to the next screen. The first
 * test checks the chart URLs for each role: the club asks for type 1 and the agent for type 2. The
 * second checks message paging, the detail screen and an empty detail reply. The third checks
 * where back leads after a push, and that a rejected token leads to login.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.MessageList;
import stubserver.StubServer;

/** The data centre and its chart pages; the system messages and a message's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp") // a page of messages fits, so the list can be pulled up
public class DataCenterMessagesTest {
    /**
     * The application context shared by UserSession and the intent builders.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private StubServer server;

    @Before
    public void setUp() {
        // Reseeding the server and dropping the EventBus here means no test sees users, codes or
        // screens left by another.
        server = TestServer.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the menu entry; returns the chart URL of the screen it opened. */
    private String chart(Activity menu, int entry, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call sees only the screen its own
        // click opened.
        menu.findViewById(entry).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built with the started intent, so any extras the menu put on it reach the
        // chart page.
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) screen, next).setup().get();
        // The URL is read right after setup without waiting, so the page must load its chart while
        // being set up.
        return shadowOf((WebView) page.findViewById(R.id.web_view_detail)).getLastLoadedUrl();
    }

    private String url(String chart, int type) {
        // The token is read when this runs, so the expected URL carries whichever user is logged
        // in at that moment. For example, url("trafficChart", 2) after agent() holds the agent's
        // token.
        return "https://www.app-server.example/html/activity/" + chart + "?type=" + type + "&token=" + UserSession.getToken(app);
    }

    /** Logs the club user out, as the profile screen does, and the agent in. */
    private static void agent() throws Exception {
        // Without clearing, a login screen opened while a user is still logged in finishes at once
        // and opens home, and the form could not be filled.
        UserSession.clearUser(RuntimeEnvironment.getApplication());
        // The returned home intent is ignored; only the new session matters here.
        TestServer.login(TestServer.AGENT);
    }

    @Test
    public void dataCentreOpensEachRolesCharts() throws Exception {
        TestServer.login(TestServer.CLUB);
        Activity club = Robolectric.buildActivity(ClubDataCenterActivity_.class,
                ClubDataCenterActivity_.createBuilder(app).get()).setup().get();
        // In the yyyy-MM-dd form, for example 2024-05-11, which each update-time label is expected
        // to match.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(club, R.id.tv_flow_analysis_update_time));
        assertEquals(today, text(club, R.id.tv_operate_analysis_update_time));
        // The club sees neither the user management nor the user analysis entry.
        assertEquals(View.GONE, club.findViewById(R.id.ll_user_manage).getVisibility());
        assertEquals(View.GONE, club.findViewById(R.id.ll_user_analysis).getVisibility());
        assertEquals(url("trafficChart", 1), chart(club, R.id.ll_flow_analysis, ClubFlowAnalysisActivity_.class));
        assertEquals(url("operateAnalysis", 1), chart(club, R.id.ll_operate_analysis, ClubOperateAnalysisActivity_.class));

        // The agent also has user management; its pages ask for type 2.
        agent();
        Activity agent = Robolectric.buildActivity(ClubDataCenterActivity_.class,
                ClubDataCenterActivity_.createBuilder(app).get()).setup().get();
        assertEquals(View.VISIBLE, agent.findViewById(R.id.ll_user_manage).getVisibility());
        // User analysis stays hidden for the agent as well.
        assertEquals(View.GONE, agent.findViewById(R.id.ll_user_analysis).getVisibility());
        assertEquals(today, text(agent, R.id.tv_user_manage_update_time));
        assertEquals(url("userManage", 2), chart(agent, R.id.ll_user_manage, AgentUserManageActivity_.class));
        assertEquals(url("trafficChart", 2), chart(agent, R.id.ll_flow_analysis, ClubFlowAnalysisActivity_.class));
        agent.findViewById(R.id.rl_back).performClick();
        assertTrue(agent.isFinishing());
    }

    private static MessageList row(ListView list, int position) {
        // The adapter's items are MessageList rows, so the title is read from the data rather than
        // from a row view.
        return (MessageList) list.getAdapter().getItem(position);
    }

    @Test
    public void messagesPageAndOpenTheirDetail() throws Exception {
        TestServer.login(TestServer.CLUB);
        Activity messages = Robolectric.buildActivity(SystemMessageActivity_.class,
                SystemMessageActivity_.builder(app).get()).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.lv_system_message);
        // The adapter is set only when the first page has arrived, so its presence marks the
        // reply.
        TestServer.await(() -> list.getAdapter() != null);
        // One page holds 10 messages.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("系统维护", row(list, 0).getTitle());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("2024-05-11 09:00:00", ((TextView) item.findViewById(R.id.tv_time)).getText().toString());

        // Scrolled to the end, a pull up loads the second page, which holds the oldest message.
        list.setSelection(9);
        // Running the looper lets the new selection take effect before the touch events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(messages.findViewById(R.id.prl_refresh));
        // The 10 rows plus 1 make 11, so the second page holds a single message.
        TestServer.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("欢迎使用", row(list, 10).getTitle());

        // Position 10 is the oldest message loaded by the pull.
        list.performItemClick(null, 10, 0);
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemMessageDetailActivity_.class.getName(), next.getComponent().getClassName());
        final Activity detail = Robolectric.buildActivity(SystemMessageDetailActivity_.class, next).setup().get();
        TestServer.await(() -> text(detail, R.id.tv_title).equals("欢迎使用"));
        assertEquals("2024-05-01 09:00:00", text(detail, R.id.tv_time));
        WebView content = (WebView) detail.findViewById(R.id.web_view_content);
        // The body is shown with loadDataWithBaseURL, so its data carries the HTML exactly as the
        // server sent it.
        assertEquals("<p>欢迎入驻平台。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

        // A success that holds no message leaves the detail empty instead of crashing it.
        StubServer.Handler detailReply = server.on("/api/message/getMessageDetail", r -> StubServer.ok(new ArrayList<Object>()));
        final Activity empty = Robolectric.buildActivity(SystemMessageDetailActivity_.class, next).setup().get();
        final WebView emptyContent = (WebView) empty.findViewById(R.id.web_view_content);
        // The screen still loads its WebView with an empty reply, which shows that the reply was
        // handled.
        TestServer.await(() -> shadowOf(emptyContent).getLastLoadDataWithBaseURL() != null);
        server.on("/api/message/getMessageDetail", detailReply);
        assertEquals("", text(empty, R.id.tv_title));
    }

    @Test
    public void backAfterPushReturnsHomeAndTimeoutLogsOut() throws Exception {
        TestServer.login(TestServer.CLUB);
        // With this flag set, back opens the home screen of the logged-in role instead of only
        // closing.
        SharedPrefs.putBoolean(app, "isfrompush", true);
        Activity messages = Robolectric.buildActivity(SystemMessageActivity_.class,
                SystemMessageActivity_.builder(app).get()).setup().get();
        messages.findViewById(R.id.rl_back).performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(messages.isFinishing());
        // Opened the usual way, back only closes it.
        messages = Robolectric.buildActivity(SystemMessageActivity_.class, SystemMessageActivity_.builder(app).get()).setup().get();
        messages.findViewById(R.id.rl_back).performClick();
        // The flag is not reset in between, so this passes only if the first screen cleared it.
        assertNull(shadowOf(messages).getNextStartedActivity());

        agent();
        // Set again because the club's screen used it up.
        SharedPrefs.putBoolean(app, "isfrompush", true);
        messages = Robolectric.buildActivity(SystemMessageActivity_.class, SystemMessageActivity_.builder(app).get()).setup().get();
        messages.findViewById(R.id.rl_back).performClick();
        // The agent's home is AgentMainActivity, not MainActivity.
        assertEquals(AgentMainActivity_.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // A token the server no longer knows sends the user to the login screen.
        UserSession.setToken(app, "bad");
        final Activity timedOut = Robolectric.buildActivity(SystemMessageActivity_.class,
                SystemMessageActivity_.builder(app).get()).setup().get();
        // The reply is asynchronous, so the test waits for the login screen to start.
        TestServer.await(() -> shadowOf(timedOut).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(timedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
