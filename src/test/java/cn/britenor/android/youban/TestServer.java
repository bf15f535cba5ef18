package cn.britenor.android.youban;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The stand-in server for the tests: started once, reached through the proxy setting that
 * HttpClientManager reads, with its state seeded anew for each test.
 */
public final class TestServer {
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
        return server;
    }

    /** Runs the main looper until done is true (replies are posted to it), for ten seconds at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
