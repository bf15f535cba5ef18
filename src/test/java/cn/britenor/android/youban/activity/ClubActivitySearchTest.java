/*
 * Checks search and the detail screen as TestServer.CLUB. The manage screen starts the search with
 * type 101, and the search splits results between clubListView (on sale) and agentListView (off
 * sale). The detail screen's visible buttons depend on the type it is opened with: 102 from an
 * off-sale result shows only the on-sale button, and 101 from an on-sale row shows off-sale and
 * spread. Each action is confirmed through the dialog, checked in the server's "activities" state
 * and then in the reloaded lists of both screens.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import stubserver.StubServer;

/** Searching the club's activities, and the detail screen opened from a result or a list row. */
@RunWith(RobolectricTestRunner.class)
public class ClubActivitySearchTest {
    private StubServer server;
    /**
     * The manage screen built in setUp; both tests start from it, and its lists are checked again
     * after the detail actions.
     */
    private FragmentActivity manage;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(TestServer.CLUB);
        manage = Robolectric.buildActivity(ClubActivityManageActivity_.class,
                ClubActivityManageActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
        // Waits for the first on-sale page of 5 rows before any test runs.
        TestServer.await(() -> list(manage, R.id.lv_on_sale).size() == 5);
    }

    private static List<ClubActivityOrSearch> list(Activity activity, int id) {
        List<ClubActivityOrSearch> rows = new ArrayList<ClubActivityOrSearch>();
        ListView listView = (ListView) activity.findViewById(id);
        // A list without an adapter gives an empty result, and items must be ClubActivityOrSearch
        // or the cast fails.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            rows.add((ClubActivityOrSearch) listView.getAdapter().getItem(i));
        }
        return rows;
    }

    private static List<Integer> ids(Activity activity, int id) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ClubActivityOrSearch row : list(activity, id)) {
            ids.add(row.getActivityId());
        }
        return ids;
    }

    private static List<Integer> visible(Activity detail) {
        List<Integer> shown = new ArrayList<Integer>();
        // Ids are collected in this array's order, so an expected list such as "[offsale, spread]"
        // must follow it.
        for (int id : new int[]{R.id.btn_club_onsale, R.id.btn_club_offsale, R.id.btn_club_spread, R.id.tv_agent_on_sale,
                R.id.tv_agent_off_sale, R.id.tv_agent_edit, R.id.tv_agent_delete, R.id.tv_agent_spread, R.id.btn_goods_shelve}) {
            View v = detail.findViewById(id);
            // isShown needs the view and all its ancestors to be visible; each of the nine ids
            // must exist in the layout, or v is null and isShown throws.
            if (v.isShown()) {
                shown.add(id);
            }
        }
        return shown;
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int state(int activityId) {
        return server.state().find("activities", "activityId", activityId).getIntValue("activityState");
    }

    @Test
    public void searchSplitsResultsAndOffSaleDetailPutsItOnSale() throws Exception {
        manage.findViewById(R.id.rl_search).performClick();
        Intent toSearch = TestServer.next(manage, ActivitySearchActivity_.class);
        // The search screen is started with type 101, and its intent is kept to build the search
        // activity.
        assertEquals(101, toSearch.getIntExtra("type", 0));
        final Activity search = Robolectric.buildActivity(ActivitySearchActivity_.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("亲子");
        search.findViewById(R.id.rl_search).performClick();
        TestServer.await(() -> list(search, R.id.agentListView).size() == 1);
        // "亲子" matches on-sale activities 2, 5 and 8, and off-sale activity 12 alone.
        assertEquals(ids(search, R.id.clubListView).toString(), "[2, 5, 8]");
        assertEquals(Integer.valueOf(12), ids(search, R.id.agentListView).get(0));

        ListView offSale = (ListView) search.findViewById(R.id.agentListView);
        // Unlike the other tests, the click passes a freshly bound row view rather than null.
        offSale.performItemClick(offSale.getAdapter().getView(0, null, offSale), 0, 0);
        Intent toDetail = TestServer.next(search, ClubActivityDetailActivity_.class);
        assertEquals(102, toDetail.getIntExtra("type", 0));
        Activity detail = Robolectric.buildActivity(ClubActivityDetailActivity_.class, toDetail).setup().get();
        // The expectation relies on List.toString, which writes "[a, b]", so it is built as a
        // string from the R.id values.
        assertEquals("[" + R.id.btn_club_onsale + "]", visible(detail).toString());

        detail.findViewById(R.id.btn_club_onsale).performClick();
        confirm("确定上架该产品？");
        TestServer.await(() -> popup() != null && popup().isShowing());
        assertEquals("上架成功，分享给好友吧",
                ((TextView) popup().getContentView().findViewById(R.id.tv_popu_title)).getText().toString());
        // State 1 marks the activity on sale. The search moves 12 into its on-sale results, and
        // the manage off-sale list drops from 3 to 2.
        assertEquals(1, state(12));
        // The search results and the management lists reload with it on sale.
        TestServer.await(() -> ids(search, R.id.clubListView).contains(12) && ids(manage, R.id.lv_off_sale).size() == 2);
        assertTrue(list(search, R.id.agentListView).isEmpty());
    }

    @Test
    public void onSaleDetailSpreadsAndTakesItOffSale() throws Exception {
        ListView onSale = (ListView) manage.findViewById(R.id.lv_on_sale);
        // Row 2 of the on-sale list is activity 3, named "安吉竹海骑行", which is opened with type 101.
        onSale.performItemClick(onSale.getAdapter().getView(2, null, onSale), 2, 0);
        Intent toDetail = TestServer.next(manage, ClubActivityDetailActivity_.class);
        assertEquals(101, toDetail.getIntExtra("type", 0));
        Activity detail = Robolectric.buildActivity(ClubActivityDetailActivity_.class, toDetail).setup().get();
        assertEquals("[" + R.id.btn_club_offsale + ", " + R.id.btn_club_spread + "]", visible(detail).toString());

        detail.findViewById(R.id.btn_club_spread).performClick();
        TestServer.await(() -> popup() != null && popup().isShowing());
        assertEquals("安吉竹海骑行", ((TextView) popup().getContentView().findViewById(R.id.tv_share_name)).getText().toString());
        // Spreading leaves activity 3's QR code image in the server state; the popup is dismissed
        // so the next popup check starts clean.
        assertTrue(server.state().file("/download/qrcode/activity_1_101_3.png") != null);
        popup().dismiss();

        detail.findViewById(R.id.btn_club_offsale).performClick();
        confirm("确定下架该产品？");
        // After the off-sale confirmation the detail screen finishes itself; the method reference
        // serves as the wait condition.
        TestServer.await(detail::isFinishing);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        // State 2 marks the activity off sale, and the manage screen's lists then move activity 3
        // from on sale to off sale.
        assertEquals(2, state(3));
        TestServer.await(() -> ids(manage, R.id.lv_off_sale).contains(3) && !ids(manage, R.id.lv_on_sale).contains(3));
    }
}
