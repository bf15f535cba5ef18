/*
 * Handles incoming push messages by parsing the "body" extra as JSON, reading a push_type from the
 * message's extra map, and posting a notification whose tap target depends on whether this app is
 * in front. When the app owns the top task, push_type selects a screen to open. Types 1, 2 and 5
 * also set the "isfrompush" preference first. Otherwise the app's launch intent is used, with
 * push_type carried in a "launchBundle" extra. showNotification builds a custom-layout
 * notification under one fixed id, and every step runs inside a single try block, so a bad message
 * ends in a log entry rather than a crash.
 */
package cn.britenor.android.youban.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AgentOrderManageActivity_;
import cn.britenor.android.youban.activity.ClubEnchashmentRecordActivity_;
import cn.britenor.android.youban.activity.ClubOrderManageActivity_;
import cn.britenor.android.youban.activity.SystemMessageActivity_;
import cn.britenor.android.youban.app.MyApplication;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.a.a_2;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.List;

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String LOG_TAG = "youban";
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = MyApplication.appContext;
    }

    @Override
    protected void a(Context context, Intent intent) {
        super.a(context, intent);
        try {
            String message = intent.getStringExtra("body");
            a_2 msg = new a_2(new JSONObject(message));
            com.umeng.a.a.a_2.d(LOG_TAG, "message=" + message);
            com.umeng.a.a.a_2.d(LOG_TAG, "custom=" + msg.u);
            com.umeng.a.a.a_2.d(LOG_TAG, "title=" + msg.n);
            com.umeng.a.a.a_2.d(LOG_TAG, "text=" + msg.o);
            LogUtils.debug("-----------------------MyPushIntentService---------------------------");
            // push_type stays "0" unless the extra map exists and holds the key. For example, a
            // map containing push_type "2" yields "2", while a null map or one without the key
            // keeps "0".
            String push_type = "0";
            // The null check must come before containsKey, which would otherwise be called on a
            // null map.
            if(msg.B == null){//防止崩溃
                push_type = "0";
            }else if(msg.B.containsKey("push_type")){
                push_type = msg.B.get("push_type");
            }else{
                push_type = "0";
            }
            // In the foreground branch, push_type picks the activity that the notification tap
            // opens.
            if(isAppForeground(context)){//应用处于前台
                LogUtils.debug("*********************isRunningForeground******************");
                Intent intent1 = null;
                // Types 1, 2 and 5 write "isfrompush" as true before building their intent, so the
                // flag is already stored when the notification is shown.
                if("1".equals(push_type)){//系统消息
                    //消息中心
                    SharedPrefs.putBoolean(context,"isfrompush",true);
                    intent1 = new Intent(getApplicationContext(), SystemMessageActivity_.class);
                }else if("2".equals(push_type)){//订单消息
                    SharedPrefs.putBoolean(context,"isfrompush",true);
                    // Order messages are routed by role: club users get the club order screen and
                    // everyone else the agent order screen. Both receive an empty "status" extra.
                    if(UserSession.isClubRale(context)) {
                        intent1 = new Intent(getApplicationContext(), ClubOrderManageActivity_.class);
                        intent1.putExtra("status","");
                    }else{
                        intent1 = new Intent(getApplicationContext(), AgentOrderManageActivity_.class);
                        intent1.putExtra("status","");
                    }
                }else if("3".equals(push_type)){
                    if(!UserSession.isClubRale(context)) {//俱乐部不走
                        EventBus.getDefault().post(new Beans.PushInfo(push_type));
                        intent1 = new Intent();
                    }
                }else if("4".equals(push_type)){
                    intent1 = new Intent();
                }else if("5".equals(push_type)){//提现详情
                    SharedPrefs.putBoolean(context,"isfrompush",true);
                    intent1 = new Intent(getApplicationContext(), ClubEnchashmentRecordActivity_.class);
                }
                // Unknown types, including the default "0", and type 3 for club users reach here
                // with no intent. They get an empty Intent so the flag and PendingIntent steps
                // still have an object to work on.
                if(intent1 == null){
                    intent1 = new Intent();
                }
                //必须给Intent加上该Flag才能在对应上下文中打开
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(getApplicationContext(), msg, intent1);
            }else {//应用处于后台
                LogUtils.debug("*********************isRunningbeground******************");
                // In the background branch, the app's launch intent is used. NEW_TASK with
                // RESET_TASK_IF_NEEDED brings the app's task forward or starts it, and push_type
                // travels inside the "launchBundle" Bundle so the launched screen can receive it.
                Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(
                        "cn.britenor.android.youban");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundle = new Bundle();
                bundle.putString("push_type",push_type);
                intent1.putExtra("launchBundle", bundle);
                showNotification(getApplicationContext(), msg, intent1);
            }
            boolean isClickOrDismissed = true;
            if(isClickOrDismissed) {
                //自定义消息的点击统计
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //自定义消息的忽略统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
        } catch(Exception e) {
            com.umeng.a.a.a_2.e(LOG_TAG, e.getMessage());
        }
    }
    /**
     * Uses the compat builder only for the ticker and auto-cancel. The icon, sound and vibration
     * are then set directly on the built Notification, and its content is replaced by a
     * RemoteViews layout with a fixed title and the body taken from the parsed message.
     */
    public void showNotification(Context context, a_2 msg, Intent startIntent){
        String title = "";
        String body = "";
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        /**
         * 注:此处使用v4包下的辅助方法设置通知的属性，可向下兼容。
         * */
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker(msg.m); // 第一次提示消息的时候显示在通知栏上
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        notification.icon = R.mipmap.logo; //设置通知小ICON
        // The defaults are OR-ed in, so sound and vibration are both enabled without clearing any
        // default already set by build().
        notification.defaults |= Notification.DEFAULT_SOUND; //设置声音
        notification.defaults |= Notification.DEFAULT_VIBRATE; //设置震动
        /***
         * 此处使用自定义布局
         */
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_view);
        title = "游伴助手";
        body = msg.o;
        contentView.setImageViewResource(R.id.notification_large_icon, R.mipmap.logo);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_text, body);
        notification.contentView = contentView;
        //点击的意图ACTION是跳转到Intent
        PendingIntent intent = PendingIntent.getActivity(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Plain assignment replaces every flag produced by build() and leaves FLAG_AUTO_CANCEL as
        // the only flag, so a tap clears the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = intent;
        // Because the id is constant, each notify replaces the previous push notification instead
        // of adding another.
        int id = 100;
        mNotificationManager.notify(id, notification);
    }

    /**
     * Treats the app as foreground when the top activity of the most recent task belongs to this
     * package; with no task at all the app is not in front.
     */
    private boolean isAppForeground(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested, since only its top activity decides the
        // answer.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName topActivity = info.topActivity;
        String packageName = topActivity.getPackageName();
        // An empty package name counts as background; otherwise the name must equal this service's
        // own package.
        if(!TextUtils.isEmpty(packageName)&&packageName.equals(getPackageName())){//前台
            return true;
        }
        return false;
    }
    private Context appContext;

    /**
     * Returns a plain Binder with no methods of its own, so a binding client gets an object that
     * exposes no service operations.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
