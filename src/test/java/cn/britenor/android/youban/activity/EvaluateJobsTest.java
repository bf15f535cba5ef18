/*
 * Tests the club's review management: the paged review list and its filter, replies to selected
 * reviews through a quick-reply template or to one review with typed text, and refusal of empty
 * input. It also covers retrying a failed load and adding, editing and deleting templates. Screens
 * are built through open, which keeps their controllers so tearDown destroys them all after each
 * test. Lists are read as names taken from the adapter's items, either the reviewer's name or the
 * template text. The stub server's comments and quickComments tables are read directly to check
 * what the app sent.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.CommentManage;
import cn.britenor.android.youban.entity.QuickComment;
import stubserver.StubServer;

/** Review management, replies to one or the selected reviews, and the quick-reply templates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp") // tall enough for a page of reviews, so the list can be pulled up
public class EvaluateJobsTest {
    /**
     * Used to build intents and to read the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives direct access to the stub's tables and sessions.
     */
    private StubServer server;
    /**
     * Every controller opened during a test, in opening order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(TestServer.CLUB);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Runs each screen's destroy step, ending the lifecycle that setup started.
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private ClubEvaluateManageActivity_ manage() throws Exception {
        final ClubEvaluateManageActivity_ screen = open(ClubEvaluateManageActivity_.class, ClubEvaluateManageActivity_.intent(app).get());
        // Ready once the first page of ten reviews is in the adapter.
        TestServer.await(() -> names(list(screen, R.id.lv_evaluate_manage)).size() == 10);
        return screen;
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // A null adapter gives an empty list instead of failing, so waits can begin before the
        // first load arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a CommentManage is cast to QuickComment; another item type
            // would throw ClassCastException.
            names.add(item instanceof CommentManage ? ((CommentManage) item).getUserName()
                    : ((QuickComment) item).getQuickCommentsContent());
        }
        return names;
    }

    /** The row of the list at position, laid out. */
    private static View row(ListView list, int position) {
        // Pending main-looper work is run first, so the list's children match the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so the adapter position is turned into a
        // child index; a row scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private JSONObject comment(int id) {
        // Finds the stub's review by commentsId, or null when there is none.
        return server.state().find("comments", "commentsId", id);
    }

    @Test
    public void manageListFiltersPagesAndRepliesToSelected() throws Exception {
        final ClubEvaluateManageActivity_ screen = manage();
        ListView reviews = list(screen, R.id.lv_evaluate_manage);
        assertEquals("游客12", names(reviews).get(0)); // newest first
        assertEquals("服务热情", ((TextView) row(reviews, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2024-09-12 18:33:00 2024-09-01 08:00:00", ((TextView) row(reviews, 0).findViewById(R.id.tv_time)).getText()
                + " " + ((TextView) row(reviews, 0).findViewById(R.id.tv_activity_time)).getText()); // review's time, activity's start
        // Pulling up loads page two, bringing the list to twelve, with the oldest last.
        TestServer.pullUp(screen.findViewById(R.id.prl_refresh));
        TestServer.await(() -> names(reviews).size() == 12);
        assertEquals("游客1", names(reviews).get(11));

        // The filter opens a popup; position 3 in its list picks the condition the label then
        // shows, and three reviews match it.
        screen.findViewById(R.id.ll_select_by_condition).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_onelevelfilter))
                .performItemClick(null, 3, 0);
        TestServer.await(() -> names(reviews).size() == 3);
        assertEquals("差评", ((TextView) screen.findViewById(R.id.tv_condition)).getText().toString());

        // Manage mode shows the select-all bar and a checkbox on each row.
        screen.findViewById(R.id.tv_manage_all).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_select_all).getVisibility());
        assertEquals(View.VISIBLE, row(reviews, 0).findViewById(R.id.cb_evaluate_manage).getVisibility());
        // With nothing checked, reply-all refuses with a toast and starts nothing.
        screen.findViewById(R.id.tv_response_all).performClick();
        assertEquals("请选择需要评价的项", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cb_select_all)).setChecked(true);
        // With select-all checked, every listed review is sent on, so the reply screen receives
        // the three ids joined by commas: "10,5,4".
        screen.findViewById(R.id.tv_response_all).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClubEvaluateBackTempletActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("10,5,4", next.getStringExtra("commentsId"));

        // Picking one template and then another replies with the second.
        final ClubEvaluateBackTempletActivity_ reply = open(ClubEvaluateBackTempletActivity_.class, next);
        final ListView templates = list(reply, R.id.lv_quick_comment);
        TestServer.await(() -> names(templates).size() == 3);
        ((CheckBox) row(templates, 0).findViewById(R.id.cb_select)).setChecked(true);
        ((CheckBox) row(templates, 1).findViewById(R.id.cb_select)).setChecked(true);
        // Idle so that the checkbox listeners' updates apply before confirm.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm sends the template picked last, which the server stores on each of the three
        // reviews.
        reply.findViewById(R.id.rl_confirm).performClick();
        TestServer.awaitToast("回复成功");
        // A successful reply finishes the reply screen.
        assertTrue(reply.isFinishing());
        for (int id : new int[]{10, 5, 4}) {
            assertEquals("感谢参与，我们会继续努力。", comment(id).getString("replyContent"));
        }
        TestServer.await(() -> names(reviews).isEmpty()); // the answered reviews leave the list
    }

    @Test
    public void failedLoadMoreIsTriedAgain() throws Exception {
        final ClubEvaluateManageActivity_ screen = manage();
        ListView reviews = list(screen, R.id.lv_evaluate_manage);
        // The session is found by the stored token and its type changed in place, so the next
        // request is refused for the wrong role.
        JSONObject session = server.state().session(UserSession.getToken(app));
        session.put("type", 2); // the server now refuses the review list
        TestServer.pullUp(screen.findViewById(R.id.prl_refresh));
        // The refused pull must leave the next page at 2, which the retry below shows.
        TestServer.awaitToast("请切换到会所身份");
        // Restoring the club type lets the same pull succeed.
        session.put("type", 1);
        TestServer.pullUp(screen.findViewById(R.id.prl_refresh));
        TestServer.await(() -> names(reviews).size() == 12); // page 2 still comes
    }

    @Test
    public void replyToOneReviewWithOwnText() throws Exception {
        final ClubEvaluateManageActivity_ screen = manage();
        ListView reviews = list(screen, R.id.lv_evaluate_manage);
        // A row's evaluate button opens the single-reply screen for that review; row 1 is the
        // second newest, commentsId 11.
        row(reviews, 1).findViewById(R.id.tv_evaluate).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClubEvaluateBackActivity_.class.getName(), next.getComponent().getClassName());
        ClubEvaluateBackActivity_ reply = open(ClubEvaluateBackActivity_.class, next);
        TestServer.await(() -> names(list(reply, R.id.lv_quick_comment)).size() == 3);

        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢您的评价");
        // With typed text and no template picked, confirm sends the text.
        reply.findViewById(R.id.rl_confirm).performClick();
        TestServer.awaitToast("回复成功");
        assertEquals("谢谢您的评价", comment(11).getString("replyContent"));
        // replyStart is stored as 5 although this test sets no rating.
        assertEquals(5, comment(11).getIntValue("replyStart"));
        // The list reloads page one: the answered review leaves and an older one fills in, keeping
        // ten.
        TestServer.await(() -> names(reviews).size() == 10 && !names(reviews).contains("游客11"));
    }

    @Test
    public void emptyInputsAndEmptyListAreRefusedAndTimeoutLogsOut() throws Exception {
        // Opened directly through its builder with commentsId 3, without going through the list.
        ClubEvaluateBackActivity_ reply = open(ClubEvaluateBackActivity_.class,
                ClubEvaluateBackActivity_.intentBuilder(app).extra("commentsId", 3).get());
        // With neither a template nor any text, confirm is refused before any request.
        reply.findViewById(R.id.rl_confirm).performClick();
        assertEquals("请选择快捷回复或输入回复内容", ShadowToast.getTextOfLatestToast());

        reply.findViewById(R.id.tv_add_templet).performClick();
        ClubAddOrModifyEvaluateBackTempletActivity_ add = open(ClubAddOrModifyEvaluateBackTempletActivity_.class,
                shadowOf(reply).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_content)).setText("   ");
        // Text of spaces only counts as empty, so no template is added and the table keeps three.
        add.findViewById(R.id.rl_confirm).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.state().table("quickComments").size());

        // With the stub's comments cleared, the list loads empty but its adapter is still set.
        server.state().table("comments").clear();
        final ClubEvaluateManageActivity_ screen = open(ClubEvaluateManageActivity_.class, ClubEvaluateManageActivity_.intent(app).get());
        TestServer.await(() -> list(screen, R.id.lv_evaluate_manage).getAdapter() != null);
        // Manage mode refuses an empty list with a toast.
        screen.findViewById(R.id.tv_manage_all).performClick();
        assertEquals("评价列表为空", ShadowToast.getTextOfLatestToast());

        // The earlier reply screen is reused with an unknown token, and the failed reply sends the
        // user to login.
        UserSession.setToken(app, "bad");
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢");
        reply.findViewById(R.id.rl_confirm).performClick();
        // peek keeps the intent queued for the assertion that reads it.
        TestServer.await(() -> shadowOf(reply).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void templatesAreAddedModifiedAndDeleted() throws Exception {
        // commentsId is passed here as a string, while the single-reply screen above takes an int
        // extra.
        final ClubEvaluateBackTempletActivity_ reply = open(ClubEvaluateBackTempletActivity_.class,
                ClubEvaluateBackTempletActivity_.intent(app).extra("commentsId", "1").get());
        final ListView templates = list(reply, R.id.lv_quick_comment);
        TestServer.await(() -> names(templates).size() == 3);

        // The add button starts the add-or-modify screen titled for adding; a new template is
        // appended last.
        reply.findViewById(R.id.tv_add_templet).performClick();
        ClubAddOrModifyEvaluateBackTempletActivity_ add = open(ClubAddOrModifyEvaluateBackTempletActivity_.class,
                shadowOf(reply).getNextStartedActivity());
        assertEquals("新增回评", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) add.findViewById(R.id.et_content)).setText("欢迎再来");
        add.findViewById(R.id.rl_confirm).performClick();
        TestServer.awaitToast("新增评价成功");
        // The template list reloads after the add succeeds, so the new count is waited for.
        TestServer.await(() -> names(templates).size() == 4);
        assertEquals("欢迎再来", names(templates).get(3));

        // The edit button opens the same screen, titled for editing and prefilled with that
        // template's text.
        row(templates, 3).findViewById(R.id.tv_edit).performClick();
        ClubAddOrModifyEvaluateBackTempletActivity_ edit = open(ClubAddOrModifyEvaluateBackTempletActivity_.class,
                shadowOf(reply).getNextStartedActivity());
        assertEquals("修改回评", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("欢迎再来", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("欢迎下次再来");
        edit.findViewById(R.id.rl_confirm).performClick();
        TestServer.awaitToast("修改评价成功");
        TestServer.await(() -> "欢迎下次再来".equals(names(templates).get(3)));

        // Deleting first asks through an AlertDialog.
        row(templates, 0).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除", shadowOf(dialog).getMessage().toString());
        // Here the delete action sits on the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.awaitToast("删除成功");
        // Read without waiting, the list already holds three once the toast has shown.
        assertEquals(3, names(templates).size());
        assertEquals(3, server.state().table("quickComments").size());
        // Template 1, the first row, is the one removed.
        assertTrue(server.state().find("quickComments", "quickCommentsId", 1) == null);
    }
}
