package cn.britenor.android.youban;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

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
