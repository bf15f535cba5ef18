/*
 * Drives the club user's main screen under Robolectric against a stub server started fresh for
 * each test. The tests check that each bottom tab shows exactly one page and that back must be
 * pressed twice to finish. They also check that a push launch bundle handed on by the login screen
 * opens its target screen, and that the distribution tab first checks the user's certification
 * with the server. Each test logs in the club user through TestServer and opens MainActivity_ with
 * the intent that login returns. The shown tab is read through shown, which first drains the main
 * looper so pending fragment transactions are committed.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.fragment.ClubAgentFragment;
import cn.britenor.android.youban.fragment.ClubCommunityFragment;
import cn.britenor.android.youban.fragment.ClubHomeFragment;
import cn.britenor.android.youban.fragment.ClubMeFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClubMainTest {
    /**
     * The current test's stub server; its user rows are edited directly to change the
     * certification the app is told about.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Started before every test, so each test begins from the same seeded data.
        server = TestServer.start();
        // Granted on the application shadow before any screen is built, so a permission check made
        // while the main screen sets up finds these already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup takes the activity through create, start, resume and visible before the live instance
     * is returned.
     */
    private MainActivity_ open(Intent intent) {
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    /** The one tab fragment shown. */
    private static Class<?> shown(MainActivity_ main) {
        // Tab clicks commit fragment transactions on the main looper, so it is drained first;
        // without this the previous tab could still be the one not hidden.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // A second fragment that is not hidden fails here, which is how a doubled tab page
                // after a recreate would be caught.
                assertNull(visible);
                // The fragments the manager holds are subclasses of the tab classes the tests
                // compare with, so the superclass is returned.
                visible = f.getClass().getSuperclass();
            }
        }
        // Null when no fragment was added or every one is hidden.
        return visible;
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        // Home is the tab shown on a fresh open.
        MainActivity_ main = open(TestServer.login(TestServer.CLUB));
        assertEquals(ClubHomeFragment.class, shown(main));
        main.findViewById(R.id.iv_community).performClick();
        assertEquals(ClubCommunityFragment.class, shown(main));
        main.findViewById(R.id.iv_me).performClick();
        assertEquals(ClubMeFragment.class, shown(main));
        main.findViewById(R.id.iv_distribution).performClick();
        assertEquals(ClubAgentFragment.class, shown(main));
        // With the club user's seeded certification, the distribution tab opens and no
        // certification dialog is showing.
        assertNull(verifyDialog());
        main.findViewById(R.id.iv_home).performClick();
        assertEquals(ClubHomeFragment.class, shown(main));

        // The same ACTION_DOWN event is sent twice: the first press only shows the exit hint
        // toast, and the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再点击一次退出游伴", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOnePageATab() throws Exception {
        // The controller is kept rather than the activity so that recreate can be called on it.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class,
                TestServer.login(TestServer.CLUB)).setup();
        // A rotation rebuilds the screen: the restored tab pages are reused, not added again.
        screen.recreate();
        // Read after recreate, because recreate replaces the activity instance.
        MainActivity_ main = screen.get();
        assertEquals(ClubHomeFragment.class, shown(main));
        main.findViewById(R.id.iv_me).performClick();
        assertEquals(ClubMeFragment.class, shown(main));
    }

    @Test
    public void pushLaunchBundleOpensItsScreen() throws Exception {
        // Login here only stores the session; its returned intent is unused because the login
        // screen is what starts main.
        TestServer.login(TestServer.CLUB);
        // Each case pairs a push_type value with the screen main should start next; type "2" also
        // carries an empty status extra and the others none, as the assertion below checks.
        String[][] cases = {{"1", SystemMessageActivity_.class.getName()}, {"2", ClubOrderManageActivity_.class.getName()},
                {"5", ClubEnchashmentRecordActivity_.class.getName()}};
        for (String[] c : cases) {
            Bundle bundle = new Bundle();
            bundle.putString("push_type", c[0]);
            // The push relaunches the app; the login screen, already logged in, hands the bundle on.
            LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class,
                    new Intent().putExtra("launchBundle", bundle)).setup().get();
            // The intent the login screen started carries the bundle on, and main is opened with
            // it.
            MainActivity_ main = open(shadowOf(login).getNextStartedActivity());
            // Main's first started activity is the push target, while home stays the tab shown
            // underneath.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals(c[0].equals("2") ? "" : null, next.getStringExtra("status"));
            assertEquals(ClubHomeFragment.class, shown(main));
        }
    }

    /** Clicks the distribution tab with the server holding the certification; the dialog shown, with its text. */
    private Dialog distribution(MainActivity_ main, String certification, String text) throws Exception {
        // The user row is found by mobile number and its certification changed before the click,
        // so the check the click sends reads the new value.
        server.state().find("users", "mobile", TestServer.CLUB).put("certification", certification);
        main.findViewById(R.id.iv_distribution).performClick();
        // For any value but "2" the wait ends when the certification dialog shows; "2" brings no
        // dialog, so it waits until the app has stored "2" under is_certification.
        TestServer.await(() -> !certification.equals("2") ? verifyDialog() != null
                : certification.equals(SharedPrefs.getString(main, "is_certification")));
        Dialog dialog = verifyDialog();
        // The text is checked only when a dialog showed; a null return means the tab was let
        // through.
        if (dialog != null) {
            assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        }
        return dialog;
    }

    @Test
    public void distributionTabAsksServerForCertification() throws Exception {
        // Set before main opens, so the value main saves at launch is "0".
        server.state().find("users", "mobile", TestServer.CLUB).put("certification", "0");
        MainActivity_ main = open(TestServer.login(TestServer.CLUB));
        assertEquals("0", SharedPrefs.getString(main, "is_certification"));

        // Not certified: confirm opens the certification screen, cancel goes home.
        Dialog dialog = distribution(main, "0", "很抱歉，您还没进行认证，不能使用该功能，请进行认证后再使用。");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // next consumes the started intent, so later checks see only newer launches.
        assertEquals(ClubAccreditationActivity_.class.getName(), next(main));
        // Cancel dismisses the dialog and puts the home tab back.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ClubHomeFragment.class, shown(main));

        // Submitted: confirm goes home.
        dialog = distribution(main, "1", "您已经提交认证，请耐心等候认证。");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm on a submitted certification starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(ClubHomeFragment.class, shown(main));

        // Rejected: confirm opens the certification screen.
        dialog = distribution(main, "3", "认证已被拒绝，是否诚信认证。");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(ClubAccreditationActivity_.class.getName(), next(main));
        // Cancel clears this dialog away; otherwise verifyDialog would still find it showing and
        // the final check, which expects no dialog, would fail.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();

        // Certified since: the tab opens, and the state is saved for the next launch.
        assertNull(distribution(main, "2", null));
        assertEquals(ClubAgentFragment.class, shown(main));
    }

    private static String next(MainActivity_ main) {
        // getNextStartedActivity gives null when main started nothing, so this fails the test with
        // a NullPointerException in that case.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The certification dialog shown, or null. */
    private static Dialog verifyDialog() {
        // The shown list can hold dialogs already dismissed, so isShowing filters them; the
        // content view id picks out the certification dialog from other dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog_content) != null) {
                return d;
            }
        }
        return null;
    }
}
