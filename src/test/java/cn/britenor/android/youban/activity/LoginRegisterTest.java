/*
 * Robolectric tests for login, registration, the agreement page and password reset. Each runs
 * through the real screens against the test server, which is reset per test. Local checks are
 * expected to toast at once on the click, which clickToast verifies. Server replies are awaited
 * through TestServer. Each SMS code is read back from the server with lastCode, so a registration
 * or reset only succeeds with the code the server actually sent.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.entity.User;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * A mobile absent from the seeded users; registration creates it afresh in each test, because
     * the server is reset.
     */
    private static final String NEW = "13900000009";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is looked up from the intent's component, so one helper opens any screen a
        // click started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and returns the screen it opened. */
    private static Activity openFrom(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Fails with a NullPointerException if the click started no screen.
        return open(shadowOf(a).getNextStartedActivity());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and checks the toast it shows at once. */
    private static void clickToast(Activity a, int id, String toast) {
        // Counting shown toasts proves the click itself showed exactly one toast, with no server
        // reply involved.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Activity loginScreen() {
        // An empty intent carries no extras, as when the app opens the screen normally.
        return Robolectric.buildActivity(LoginActivity_.class, new Intent()).setup().get();
    }

    private static Activity login(String mobile, String password) {
        Activity login = loginScreen();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        // Nothing is awaited; callers wait for the toast or the started screen they expect.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Asks for the SMS code on the screen; the countdown starts once the server has sent it. */
    private String requestCode(Activity a, String mobile) throws Exception {
        type(a, R.id.et_phone, mobile);
        final TextView verify = (TextView) a.findViewById(R.id.tv_verify);
        verify.performClick();
        // The button turns disabled with the countdown text only after the server has sent the
        // code, so lastCode then holds it.
        TestServer.await(() -> !verify.isEnabled() && verify.getText().toString().endsWith("秒重发"));
        return server.lastCode(mobile);
    }

    @Test
    public void agentLogsInToAgentHomeAndThenStraightAgain() throws Exception {
        assertEquals(AgentMainActivity_.class.getName(),
                TestServer.login(TestServer.AGENT).getComponent().getClassName());
        // The success toast is still the latest when TestServer.login returns.
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        User user = UserSession.getUser(app);
        assertEquals(TestServer.AGENT, user.getMobile());
        assertEquals("经纪人小王", user.getNickname());
        assertEquals("小王旅行社", user.getAgentName());

        // The session from the login above is still set, so this screen finishes itself and opens
        // the agent home directly.
        Activity again = loginScreen();
        assertTrue(again.isFinishing());
        assertEquals(AgentMainActivity_.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        Activity login = loginScreen();
        clickToast(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_phone, TestServer.CLUB);
        clickToast(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is refused by the server, so the toast is awaited rather than checked
        // at once.
        TestServer.awaitToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn(app));
    }

    @Test
    public void registerCreatesAClubAccountThatLogsIn() throws Exception {
        Activity register = openFrom(loginScreen(), R.id.ll_register);
        String code = requestCode(register, NEW);
        type(register, R.id.et_identify_code, code);
        type(register, R.id.et_password, "123456");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        // The next step only opens the club name screen; the code is checked later, when
        // registering, as the refusal test shows.
        Activity clubName = openFrom(register, R.id.btn_next);
        type(clubName, R.id.et_club_name, "新俱乐部");
        clubName.findViewById(R.id.btn_register).performClick();
        TestServer.awaitToast("注册成功，请登陆");
        // On success both registration screens finish, so the user is left on the login screen.
        assertTrue(register.isFinishing() && clubName.isFinishing());
        assertEquals("新俱乐部", server.state().find("clubs", "mobile", NEW).getString("clubName"));

        // The new account is a club, so login opens MainActivity.
        assertEquals(MainActivity_.class.getName(), TestServer.login(NEW).getComponent().getClassName());
    }

    @Test
    public void agreementPageLoadsFromServer() throws Exception {
        Activity register = openFrom(loginScreen(), R.id.ll_register);
        final WebView page = (WebView) openFrom(register, R.id.rl_regisrer_agreement).findViewById(R.id.wv_agreement);
        // The agreement arrives from the server and is shown with loadDataWithBaseURL, so the page
        // is ready once that data is set.
        TestServer.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
    }

    @Test
    public void registerRefusesEachEmptyFieldUntickedAgreementAndWrongCode() throws Exception {
        Activity register = openFrom(loginScreen(), R.id.ll_register);
        // The checks run in a fixed order: phone, then code, then password, then agreement.
        clickToast(register, R.id.tv_verify, "请输入手机号");
        clickToast(register, R.id.btn_next, "请输入手机号");
        type(register, R.id.et_phone, NEW);
        clickToast(register, R.id.btn_next, "请输入验证码");
        // Any non-empty code passes the local check; only the server refuses it, at registration.
        type(register, R.id.et_identify_code, "000000");
        clickToast(register, R.id.btn_next, "请设置密码");
        type(register, R.id.et_password, "123456");
        clickToast(register, R.id.btn_next, "没有同意用户协议");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        Activity clubName = openFrom(register, R.id.btn_next);
        clickToast(clubName, R.id.btn_register, "请输入俱乐部名称");
        type(clubName, R.id.et_club_name, "新俱乐部");
        clubName.findViewById(R.id.btn_register).performClick();
        TestServer.awaitToast("验证码错误");
        // A refused code creates no user row.
        assertNull(server.state().find("users", "mobile", NEW));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        Activity forget = openFrom(loginScreen(), R.id.tv_forget_password);
        String code = requestCode(forget, TestServer.CLUB);
        type(forget, R.id.et_identify_code, code);
        type(forget, R.id.et_password, "654321");
        forget.findViewById(R.id.btn_submit).performClick();
        // The reset screen finishes only after the server accepts the new password.
        TestServer.await(forget::isFinishing);

        // The old password is now refused.
        login(TestServer.CLUB, "123456");
        TestServer.awaitToast("密码错误");
        final Activity login = login(TestServer.CLUB, "654321");
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
