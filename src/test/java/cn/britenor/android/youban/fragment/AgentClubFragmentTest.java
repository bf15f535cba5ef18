/*
 * Tests the club tab of the agent home screen against the stub server. setUp logs in as an agent,
 * builds the main screen from the intent TestServer.login returns, and taps the club icon. rows()
 * reduces the list to ids, whichever of the two entity types the adapter currently holds, and
 * awaitRows polls until those ids match the expected ones exactly and in order. The first test
 * covers paging, the type filter popup, the two sorts and opening a shelved activity; the second
 * switches to dynamics and opens one dynamic's detail.
 */
package cn.britenor.android.youban.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.activity.AgentMainActivity_;
import cn.britenor.android.youban.activity.ClubDynamicDetailActivity_;
import cn.britenor.android.youban.activity.ClubShelveActivityDetailActivity_;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.entity.Dynamic;

@RunWith(RobolectricTestRunner.class)
public class AgentClubFragmentTest {
    /**
     * The agent main screen, built fresh in each setUp and never destroyed here.
     */
    private Activity main;
    /**
     * The view holding the tab row. The list and every button click() presses are looked up under
     * it, so only ids inside the club tab are found.
     */
    private View club;
    /**
     * Shows activities or dynamics, depending on which tab of the club view is selected.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        main = Robolectric.buildActivity(AgentMainActivity_.class, TestServer.login(TestServer.AGENT)).setup().get();
        main.findViewById(R.id.iv_agent_club).performClick();
        club = (View) main.findViewById(R.id.ll_tab).getParent();
        list = club.findViewById(R.id.lv_distribution_club);
    }

    /** The activity ids (or dynamic ids) the list shows. */
    private List<Integer> rows() {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Any row that is not an AgentClubActivity is cast to Dynamic, so a third row type
            // would throw ClassCastException.
            ids.add(row instanceof AgentClubActivity ? ((AgentClubActivity) row).getActivityId() : ((Dynamic) row).getDynamicId());
        }
        return ids;
    }

    private void awaitRows(Integer... ids) throws Exception {
        // List.equals compares length and order, so the wait ends only on exactly these ids in
        // this order, not on a list that merely contains them.
        TestServer.await(() -> rows().equals(Arrays.asList(ids)));
    }

    private void click(int id) {
        club.findViewById(id).performClick();
    }

    /** Scrolls to the end, pulls the list up past it and lets the 1 s delay of the load pass. */
    private void pullUp() {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestServer.pullUp((View) list.getParent());
    }

    @Test
    public void typeFilterSortsPagingAndShelvingDetail() throws Exception {
        // Nine activities on sale, five a page: pulling up appends page 2.
        awaitRows(1, 2, 3, 5, 6);
        // The header shows the club's name once getClubVisitors replies.
        TestServer.await(() -> ((TextView) club.findViewById(R.id.tv_club_shop_name)).getText().toString().equals("悠伴会所"));
        pullUp();
        awaitRows(1, 2, 3, 5, 6, 7, 8, 10, 11);

        // The type filter replaces the list with that type's page 1.
        click(R.id.ll_select_by_condition);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = filter.getContentView().findViewById(R.id.lv_onelevelfilter);
        // The popup lists four types. Clicking position 2, with no view, picks the third type,
        // which holds activities 2, 5 and 8 and names itself in the condition label.
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(null, 2, 2);
        awaitRows(2, 5, 8);
        assertEquals("亲子游", ((TextView) club.findViewById(R.id.tv_condition)).getText().toString());

        // New goods: newest first. Profits: the first tap sorts up, the next down.
        click(R.id.ll_club_new_goods_up);
        awaitRows(11, 10, 8, 7, 6);
        click(R.id.ll_club_profits);
        awaitRows(5, 3, 8, 11, 1);
        click(R.id.ll_club_profits);
        awaitRows(7, 6, 10, 2, 1);

        // After the second profits tap, the first row is activity 7. Clicking it starts the
        // shelving detail with that activity as a parcelable extra and type 105.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ClubShelveActivityDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, ((AgentClubActivity) detail.getParcelableExtra("agentClubActivity")).getActivityId());
        assertEquals(105, detail.getIntExtra("type", 0));
    }

    @Test
    public void dynamicsAndTheirDetail() throws Exception {
        awaitRows(1, 2, 3, 5, 6);
        click(R.id.ll_club_dynamic);
        // The dynamics tab lists ten dynamics, from id 11 down to 2, highest id first.
        awaitRows(11, 10, 9, 8, 7, 6, 5, 4, 3, 2);

        // Position 1 is the second row, dynamic 10, and its id travels in the started intent.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(10, next.getIntExtra("dynamicId", 0));
        // Built here from the recorded intent, since Robolectric does not open started activities.
        // Its text comes from a later load, hence the wait on the title.
        Activity detail = Robolectric.buildActivity(ClubDynamicDetailActivity_.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        TestServer.await(() -> title.getText().length() > 0);
        assertEquals("秋季采摘节开幕", title.getText().toString());
        assertEquals("2024-10-19 09:30:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        // The body reaches the web view through loadDataWithBaseURL, not through a URL, so the
        // last data passed to it is what is compared.
        assertEquals("<p>秋季采摘节开幕。欢迎各位会员参与。</p>",
                shadowOf((WebView) detail.findViewById(R.id.web_view_content)).getLastLoadDataWithBaseURL().data);
    }
}
