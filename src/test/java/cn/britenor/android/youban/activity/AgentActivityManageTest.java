/*
 * Log in as the agent, open the activity management screen, and wait for the on-sale and off-sale
 * counts. The tests then drive its two list pages through paging, type filters, batch mode, row
 * popups and the detail and edit screens. Each change is checked against the agent's rows in the
 * server's agentActivities table and against the counts in the header.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.fragment.AgentActivityManageOnSaleFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgentActivityManageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Rebuilt by setUp for each test, after the login.
     */
    private AgentActivityManageActivity_ manage;

    /** Logs in as the agent and opens the activity management as the agent's home does. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(TestServer.AGENT);
        manage = Robolectric.buildActivity(AgentActivityManageActivity_.class,
                AgentActivityManageActivity_.intent(app).get()).setup().get();
        // The header counts 6 on sale, although the first page lists only 5 rows; the sixth comes
        // from a pull up.
        TestServer.await(() -> text(manage, R.id.tv_on_sale_num).equals("6") && text(manage, R.id.tv_off_sale_num).equals("2"));
    }

    private static String text(Object parent, int id) {
        // Takes either an Activity or a View, so one helper reads text from screens, pages, rows
        // and dialogs.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The on-sale (0) or off-sale (1) page. */
    private View page(int index) {
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            // Index 0 matches the on-sale fragment; any other index matches the first fragment of
            // another type.
            if ((index == 0) == (f instanceof AgentActivityManageOnSaleFragment)) {
                return f.getView();
            }
        }
        // With no matching fragment, the test fails here.
        throw new AssertionError();
    }

    private ListView list(int page) {
        return (ListView) page(page).findViewById(R.id.listView);
    }

    private View row(int page, int position) {
        // Builds the row from the adapter with no recycled view, so it reads adapter data whether
        // or not the row is on screen.
        return list(page).getAdapter().getView(position, null, list(page));
    }

    private String title(int page, int position) {
        return text(row(page, position), R.id.tv_title);
    }

    private void click(int page, int id) {
        page(page).findViewById(id).performClick();
    }

    /** Ticks the row's box in batch mode. */
    private void select(int page, int position) {
        ((CheckBox) row(page, position).findViewById(R.id.cb_select)).setChecked(true);
    }

    private static void confirm(String question) {
        // The question is checked before confirming, so a dialog asking something else fails the
        // test.
        assertEquals(question, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** The agent's shop row of the activity, or null. */
    private JSONObject shop(int activityId) {
        return server.state().find("agentActivities", "agentId", 202, "activityId", activityId);
    }

    @Test
    public void listsByStateTypeAndPage() throws Exception {
        assertEquals(5, list(0).getAdapter().getCount());
        assertEquals("黄山日出三日游", title(0, 0));
        assertEquals("899.0", text(row(0, 0), R.id.tv_price));
        assertEquals("140.0", text(row(0, 0), R.id.tv_gain));
        assertEquals("千岛湖亲子露营", title(0, 4));
        assertEquals(2, list(1).getAdapter().getCount());
        assertEquals("宁波海鲜美食游", title(1, 0));

        // Scrolled to the end, a pull up loads the second page.
        list(0).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(page(0).findViewById(R.id.refreshLayout));
        TestServer.await(() -> list(0).getAdapter().getCount() == 6);
        assertEquals("莫干山徒步两日游", title(0, 5));

        click(0, R.id.ll_select_by_condition);
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_onelevelfilter);
        types.performItemClick(null, 2, 0);
        TestServer.await(() -> list(0).getAdapter().getCount() == 2);
        assertEquals("亲子游", text(page(0), R.id.typeText));
        assertEquals("周末亲子农场体验", title(0, 0));

        manage.findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(manage).getNextStartedActivity();
        assertEquals(ActivitySearchActivity_.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with type 102.
        assertEquals(102, search.getIntExtra("type", 0));
    }

    @Test
    public void batchTopOffSaleOnSaleAndDelete() throws Exception {
        // Enters batch mode. With nothing ticked, each action shows a toast and sends nothing.
        click(0, R.id.tv_manage_all);
        click(0, R.id.tv_to_top);
        assertEquals("请选择需要置顶的活动", ShadowToast.getTextOfLatestToast());
        click(0, R.id.tv_off_sale);
        assertEquals("请选择需要下架的活动", ShadowToast.getTextOfLatestToast());
        click(0, R.id.tv_delete);
        assertEquals("请选择需要删除的活动", ShadowToast.getTextOfLatestToast());
        select(0, 3);
        click(0, R.id.tv_to_top);
        // Topping row 3 moves it to row 0, which is the only sign checked.
        TestServer.await(() -> title(0, 0).equals("安吉竹海骑行"));

        click(0, R.id.tv_manage_all);
        select(0, 0);
        click(0, R.id.tv_off_sale);
        confirm("确定下架选中产品？");
        TestServer.awaitToast("下架成功");
        // One row moves across: on sale goes from 6 to 5 and off sale from 2 to 3.
        TestServer.await(() -> text(manage, R.id.tv_off_sale_num).equals("3") && text(manage, R.id.tv_on_sale_num).equals("5"));
        // Activity 3 is the row that was topped and then taken off sale.
        assertEquals(0, shop(3).getIntValue("activityState"));

        click(1, R.id.tv_manage_all);
        click(1, R.id.tv_on_sale);
        assertEquals("请选择需要上架的活动", ShadowToast.getTextOfLatestToast());
        // The row just taken off sale heads the off-sale page, and putting it back brings off sale
        // down to 2.
        select(1, 0);
        click(1, R.id.tv_on_sale);
        confirm("确定上架选中产品？");
        TestServer.awaitToast("上架成功");
        TestServer.await(() -> text(manage, R.id.tv_off_sale_num).equals("2"));
        assertEquals(1, shop(3).getIntValue("activityState"));

        click(1, R.id.tv_manage_all);
        click(1, R.id.tv_delete);
        assertEquals("请选择需要删除的活动", ShadowToast.getTextOfLatestToast());
        // The second off-sale row is activity 8. Deleting it removes its shop row and brings off
        // sale down to 1.
        select(1, 1);
        click(1, R.id.tv_delete);
        confirm("确定删除选中产品？");
        TestServer.awaitToast("删除成功");
        TestServer.await(() -> text(manage, R.id.tv_off_sale_num).equals("1"));
        assertEquals(null, shop(8));
    }

    @Test
    public void topAfterLoadMoreReloadsTheFirstPage() throws Exception {
        list(0).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(page(0).findViewById(R.id.refreshLayout));
        TestServer.await(() -> list(0).getAdapter().getCount() == 6);
        click(0, R.id.tv_manage_all);
        select(0, 3);
        // Topping after page 2 has loaded starts the list again from page 1.
        click(0, R.id.tv_to_top);
        // The list starts again at page 1, topped row first, and shows no row twice.
        TestServer.await(() -> title(0, 0).equals("安吉竹海骑行"));
        assertEquals(5, list(0).getAdapter().getCount());
    }

    @Test
    public void rowMorePopupPutsOnSaleWithQrCodeAndEdits() throws Exception {
        row(1, 0).findViewById(R.id.rl_more).performClick();
        View more = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, more.findViewById(R.id.tv_offsale).getVisibility());
        more.findViewById(R.id.tv_onsale).performClick();
        confirm("确定上架该产品？");
        // Waits for the share popup, the only popup whose layout has tv_popu_title.
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popu_title) != null);
        assertEquals("上架成功，分享给好友吧", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_popu_title));
        assertEquals(1, shop(11).getIntValue("activityState"));
        TestServer.await(() -> text(manage, R.id.tv_on_sale_num).equals("7"));

        row(0, 0).findViewById(R.id.rl_more).performClick();
        more = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, more.findViewById(R.id.tv_onsale).getVisibility());
        more.findViewById(R.id.tv_edit).performClick();
        assertEquals("黄山日出三日游", shadowOf(manage).getNextStartedActivity()
                .<AgentActivityOrSearch>getParcelableExtra("agentActivityOrSearch").getActivityTitle());
    }

    @Test
    public void rowMorePopupSpreadsWithoutLeavingTheSpinner() throws Exception {
        row(0, 0).findViewById(R.id.rl_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_spread).performClick();
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popu_title) != null);
        assertEquals("分享活动", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_popu_title));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailEditsPriceAndTakesOffSale() throws Exception {
        // Opens row 1 with its built view, and the detail is started with type 103.
        list(0).performItemClick(row(0, 1), 1, 0);
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(103, intent.getIntExtra("type", 0));
        AgentActivityDetailActivity_ detail = Robolectric.buildActivity(AgentActivityDetailActivity_.class, intent).setup().get();
        // On-sale rows show only the off-sale action in the detail.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_agent_on_sale).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_agent_off_sale).getVisibility());

        detail.findViewById(R.id.tv_agent_edit).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        AgentEditActivityActivity_ edit = Robolectric.buildActivity(AgentEditActivityActivity_.class, editIntent).setup().get();
        assertEquals("舟山海岛度假", text(edit, R.id.titleView));
        assertEquals("659", text(edit, R.id.retailPriceView));
        ((TextView) edit.findViewById(R.id.retailPriceView)).setText("689");
        edit.findViewById(R.id.btn_save).performClick();
        TestServer.await(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(689, shop(10).getIntValue("agentPrice"));
        // Saving the edit also closes the detail that opened it.
        assertTrue(detail.isFinishing());

        // Rebuilt from the same intent, because the first detail has finished.
        detail = Robolectric.buildActivity(AgentActivityDetailActivity_.class, intent).setup().get();
        detail.findViewById(R.id.tv_agent_off_sale).performClick();
        confirm("确定下架该产品？");
        TestServer.await(detail::isFinishing);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shop(10).getIntValue("activityState"));
        // Off sale goes from 2 to 3 on the management screen, which is still open.
        TestServer.await(() -> text(manage, R.id.tv_off_sale_num).equals("3"));
    }

    @Test
    public void timedOutTokenReturnsToLogin() throws Exception {
        UserSession.setToken(app, "bad");
        click(0, R.id.tv_manage_all);
        select(0, 0);
        click(0, R.id.tv_to_top);
        TestServer.await(() -> {
            Intent next = shadowOf(manage).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity_.class.getName());
        });
        // Activity 6's top flag stays 1 after the refused request.
        assertEquals(1, shop(6).getIntValue("top"));
    }
}
