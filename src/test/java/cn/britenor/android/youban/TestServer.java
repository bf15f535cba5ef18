package cn.britenor.android.youban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.youban.activity.LoginActivity_;

import stubserver.StubServer;

/**
 * The stand-in server for the tests: started once, reached through the proxy setting that
 * HttpClientManager reads, with its state seeded anew for each test.
 */
public final class TestServer {
    /** The seeded users (password 123456): a club's and an agent's. */
    public static final String CLUB = "13800000001";
    public static final String AGENT = "13800000002";

    private static StubServer server;

    private TestServer() {
    }

    public static StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("javax.net.ssl.trustStore", server.keyStore());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } else {
            server.reset();
        }
        // The default EventBus outlives a test: drop it, so screens of earlier tests hear nothing.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until done is true (replies are posted to it), for 30 seconds at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent the activity started last, which must be for the class. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Drags the pull layout up past its threshold and waits out its one-second delay. */
    public static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 850},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Logs in through the login screen; returns the intent of the home screen it opens. */
    public static Intent login(String mobile) throws Exception {
        return login(new Intent(), mobile);
    }

    public static Intent login(Intent intent, String mobile) throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
