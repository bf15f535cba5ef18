/*
 * Tests club activity management as TestServer.CLUB. setUp builds the manage screen, waits until
 * both the on-sale and off-sale fragments have views, keeps those root views and waits for first
 * pages of 5 and 3 rows. The helpers read list contents as activity ids through the adapters, bind
 * single rows directly, confirm the latest dialog and read activityState from the server's
 * "activities" records. The tests cover header counts and paging, the type filter, moving an
 * activity between the two lists, sharing with a QR code, and a rejected token.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

import com.umeng.socialize.UMShareAPI;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.ClubActivityOrSearch;
import cn.britenor.android.youban.fragment.ClubActivityManageOffSaleFragment;
import cn.britenor.android.youban.fragment.ClubActivityManageOnSaleFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClubActivityManageTest {
    private StubServer server;
    private FragmentActivity manage;
    /**
     * Root view of the on-sale page, captured once in setUp; lookups in the tests go through it
     * and offSale.
     */
    private View onSale;
    private View offSale;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(TestServer.CLUB);
        manage = Robolectric.buildActivity(ClubActivityManageActivity_.class,
                ClubActivityManageActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
        // fragment() returns null until a fragment of that class has a view, so this waits for
        // both pages to be created.
        TestServer.await(() -> fragment(ClubActivityManageOnSaleFragment.class) != null
                && fragment(ClubActivityManageOffSaleFragment.class) != null);
        onSale = fragment(ClubActivityManageOnSaleFragment.class).getView();
        offSale = fragment(ClubActivityManageOffSaleFragment.class).getView();
        // The first pages hold 5 on-sale and 3 off-sale rows, while the header counts 9 on sale,
        // so the on-sale list pages.
        TestServer.await(() -> ids(onSale, R.id.lv_on_sale).size() == 5 && ids(offSale, R.id.lv_off_sale).size() == 3);
    }

    private Fragment fragment(Class<?> type) {
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses, and fragments whose view is not yet created are
            // skipped.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static List<Integer> ids(View page, int list) {
        List<Integer> ids = new ArrayList<Integer>();
        ListView listView = (ListView) page.findViewById(list);
        // The adapter is checked again on every pass, so a list without an adapter gives an empty
        // result; each item is cast to ClubActivityOrSearch.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            ids.add(((ClubActivityOrSearch) listView.getAdapter().getItem(i)).getActivityId());
        }
        return ids;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String text(int id) {
        return ((TextView) manage.findViewById(id)).getText().toString();
    }

    /** The row's view as the list binds it. */
    private static View row(View page, int list, int position) {
        ListView listView = (ListView) page.findViewById(list);
        // With a null convertView the adapter builds a fresh row bound to that position, so its
        // buttons can be clicked without scrolling; this view is not attached to the ListView.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void confirm(String message) {
        // The most recent dialog must show exactly this message before confirm is clicked; with no
        // dialog, findViewById throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private static int state(StubServer server, int activityId) {
        // find returns the server's JSON record for the activity, and a missing activity throws
        // NullPointerException on getIntValue.
        return server.state().find("activities", "activityId", activityId).getIntValue("activityState");
    }

    /** Pulls the list's refresh layout up past its threshold and lets the delayed load run. */
    private static void pullUp(View page, int list) {
        ListView listView = (ListView) page.findViewById(list);
        // The list is scrolled to its last row and the main looper is idled, so pending
        // main-thread work settles before the pull.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(page.findViewById(R.id.prl_refresh));
    }

    @Test
    public void listsCountsPagingAndTypeFilter() throws Exception {
        assertEquals("9", text(R.id.tv_on_sale_num));
        assertEquals("3", text(R.id.tv_off_sale_num));
        pullUp(onSale, R.id.lv_on_sale);
        // After the pull the list holds all 9 on-sale activities that the header counts.
        TestServer.await(() -> ids(onSale, R.id.lv_on_sale).size() == 9);

        // 户外运动 (type 1) in the off-sale filter leaves activity 9 alone.
        offSale.findViewById(R.id.ll_select_by_condition).performClick();
        PopupWindow popup = popup();
        ListView filter = (ListView) popup.getContentView().findViewById(R.id.lv_onelevelfilter);
        assertEquals(4, filter.getAdapter().getCount());
        // Position 1 of the 4 filter entries; the off-sale header count follows the filter and
        // drops from 3 to 1.
        filter.performItemClick(null, 1, 0);
        TestServer.await(() -> ids(offSale, R.id.lv_off_sale).size() == 1);
        assertEquals(Integer.valueOf(9), ids(offSale, R.id.lv_off_sale).get(0));
        assertEquals("户外运动", ((TextView) offSale.findViewById(R.id.tv_condition)).getText().toString());
        assertEquals("1", text(R.id.tv_off_sale_num));
    }

    @Test
    public void offSaleThenOnSaleMovesTheActivity() throws Exception {
        // Row 0 of the on-sale list is activity 1. Taking it off sale sets its state to 2, moves
        // it between the lists and shifts the counts from 9/3 to 8/4.
        row(onSale, R.id.lv_on_sale, 0).findViewById(R.id.btn_offsale).performClick();
        confirm("确定下架该产品？");
        TestServer.await(() -> ids(offSale, R.id.lv_off_sale).contains(1) && !ids(onSale, R.id.lv_on_sale).contains(1));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state(server, 1));
        assertEquals("8", text(R.id.tv_on_sale_num));
        assertEquals("4", text(R.id.tv_off_sale_num));

        // The position is looked up because the test does not fix where activity 1 lands in the
        // off-sale list; off-sale rows hide the off-sale button.
        int position = ids(offSale, R.id.lv_off_sale).indexOf(1);
        View back = row(offSale, R.id.lv_off_sale, position);
        assertEquals(View.GONE, back.findViewById(R.id.btn_offsale).getVisibility());
        back.findViewById(R.id.btn_onsale).performClick();
        confirm("确定上架该产品？");
        TestServer.await(() -> popup() != null
                && popup().isShowing());
        // Putting the activity back on sale sets its state to 1 and shows the share popup before
        // the on-sale list reloads with it.
        assertEquals(1, state(server, 1));
        View popup = popup().getContentView();
        assertEquals("上架成功，分享给好友吧", ((TextView) popup.findViewById(R.id.tv_popu_title)).getText().toString());
        TestServer.await(() -> ids(onSale, R.id.lv_on_sale).contains(1));
    }

    @Test
    public void spreadSharesTheActivityWithItsQrcode() throws Exception {
        // Row 1 is activity 2; spreading it leaves its QR code image under /download/qrcode in the
        // server state.
        row(onSale, R.id.lv_on_sale, 1).findViewById(R.id.btn_spread).performClick();
        TestServer.await(() -> popup() != null);
        View popup = popup().getContentView();
        assertEquals("千岛湖亲子露营", ((TextView) popup.findViewById(R.id.tv_share_name)).getText().toString());
        assertTrue(server.state().file("/download/qrcode/activity_1_101_2.png") != null);
        popup.findViewById(R.id.tv_share_wechat).performClick();
        // The share record is a String array: index 0 the platform, 1 the text, 3 the link, which
        // ends with club_uid set to the session's club id.
        String[] share = UMShareAPI.get(manage).getLastShare();
        assertEquals("WEIXIN", share[0]);
        assertTrue(share[1], share[1].startsWith("推荐：【") && !share[1].contains("null"));
        assertEquals("http://www.share-site.example/html/activity/activity_page?activityId=2&club_uid="
                + UserSession.getClubId(manage), share[3]);
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() throws Exception {
        // With the token replaced by "bad", the next request sends the app to LoginActivity_; peek
        // waits without consuming the intent, which the assertion then takes.
        UserSession.setToken(manage, "bad");
        row(onSale, R.id.lv_on_sale, 0).findViewById(R.id.btn_spread).performClick();
        TestServer.await(() -> shadowOf(manage).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }
}
