/*
 * Robolectric tests of MyPushIntentService. Each builds a push message body, starts the service
 * with it, reads back the notification posted under id 100 and checks which screen its tap would
 * open. That screen depends on the push_type in the message, on the logged-in account, and on
 * whether the shadow activity manager reports the app's own package on top of the running task.
 * Notification text is checked through the inflated custom layout, the tap target through the
 * intent saved in the notification's PendingIntent.
 */
package cn.britenor.android.youban.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.TestServer;
import cn.britenor.android.youban.activity.AgentMainActivity_;
import cn.britenor.android.youban.activity.AgentOrderManageActivity_;
import cn.britenor.android.youban.activity.ClubEnchashmentRecordActivity_;
import cn.britenor.android.youban.activity.ClubOrderManageActivity_;
import cn.britenor.android.youban.activity.GuideActivity_;
import cn.britenor.android.youban.activity.SystemMessageActivity_;
import cn.britenor.android.youban.common.util.SharedPrefs;

/** A push handed to the service posts its notification; the tap target follows push_type and whether the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Puts an activity of the given package on top of the running task. */
    private void onTop(String packageName) {
        // One task whose top activity sits in the given package; the class name after the package
        // is made up, and only the package varies between tests.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Starts the service with a push of the type; returns the notification's tap intent. */
    private Intent push(String type, String text) throws Exception {
        // Every push is posted under id 100, so clearing old notifications lets the await below
        // see only this push's notification.
        notifications.cancelAll();
        // The text goes into the JSON unescaped, so callers must not pass quotes or backslashes;
        // the push title is always t.
        String body = "{\"body\":{\"ticker\":\"新消息\",\"title\":\"t\",\"text\":\"" + text + "\"},\"extra\":{\"push_type\":\"" + type + "\"}}";
        Robolectric.buildService(MyPushIntentService.class, new Intent(app, MyPushIntentService.class).putExtra("body", body))
                .create().startCommand(0, 1);
        TestServer.await(() -> shadowOf(notifications).getNotification(100) != null);
        Notification n = shadowOf(notifications).getNotification(100);
        FrameLayout parent = new FrameLayout(app);
        // The custom RemoteViews are inflated into a throwaway parent so they can be read; the
        // expected title is a fixed app string, not the push's t.
        View shown = n.contentView.apply(app, parent);
        assertEquals("游伴助手", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals(text, ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        assertEquals("新消息", n.tickerText.toString());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String target(Intent intent) {
        // Null when the tap intent names no component, as for a push type the logged-in account
        // does not handle.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void inFrontThePushOpensItsScreen() throws Exception {
        TestServer.login(TestServer.CLUB);
        onTop(app.getPackageName());
        Intent tap = push("1", "您有一条系统消息");
        assertEquals(SystemMessageActivity_.class.getName(), target(tap));
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Set when the app is in front; the background test expects it false.
        assertTrue(SharedPrefs.getBoolean(app, "isfrompush"));
        tap = push("2", "您有一笔新订单");
        assertEquals(ClubOrderManageActivity_.class.getName(), target(tap));
        assertEquals("", tap.getStringExtra("status"));
        assertEquals(ClubEnchashmentRecordActivity_.class.getName(), target(push("5", "提现已到账")));
        // The club hears nothing of the agent's event.
        assertNull(target(push("3", "俱乐部动态")));
    }

    @Test
    public void inFrontTheAgentGetsItsOrdersAndEvent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Building the agent's main screen makes the app run as the agent, which changes where
        // type 2 leads; the grants above let its setup finish without a permission screen.
        Robolectric.buildActivity(AgentMainActivity_.class, TestServer.login(TestServer.AGENT)).setup();
        onTop(app.getPackageName());
        Intent tap = push("2", "您有一笔新订单");
        assertEquals(AgentOrderManageActivity_.class.getName(), target(tap));
        assertEquals("", tap.getStringExtra("status"));
        assertNull(target(push("3", "俱乐部有新动态")));
        // A type 3 push to the agent opens no screen but sets this flag.
        TestServer.await(() -> SharedPrefs.getBoolean(app, "push_type_dynamics"));
    }

    @Test
    public void inTheBackgroundThePushRelaunchesTheApp() throws Exception {
        TestServer.login(TestServer.CLUB);
        onTop("com.android.launcher");
        Intent tap = push("2", "您有一笔新订单");
        assertEquals(GuideActivity_.class.getName(), target(tap));
        // From the background the push type travels in launchBundle, for the launch screen to act
        // on.
        assertEquals("2", tap.getBundleExtra("launchBundle").getString("push_type"));
        assertFalse(SharedPrefs.getBoolean(app, "isfrompush"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList()); // app closed
        // With no running task at all, the tap still relaunches through the launch screen.
        assertEquals(GuideActivity_.class.getName(), target(push("2", "您有一笔新订单")));
    }
}
