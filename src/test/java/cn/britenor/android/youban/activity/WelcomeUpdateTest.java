/*
 * Checks the update offer the welcome screen shows when the stub server reports a version newer
 * than the app. A forced update downloads the package and starts its installer. A failed forced
 * download offers the update again. Declining an update that is not forced continues to login.
 * setUp raises the server's version before each test. open builds the welcome screen and waits for
 * its first dialog, and dialog always reads the newest one.
 */
package cn.britenor.android.youban.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUpdateTest {
    private StubServer server;
    private Activity welcome;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The server knows a version newer than the app's versionCode 11.
        server.state().object("app").put("nature_no", 12);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_LOGS, Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Builds and sets up the welcome screen, then waits until it has shown its first dialog, the
     * update offer.
     */
    private void open() throws Exception {
        welcome = Robolectric.buildActivity(WelcomeActivity_.class,
                WelcomeActivity_.builder(RuntimeEnvironment.getApplication()).get()).setup().get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
    }

    /**
     * Returns the newest dialog shown. It changes as the offer gives way to the progress dialog
     * and, on failure, to a new offer.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedDownloadFetchesThePackageAndOffersToInstallIt() throws Exception {
        // is_force hides the later button, so downloading is the only way on.
        server.state().object("app").put("is_force", true);
        open();
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // no 以后再说
        // Confirming starts the download. Once it finishes, the screen starts a view intent with
        // the APK MIME type. Its file must hold exactly the bytes the server served, and the
        // progress bar must end at 100.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(server.state().file("/download/app.apk"),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(100, ((ProgressBar) dialog().findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void failedForcedDownloadOffersTheUpdateAgain() throws Exception {
        server.state().object("app").put("is_force", true);
        server.state().putFile("/download/app.apk", null); // the package is missing: 404
        open();
        final AlertDialog offer = dialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog goes and the offer comes back, still without 以后再说.
        TestServer.await(() -> dialog() != offer && dialog().findViewById(R.id.progress) == null);
        assertTrue(dialog().isShowing());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Of every dialog shown, only the newest offer may still be showing. The first offer and
        // the progress dialog must both be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertEquals(d == dialog(), d.isShowing());
        }
    }

    @Test
    public void laterGoesOnToLogin() throws Exception {
        open();
        // Without is_force the later button is shown. Clicking it moves on to login after a delay,
        // and the looper is advanced through that delay one second per poll.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
