/*
 * Tests how an agent shelves a club activity: setUp starts TestServer, keeps its StubServer and
 * logs in as the agent. openShelve walks search screen, single result, shelve detail and shelve
 * screen, and next() checks and builds each screen that gets started. Results are checked three
 * ways: text on the screen, the latest toast and popup, and the record that shop() finds in the
 * server's "agentActivities" for agentId 202. One test shelves at the default price and then
 * repeats the shelve, and the other sets a price for each schedule and checks the limits.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgentShelveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The StubServer from TestServer.start(), read through shop() to see what the app wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(TestServer.AGENT);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call moves on to the next screen
        // started from that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Searches the club's activities for the keyword, opens the only one found and its shelve screen. */
    private AgentShelveActivity_ openShelve(String keyword) throws Exception {
        AgentClubActivitySearchActivity_ search = Robolectric.buildActivity(AgentClubActivitySearchActivity_.class,
                AgentClubActivitySearchActivity_.intent(app).get()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.rl_search).performClick();
        final ListView results = (ListView) search.findViewById(R.id.lv_search);
        // Exactly one result must appear, so the keyword has to match a single activity; any other
        // count keeps the wait going.
        TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        // peek leaves the intent in place for next() below; the result row must start its screen
        // with type 105.
        assertEquals(105, shadowOf(search).peekNextStartedActivity().getIntExtra("type", 0));
        ClubShelveActivityDetailActivity_ detail = next(search, ClubShelveActivityDetailActivity_.class);
        detail.findViewById(R.id.btn_goods_shelve).performClick();
        return next(detail, AgentShelveActivity_.class);
    }

    private JSONObject shop(int activityId) {
        // Agent 202's record for the activity, or null while the agent has not shelved it, which
        // the price test checks before a valid price goes in.
        return server.state().find("agentActivities", "agentId", 202, "activityId", activityId);
    }

    private PopupWindow awaitOnSalePopup() throws Exception {
        // The popup is read from the application shadow and must be both present and showing.
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("上架成功，分享给好友吧", ((TextView) popup.getContentView().findViewById(R.id.tv_popu_title)).getText().toString());
        return popup;
    }

    @Test
    public void shelvesAtItsPriceThenListsAmongTheAgentsActivities() throws Exception {
        AgentShelveActivity_ shelve = openShelve("温泉");
        assertEquals("乌镇温泉度假", text(shelve, R.id.tv_title));
        assertEquals("1099.0", text(shelve, R.id.tv_cost));
        assertEquals("899", text(shelve, R.id.tv_price));
        // Gain is cost minus price: 1099.0 − 899 = 200.0.
        assertEquals("200.0", text(shelve, R.id.tv_gain));
        shelve.findViewById(R.id.btn_goods_shelve).performClick();
        awaitOnSalePopup().dismiss();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The server record now holds agentPrice 899 and activityState 1.
        assertEquals(899, shop(7).getIntValue("agentPrice"));
        assertEquals(1, shop(7).getIntValue("activityState"));

        final AgentActivityManageActivity_ manage = Robolectric.buildActivity(AgentActivityManageActivity_.class,
                AgentActivityManageActivity_.intent(app).get()).setup().get();
        // A fresh manage screen counts seven activities on sale once this one has been added.
        TestServer.await(() -> text(manage, R.id.tv_on_sale_num).equals("7"));

        // Shelving the same activity again ends in the "already in shop" toast instead of a second
        // record.
        shelve.findViewById(R.id.btn_goods_shelve).performClick();
        TestServer.await(() -> "该活动已在店铺中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shelvesWithPerSchedulePricesInTheAdvisedRange() throws Exception {
        AgentShelveActivity_ shelve = openShelve("温泉");
        shelve.findViewById(R.id.tv_price).performClick();
        AgentShelveSetActivityPriceActivity_ prices = next(shelve, AgentShelveSetActivityPriceActivity_.class);
        final LinearLayout rows = (LinearLayout) prices.findViewById(R.id.ll_container);
        // One row per schedule, and this activity has a single schedule.
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals("活动排期 -- 6月8日 成人", ((TextView) rows.findViewById(R.id.tv_activity_name)).getText().toString());
        // Advised range 859 to 989, with the default price 899 inside it.
        assertEquals("建议分销价：￥859 - 989", ((TextView) rows.findViewById(R.id.tv_advice_distribution_price)).getText().toString());
        EditText price = (EditText) rows.findViewById(R.id.et_distribution_price);
        assertEquals("899", price.getText().toString());

        // An empty field gives the "fill in the price" toast, while "." and 990 (one above 989)
        // both give the out-of-range toast; none of them writes a record, which is why shop(7) is
        // still null.
        price.setText("");
        prices.findViewById(R.id.tv_on_sale).performClick();
        assertEquals("请填写完价格", ShadowToast.getTextOfLatestToast());
        price.setText(".");
        prices.findViewById(R.id.tv_on_sale).performClick();
        assertEquals("分销价需要在建议分销价范围内", ShadowToast.getTextOfLatestToast());
        price.setText("990");
        prices.findViewById(R.id.tv_on_sale).performClick();
        assertEquals("分销价需要在建议分销价范围内", ShadowToast.getTextOfLatestToast());
        assertNull(shop(7));

        // 900 falls within 859 to 989 and is accepted; the package record stores id 71 and
        // agent_price as the string "900".
        price.setText("900");
        prices.findViewById(R.id.tv_on_sale).performClick();
        awaitOnSalePopup();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(71, shop(7).getJSONArray("packages").getJSONObject(0).getIntValue("id"));
        assertEquals("900", shop(7).getJSONArray("packages").getJSONObject(0).getString("agent_price"));
    }
}
