/*
 * Walks the app's first start from the launcher screen: the guide pages, then the welcome screen
 * that checks for a newer version, then the login screen, then the club home after login. Each
 * step takes the intent the previous screen started and builds the next screen from it. A second
 * launch from the launcher shows that the guide is skipped after it has been seen once.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Grants the permissions up front, so the start screens find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_LOGS, Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS);
    }

    private Activity launch() throws Exception {
        // Resolves the launcher activity through the package manager, so the test starts whatever
        // screen the manifest declares as the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void guideThenWelcomeThenLoginThenClubHome() throws Exception {
        Activity guide = launch();
        ((ViewPager) guide.findViewById(R.id.vp_guidePages)).setCurrentItem(2);
        View experience = guide.findViewById(R.id.tv_experience);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        Intent toWelcome = TestServer.next(guide, WelcomeActivity_.class);

        final Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class, toWelcome).setup().get();
        // The login screen opens 3 s after the server says there is no newer version.
        TestServer.await(() -> {
            // Each poll moves the main looper clock on by one second, so the three-second delay
            // passes within a few polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent toLogin = TestServer.next(welcome, LoginActivity_.class);

        // A second launch skips the guide.
        TestServer.next(launch(), WelcomeActivity_.class);

        // Logging in with the club account from the login intent ends on the club home screen,
        // MainActivity_.
        assertEquals(MainActivity_.class.getName(), TestServer.login(toLogin, TestServer.CLUB).getComponent().getClassName());
    }
}
