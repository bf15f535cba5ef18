/*
 * Sets up the application and tracks which screens are open. onCreate stores the instance and the
 * application context, starts logging in debug mode only, initialises image loading, and names the
 * service that handles push messages. BaseActivity adds each screen to the list in onCreate and
 * removes it in onDestroy, and finishAllActivities and logout end the session and close every
 * screen on that list.
 */
package cn.britenor.android.youban.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import cn.britenor.android.youban.BuildConfig;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.service.MyPushIntentService;
import cn.britenor.android.youban.util.LogUtils;

/**
 * The application: keeps the app context for the utilities, initialises logging and images at
 * start, hands the pushes to MyPushIntentService, and keeps the open screens so that a token time-out can close them all.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null until the application has started.
     */
    public static Context appContext;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;

    /**
     * Open screens in the order they were created; every access to it is made from activity
     * lifecycle calls and callbacks.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // BuildConfig.DEBUG is true only in debug builds.
        LogUtils.init(BuildConfig.DEBUG);
        ImageLoader.init(this);
        // Push messages are handled by MyPushIntentService.
        PushAgent.getInstance(this).setPushIntentServiceClass(MyPushIntentService.class);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen. Its callers do so when the server refused the token (or on log
     * out), having started the login screen: the session ends too, so that login asks again.
     */
    public void finishAllActivities() {
        // The user is marked as logged out before the screens close, so the next login check asks
        // for credentials again.
        UserSession.setLoggedIn(this, false);
        // The loop runs over a copy, because each finish leads to onDestroy, which calls
        // removeActivity on the same list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared at once, since onDestroy on the finished screens only runs later.
        activities.clear();
    }

    /**
     * Clears the signed-in user and closes every open screen.
     */
    public void logout() {
        // The stored user is removed first, then finishAllActivities also clears the logged-in
        // flag.
        UserSession.clearUser(this);
        finishAllActivities();
    }
}
