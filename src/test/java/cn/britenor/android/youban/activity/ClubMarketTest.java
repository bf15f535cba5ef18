/*
 * Tests the club market: the list of activities by type with its sort buttons, type filter and
 * paging, and the phone button with its call permission. It also covers keyword search, the detail
 * and purchase screens, and cancelling a purchase. Every test starts the stub server and logs in
 * the club user before building screens; market builds the list screen for an activity_type and
 * waits for its first page. Rows are read by having the adapter build them, so they reflect the
 * adapter's current items. The stub's purchases table is read directly to check what purchase and
 * cancel sent.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mylhyl.acp.AcpActivity;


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
import cn.britenor.android.youban.entity.ClubMarket;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClubMarketTest {
    /**
     * Used to build intents, grant permissions and read the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Stores the session token that every market request sends;
        // expiredTokenSendsTheMarketToLogin overwrites it.
        TestServer.login(TestServer.CLUB);
    }

    /** The market as the community tab opens it, once its first page is shown. */
    private ClubMarketActivity_ market(int type) throws Exception {
        // The intent carries activity_type: 0 gives the screen titled as activities and 14 the
        // hotel one, as listByTypeSortsAndPages checks.
        final ClubMarketActivity_ market = Robolectric.buildActivity(ClubMarketActivity_.class,
                ClubMarketActivity_.intent(app).extra("activity_type", type).get()).setup().get();
        // The adapter is set only once the first page arrives, so its presence marks the end of
        // loading.
        TestServer.await(() -> list(market).getAdapter() != null);
        return market;
    }

    private static ListView list(Activity a) {
        // The market and the search screen use different list ids; any screen that is not a
        // ClubMarketActivity is read as the search screen.
        return (ListView) a.findViewById(a instanceof ClubMarketActivity ? R.id.lv_club_market : R.id.lv_search);
    }

    private static View row(Activity a, int position) {
        // A null convertView makes the adapter build a fresh row on every call, so a row read
        // after a reload shows the reloaded item.
        return list(a).getAdapter().getView(position, null, list(a));
    }

    private static String title(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Ends the wait only when the adapter holds exactly count items.
     */
    private static void awaitCount(final Activity a, final int count) throws Exception {
        TestServer.await(() -> list(a).getAdapter().getCount() == count);
    }

    private static void confirm() {
        // Presses confirm on the most recent dialog, the confirmation shown before a purchase or a
        // cancel goes to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void listByTypeSortsAndPages() throws Exception {
        ClubMarketActivity_ market = market(0);
        assertEquals("活动", ((TextView) market.findViewById(R.id.titleText)).getText().toString());
        // The type label fills in after loading, so it is waited for rather than read at once.
        TestServer.await(() -> "全部".equals(((TextView) market.findViewById(R.id.typeText)).getText().toString()));
        // The first page holds five rows.
        assertEquals(5, list(market).getAdapter().getCount());
        // Selecting the last row and draining the looper scrolls the list to its end, so the
        // pull-up below acts as load more.
        list(market).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(market.findViewById(R.id.refreshLayout));
        // Page two adds one row, for six in all.
        awaitCount(market, 6);
        assertEquals(0f, list(market).getTranslationY(), 0f); // the load-more footer is put away

        // A sort button reloads from page one in the new order; the first title shows which order
        // applied.
        market.findViewById(R.id.ll_club_new_goods_up).performClick();
        TestServer.await(() -> title(market, 0).equals("丽江古城慢游"));
        assertEquals(5, list(market).getAdapter().getCount()); // page 1 of the new order replaces the rows
        market.findViewById(R.id.ll_club_profits).performClick();
        TestServer.await(() -> title(market, 0).equals("三亚海景度假五日"));

        market.findViewById(R.id.ll_select_by_condition).performClick();
        // The filter opens as a popup window, so its list is taken from the application's latest
        // popup.
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_onelevelfilter);
        // Position 2 picks the type the label then shows; two rows match it.
        types.performItemClick(null, 2, 0);
        awaitCount(market, 2);
        assertEquals("亲子游", ((TextView) market.findViewById(R.id.typeText)).getText().toString());
        assertEquals("亲子草原骑马营", title(market, 1));

        // A second market screen for type 14; the first stays open but is not used again.
        ClubMarketActivity_ hotels = market(14);
        assertEquals("酒店", ((TextView) hotels.findViewById(R.id.titleText)).getText().toString());
        assertEquals(1, list(hotels).getAdapter().getCount());
        assertEquals("西湖湖景酒店一晚", title(hotels, 0));
    }

    @Test
    public void phoneAsksForCallPermissionThenDials() throws Exception {
        ClubMarketActivity_ market = market(0);
        // Without CALL_PHONE granted, the phone button starts the permission activity instead of
        // dialling.
        row(market, 0).findViewById(R.id.iv_phone).performClick();
        Intent ask = shadowOf(market).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), ask.getComponent().getClassName());
        // Robolectric shows no system prompt, so the permission activity is built from that intent
        // and given its result by hand: request code 1 with a denial leads to the failure toast.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        acp.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("用户授权失败", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the same click skips the permission screen and starts a
        // dial intent with the row's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(market, 0).findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(market).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000301", dial.getDataString());
    }

    @Test
    public void searchFindsByKeyword() throws Exception {
        ClubMarketActivity_ market = market(0);
        // The search bar starts the search screen, which the test builds from the started intent.
        market.findViewById(R.id.rl_search).performClick();
        final Activity search = Robolectric.buildActivity(ClubMarketActivitySearchActivity_.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("亲子");
        search.findViewById(R.id.rl_search).performClick();
        TestServer.await(() -> list(search).getAdapter() != null);
        assertEquals(2, list(search).getAdapter().getCount());
        assertEquals("亲子海洋馆一日游", title(search, 0));
        assertEquals(View.VISIBLE, row(search, 0).findViewById(R.id.tv_cancel_purchase).getVisibility());
    }

    @Test
    public void detailOpensPurchaseAndCancelsAPurchase() throws Exception {
        ClubMarketActivity_ market = market(0);
        // A null view with position 0 clicks the first row; the item listener is given the
        // position alone.
        list(market).performItemClick(null, 0, 0);
        Activity detail = Robolectric.buildActivity(ClubMarketActivityDetailActivity_.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.tv_purchase).performClick();
        Intent purchase = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClubMarketActivityPurchaseActivity_.class.getName(), purchase.getComponent().getClassName());
        // The purchase screen receives the whole ClubMarket as a parcelable, here the first row's
        // activity 1001.
        assertEquals(1001, ((ClubMarket) purchase.getParcelableExtra("clubMarket")).getActivity_id());

        // The second row is held as purchased in the seeded data, so its detail hides the purchase
        // button.
        list(market).performItemClick(null, 1, 1);
        final Activity bought = Robolectric.buildActivity(ClubMarketActivityDetailActivity_.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, bought.findViewById(R.id.tv_purchase).getVisibility());
        bought.findViewById(R.id.tv_cancel_purchase).performClick();
        confirm();
        TestServer.awaitToast("取消采购成功");
        // Cancelling removes the only purchase in the stub's table.
        assertEquals(0, server.state().table("purchases").size());
        // The detail switches back to its purchase button without being reopened.
        assertEquals(View.VISIBLE, bought.findViewById(R.id.tv_purchase).getVisibility());
        // The market reloads its rows from the server.
        TestServer.await(() -> row(market, 1).findViewById(R.id.tv_purchase).getVisibility() == View.VISIBLE);
    }

    /**
     * The one-element array hands the purchase screen back alongside the package rows, since the
     * method returns only the rows.
     */
    private static ViewGroup openPurchase(ClubMarketActivity_ market, Activity[] screen) throws Exception {
        row(market, 0).findViewById(R.id.tv_purchase).performClick();
        screen[0] = Robolectric.buildActivity(ClubMarketActivityPurchaseActivity_.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        final ViewGroup rows = (ViewGroup) screen[0].findViewById(R.id.ll_container);
        // Rows are added once the packages load; one child is the single package of the first
        // activity.
        TestServer.await(() -> rows.getChildCount() == 1);
        return rows;
    }

    /**
     * Fills the first package row's two price boxes; the refusal cases pass an empty string or "."
     * as a price not filled in.
     */
    private static void prices(ViewGroup rows, String retail, String distribution) {
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_retail_price)).setText(retail);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_distribution_price)).setText(distribution);
    }

    @Test
    public void purchaseSendsPricesThenRowShowsPurchasedAndCancelTurnsItBack() throws Exception {
        final ClubMarketActivity_ market = market(0);
        Activity[] purchase = new Activity[1];
        ViewGroup rows = openPurchase(market, purchase);
        // The advised ranges come from the package; 700 lies within 649–769 and 600 within
        // 539–649.
        assertEquals("建议零售价：￥649 - 769", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_advice_retail_price)).getText().toString());
        assertEquals("建议分销价：￥539 - 649", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_advice_distribution_price)).getText().toString());
        prices(rows, "700", "600");
        purchase[0].findViewById(R.id.tv_purchase).performClick();
        confirm();
        TestServer.awaitToast("采购成功");
        // The saved purchase is found by activity id; the retail price is sent as purchase_price
        // and the distribution price as agent_price, both as strings.
        JSONObject saved = server.state().find("purchases", "activity_id", 1001).getJSONArray("packages").getJSONObject(0);
        assertEquals("700", saved.getString("purchase_price"));
        assertEquals("600", saved.getString("agent_price"));
        // A successful purchase finishes the purchase screen.
        assertTrue(purchase[0].isFinishing());
        // The market reloads its rows, so the purchase can be cancelled at once.
        TestServer.await(() -> ((ClubMarket) list(market).getAdapter().getItem(0)).getDistribution_order_id() != 0);
        // A distribution order id other than 0 marks the reloaded row as purchased, which is what
        // shows its cancel button.
        assertEquals(View.VISIBLE, row(market, 0).findViewById(R.id.tv_cancel_purchase).getVisibility());
        row(market, 0).findViewById(R.id.tv_cancel_purchase).performClick();
        confirm();
        TestServer.awaitToast("取消采购成功");
        // Cancelling deletes the purchase record for 1001 outright.
        assertNull(server.state().find("purchases", "activity_id", 1001));
        assertEquals(View.VISIBLE, row(market, 0).findViewById(R.id.tv_purchase).getVisibility());
    }

    @Test
    public void purchaseRefusesPricesOutsideTheAdvisedRanges() throws Exception {
        Activity[] purchase = new Activity[1];
        ViewGroup rows = openPurchase(market(0), purchase);
        // Each case gives retail, distribution and the expected toast. The bounds sit one outside
        // each range: 648 and 770 around 649–769, and 538 and 650 around 539–649. A lone "."
        // counts as not filled in, like an empty box.
        String[][] cases = {{"", "600", "请填写完价格"}, {"648", "600", "零售价需要在建议零售价范围内"},
                {"770", "600", "零售价需要在建议零售价范围内"}, {"700", "538", "分销价需要在建议分销价范围内"},
                {"700", "650", "分销价需要在建议分销价范围内"}, {".", "600", "请填写完价格"}};
        for (String[] c : cases) {
            prices(rows, c[0], c[1]);
            purchase[0].findViewById(R.id.tv_purchase).performClick();
            // The same screen is reused, since each click only checks the current boxes and shows
            // a toast.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The latest dialog is not the confirmation dialog, so no refused input reached the
        // purchase confirmation.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content));
    }

    @Test
    public void expiredTokenSendsTheMarketToLogin() throws Exception {
        // A token the stub server does not know, set after login so that only the token is wrong.
        UserSession.setToken(app, "bad");
        final Activity market = Robolectric.buildActivity(ClubMarketActivity_.class,
                ClubMarketActivity_.intent(app).extra("activity_type", 0).get()).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity can still read it below.
        TestServer.await(() -> shadowOf(market).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }
}
