/*
 * Log in as the club user and drive the account screens with clicks, typed text and simulated
 * picker results. Each test checks both the toasts and the server's rows. The helpers open
 * whatever screen an intent names, wait for uploads and SMS codes, and read a screen's fragment by
 * index. The user row is edited before login and read after actions, so it works as the server's
 * live record for the club account.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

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
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.widget.MultiImageSelectorActivity;
import stubserver.StubServer;

/** Account settings, switching identity, and the personal and company certification. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String ID_CARD = "33010619900101123X";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Re-fetched in every setUp because start resets the server state.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Granted to the application before any screen opens, ahead of the picture picks that read
        // local files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        user = server.state().find("users", "mobile", TestServer.CLUB);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so any started intent can be
        // opened without naming its type. asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and returns the screen it opened, which must be of the expected class. */
    private static Activity openFrom(Activity a, View root, int id, Class<?> expected) throws Exception {
        // TestServer.next asserts the class, so a click that opens a different screen fails here.
        root.findViewById(id).performClick();
        return open(TestServer.next(a, expected));
    }

    private Activity clubHome() throws Exception {
        return open(TestServer.login(TestServer.CLUB));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Taps a picture, hands back what the picker returns for a new file, and waits for the upload. */
    private static void pick(Activity a, View root, int id) throws Exception {
        root.findViewById(id).performClick();
        Intent picker = TestServer.next(a, MultiImageSelectorActivity.class);
        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // Counted before the result is delivered, so the wait below ends only on a new toast and
        // not on one shown earlier.
        int shown = ShadowToast.shownToastCount();
        // Delivers the picker's reply as if it had returned: one path in a list under
        // select_result.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        TestServer.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** The view of a screen's fragment: the personal (0) or company (1) form, the club's me tab (3). */
    private static View form(Activity a, int index) {
        // The index follows the fragment manager's list order, so it depends on the order in which
        // the screen adds its fragments.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String submit(View form) {
        form.findViewById(R.id.btn_verify).performClick();
        // Reads the toast straight after the click, so it catches only messages shown during the
        // click. The final submits ignore it and wait for the screen to finish instead.
        return ShadowToast.getTextOfLatestToast();
    }

    private void code(View form) throws Exception {
        form.findViewById(R.id.tv_verify).performClick();
        // The server records a code for the club number, so this assumes the form's phone is
        // TestServer.CLUB. The wait ends once one exists, and that code is then typed.
        TestServer.await(() -> server.lastCode(TestServer.CLUB) != null);
        type(form, R.id.et_verify, server.lastCode(TestServer.CLUB));
    }

    @Test
    public void accountSettingsSaveProfileAndHeadPicture() throws Exception {
        Activity main = clubHome();
        // The settings row belongs to the me tab, so the tab is opened before the row is looked up
        // in the decor view.
        main.findViewById(R.id.iv_me).performClick();
        Activity setting = openFrom(main, main.getWindow().getDecorView(), R.id.ll_to_account_setting, AccountSettingActivity_.class);
        assertEquals("悠伴会所老板", ((EditText) setting.findViewById(R.id.et_nick_name)).getText().toString());
        View screen = setting.getWindow().getDecorView();
        pick(setting, screen, R.id.ll_update_head_icon);
        type(screen, R.id.et_nick_name, "新昵称");
        type(screen, R.id.et_qq, "88888");
        ((RadioButton) setting.findViewById(R.id.rb_female)).setChecked(true);
        setting.findViewById(R.id.rl_save).performClick();
        // Finishing is the sign that the save reply has come back.
        TestServer.await(setting::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", user.getString("nickname"));
        assertEquals("88888", user.getString("qq"));
        // The female button is stored as sex 2.
        assertEquals(2, user.getIntValue("sex"));
        String headpic = user.getString("headpic");
        // The part of the URL from /download/ on is the key into the stored files, and 4 is the
        // size of the file pick wrote.
        assertEquals(4, server.state().file(headpic.substring(headpic.indexOf("/download/"))).length);
        assertEquals(headpic, UserSession.getUser(app).getHeadpic());
        // Fragment 3 of the still-open home screen already shows the new nickname.
        assertEquals("新昵称", ((TextView) form(main, 3).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void switchesToAgentAndBackToAClub() throws Exception {
        Activity main = clubHome();
        main.findViewById(R.id.iv_me).performClick();
        Activity chose = openFrom(main, main.getWindow().getDecorView(), R.id.ll_switch_club, ClubLoginChoseShopActivity_.class);
        // The club user's chooser lists one agent identity, and it is checked alongside one club.
        TestServer.await(() -> list(chose, R.id.agent_listview).getCount() == 1);
        assertEquals("悠伴会所", ((TextView) chose.findViewById(R.id.clubNameText)).getText().toString());
        assertEquals(1, list(chose, R.id.clubListView).getCount());
        list(chose, R.id.agent_listview).performItemClick(null, 0, 0);
        TestServer.await(chose::isFinishing);
        Activity agentHome = open(TestServer.next(chose, AgentMainActivity_.class));
        assertFalse(UserSession.isClubRale(app));
        // The server session for the current token now holds identity 201.
        assertEquals(201, server.state().session(UserSession.getToken(app)).getIntValue("identityId"));

        // As the agent no club is current, and both clubs are listed.
        Activity back = openFrom(agentHome, agentHome.getWindow().getDecorView(), R.id.tv_club_agent_name,
                ClubLoginChoseShopActivity_.class);
        TestServer.await(() -> list(back, R.id.clubListView).getCount() == 2);
        // No club is current while acting as the agent, so the club block is hidden.
        assertEquals(View.GONE, back.findViewById(R.id.clubInfoLayout).getVisibility());
        list(back, R.id.clubListView).performItemClick(null, 1, 1);
        TestServer.await(back::isFinishing);
        TestServer.next(back, MainActivity_.class);
        assertTrue(UserSession.isClubRale(app));
        assertEquals(102, UserSession.getClubId(app));
        assertEquals(102, server.state().session(UserSession.getToken(app)).getIntValue("identityId"));
    }

    @Test
    public void refusedSwitchShowsWhyAndPutsTheSpinnerAway() throws Exception {
        TestServer.login(TestServer.CLUB);
        Activity chose = open(ClubLoginChoseShopActivity_.intent(app).get());
        TestServer.await(() -> list(chose, R.id.clubListView).getCount() == 1);
        // The second shop is gone from the server since the list was loaded.
        server.state().table("clubs").remove(server.state().find("clubs", "clubId", 102));
        // The only listed row now names a club the server no longer has, so the switch is refused.
        list(chose, R.id.clubListView).performItemClick(null, 0, 0);
        TestServer.awaitToast("会所不存在");
        // The refusal closes the progress dialog and leaves the chooser open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chose.isFinishing());
    }

    @Test
    public void personalCertificationFromTheDistributionTab() throws Exception {
        // With certification 0, the distribution tab raises a dialog that leads to the
        // certification screen.
        user.put("certification", "0");
        Activity main = clubHome();
        main.findViewById(R.id.iv_distribution).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Activity accreditation = openFrom(main, ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.btn_dialog_confirm, ClubAccreditationActivity_.class);
        View form = form(accreditation, 0);
        // The phone number is checked when a code is requested, before any submit.
        type(form, R.id.et_phone, "");
        form.findViewById(R.id.tv_verify).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone, TestServer.CLUB);
        // Each submit reports only the first missing field, in this order: name, ID number, area,
        // front picture, back picture, code.
        assertEquals("请输入真实姓名", submit(form));
        type(form, R.id.et_real_name, "张三");
        assertEquals("请输入身份证号码", submit(form));
        type(form, R.id.et_identity_card, "330106199001011234");
        assertEquals("身份证号码格式不正确", submit(form));
        type(form, R.id.et_identity_card, ID_CARD);
        assertEquals("请选择地区", submit(form));

        Activity provinces = openFrom(accreditation, form, R.id.ll_chose_area, ChoseAreaProvinceActivity_.class);
        // Three provinces and then two cities load. Picking one closes both pickers and returns
        // the combined name to the form.
        TestServer.await(() -> list(provinces, R.id.lv_area).getCount() == 3);
        list(provinces, R.id.lv_area).performItemClick(null, 1, 1);
        Activity cities = open(TestServer.next(provinces, ChoseAreaCityActivity_.class));
        TestServer.await(() -> list(cities, R.id.lv_area).getCount() == 2);
        list(cities, R.id.lv_area).performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing() && provinces.isFinishing());
        assertEquals("浙江省杭州市", ((TextView) form.findViewById(R.id.tv_area)).getText().toString());

        assertEquals("请上传法人身份证正面", submit(form));
        pick(accreditation, form, R.id.sdv_legal_person_up_icon);
        assertEquals("请上传法人身份证反面", submit(form));
        pick(accreditation, form, R.id.sdv_legal_person_down_icon);
        assertEquals("请输入验证码", submit(form));
        code(form);
        // This time the click sends the form, so the toast is not read yet.
        submit(form);
        TestServer.await(accreditation::isFinishing);
        assertEquals("提交认证成功", ShadowToast.getTextOfLatestToast());

        assertEquals("1", user.getString("certification"));
        JSONObject row = server.state().find("certifications", "userId", 1);
        assertEquals(ID_CARD, row.getString("cardNumber"));
        assertEquals("浙江省杭州市", row.getString("region"));
        assertEquals(11, row.getIntValue("cityId"));
        // The home screen now says the certification waits for review.
        assertEquals("您已经提交认证，请耐心等候认证。", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    @Test
    public void companyCertification() throws Exception {
        // The company form checks in a different order from the personal one: the code comes
        // before the three pictures.
        user.put("certification", "0");
        TestServer.login(TestServer.CLUB);
        Activity accreditation = open(ClubAccreditationActivity_.intentBuilder(app).get());
        accreditation.findViewById(R.id.tv_company_accreditation).performClick();
        View form = form(accreditation, 1);
        assertEquals("请输入公司名称", submit(form));
        type(form, R.id.et_company_name, "悠伴旅游有限公司");
        assertEquals("请输入法人姓名", submit(form));
        type(form, R.id.et_legal_person, "李四");
        assertEquals("请选择地区", submit(form));
        EventBus.getDefault().post(new Beans.AreaInfo("广东省深圳市", 3, 22, "广东省", "深圳市"));
        assertEquals("请输入验证码", submit(form));
        code(form);
        assertEquals("请上传营业执照图片", submit(form));
        pick(accreditation, form, R.id.sdv_Licence);
        assertEquals("请上传法人身份证正面", submit(form));
        pick(accreditation, form, R.id.sdv_legal_person_up_icon);
        assertEquals("请上传法人身份证反面", submit(form));
        pick(accreditation, form, R.id.sdv_legal_person_down_icon);
        submit(form);
        TestServer.await(accreditation::isFinishing);

        assertEquals("1", user.getString("certification"));
        JSONObject row = server.state().find("certifications", "userId", 1);
        assertEquals("悠伴旅游有限公司", row.getString("companyName"));
        assertEquals(22, row.getIntValue("cityId"));
        // The licence picture is stored as its uploaded URL.
        assertTrue(row.getString("companyPic").startsWith("http"));
    }

    @Test
    public void timedOutTokenAndLogOutReturnToLogin() throws Exception {
        user.put("certification", "0");
        TestServer.login(TestServer.CLUB);
        // All three screens share one login, so the bad token set later reaches each of their
        // requests.
        Activity setting = open(AccountSettingActivity_.intent(app).get());
        Activity chose = open(ClubLoginChoseShopActivity_.intent(app).get());
        Activity accreditation = open(ClubAccreditationActivity_.intentBuilder(app).get());
        // The club list loads while the token is still good, so only the tap made later is
        // refused.
        TestServer.await(() -> list(chose, R.id.clubListView).getCount() == 1);
        View form = form(accreditation, 0);
        type(form, R.id.et_real_name, "张三");
        type(form, R.id.et_identity_card, ID_CARD);
        EventBus.getDefault().post(new Beans.AreaInfo("北京市", 1, 1, "北京市", "北京市"));
        pick(accreditation, form, R.id.sdv_legal_person_up_icon);
        pick(accreditation, form, R.id.sdv_legal_person_down_icon);
        code(form);

        // The server knows no such token, so every request after this is refused as expired.
        UserSession.setToken(app, "bad");
        setting.findViewById(R.id.rl_save).performClick();
        list(chose, R.id.clubListView).performItemClick(null, 0, 0);
        submit(form);
        // Each screen must send the user to login on its own.
        for (Activity a : new Activity[]{setting, chose, accreditation}) {
            TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
            TestServer.next(a, LoginActivity_.class);
        }
        // The refused submit left the certification unchanged.
        assertEquals("0", user.getString("certification"));
        // The session has ended: the login screen asks again instead of reopening the home screen.
        assertFalse(UserSession.isLoggedIn(app));

        // Logging out opens the login screen even after the session has already been dropped.
        setting.findViewById(R.id.ll_loginout).performClick();
        TestServer.next(setting, LoginActivity_.class);
        assertFalse(UserSession.isLoggedIn(app));
    }
}
