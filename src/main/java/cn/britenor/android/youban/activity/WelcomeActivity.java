/*
 * Runs the app's splash step. After the views are bound, the activity records itself in the static
 * instance, reads its own version code and checks nine runtime permissions. If they are all
 * granted, or once the user grants the request, it sets up push and asks the server for the latest
 * app info. When that request finishes, a higher server version number opens an AppUpdater dialog;
 * otherwise LoginActivity_ is started after a delay. If permission is refused, a toast is shown
 * and the activity finishes.
 */
package cn.britenor.android.youban.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.response.AppInfoResponse;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.util.AppUpdater;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    /**
     * Static handle set to the current instance each time initProgressDialog runs.
     */
    public static WelcomeActivity instance = null;

    /**
     * Created with the activity and used only for the delayed jump to login.
     */
    private Handler handler = new Handler();
    private UserApi apiClient;
    private boolean forceUpdate;
    private String url;
    private int versionCode;
    /**
     * Server-side version number; stays 0 unless a successful app info response sets it.
     */
    private int natureNo;

    @AfterViews
    void initProgressDialog() {

        instance = this;
        apiClient = new UserApiImpl();
        // If reading the package info throws, versionCode stays 0, so any server number above 0
        // leads to the update dialog.
        try {
            versionCode = getVersionCode();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // All later steps (push, app info, navigation) start from here, either directly or from
        // onRequestPermissionsResult.
        checkPermissions();
    }

    private final int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Push setup proceeds only when all nine permissions are already granted. If any one is
        // missing, all nine are requested again in a single dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_LOGS)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.SET_DEBUG_APP)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                        == PackageManager.PERMISSION_GRANTED) {
            registerPush();
        } else {
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSIONS.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS
                    }, REQUEST_CODE_PERMISSIONS);
        }
    }

    private void registerPush() {
        PushAgent mPushAgent = PushAgent.getInstance(WelcomeActivity.this);
        if (UserSession.isReceivePush(this)) {
            mPushAgent.disable(new IUmengUnregisterCallback() {
                @Override
                public void onUnregistered(String s) {
                    LogUtils.debug("IUmengUnregisterCallback:" + "------------------" + s);
                }
            });
        } else {
            mPushAgent.enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(String s) {
                    LogUtils.debug("IUmengRegisterCallback:" + "------------------" + s);
                }
            });

            try {
                // The club id becomes the alias text by concatenation, with "JClub" as the alias
                // type. Any exception while reading the user is caught, so fetchAppInfo still
                // runs.
                mPushAgent.setAlias("" + UserSession.getUser(WelcomeActivity.this).getClubId(), "JClub");
                mPushAgent.setExclusiveAlias("" + UserSession.getUser(WelcomeActivity.this).getClubId(), "JClub");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("mPushAgent.isEnabled():" + mPushAgent.isEnabled());
        LogUtils.debug("mPushAgent.getRegistrationId():" + mPushAgent.getRegistrationId());
        // Both branches end here, so the app info check follows the push setup whichever branch
        // ran.
        fetchAppInfo();
    }

    public void navigateToLogin() {
        // The 3000 ms delay keeps the splash layout on screen for three seconds before login
        // starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity_.class);
                // The launch bundle is forwarded only when the starting intent carries one.
                if (getIntent().getBundleExtra("launchBundle") != null) {
                    intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
                }
                startActivity(intent);
                // Finishing removes the splash screen from the back stack once login is shown.
                finish();
            }
        }, 3000);
    }

    private void fetchAppInfo() {
        apiClient.updateApp(this, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                AppInfoResponse appInfoResponse = JsonUtils.fromJson(responseBody, AppInfoResponse.class);
                // Only a successful response updates the fields. Otherwise natureNo keeps its
                // previous value, 0 on a first run, which sends the user to login.
                if (appInfoResponse.isSuccess()) {
                    natureNo = appInfoResponse.getData().getNature_no();
                    url = appInfoResponse.getData().getUrl();
                    forceUpdate = appInfoResponse.getData().isIs_force();
                }
            }

            // Nothing is recorded on failure; onFinish still decides what happens next.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A newer server version code offers an update, otherwise go on to login
                if (natureNo > versionCode) {
                    // For example, with natureNo 12 and versionCode 10 the dialog opens.
                    // forceUpdate is passed through unchanged from the response.
                    AppUpdater updateManagerUtil = new AppUpdater(
                            WelcomeActivity.this,
                            url,
                            forceUpdate);
                    updateManagerUtil.showUpdateDialog();
                } else {
                    navigateToLogin();
                }
            }
        });
    }

    private int getVersionCode() throws Exception {
        PackageManager pm = getPackageManager();

        // getPackageInfo can throw NameNotFoundException; it is passed up as Exception to the
        // caller's catch.
        PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
        return packInfo.versionCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // The decision looks only at the first result. Results come back in request order,
                // so that first result is READ_EXTERNAL_STORAGE.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registerPush();
                } else {
                    ToastUtils.showShort("用户拒绝授权");
                    finish();
                }
                break;
            default:
                break;
        }
        // The super call is made for every request code, including ones not handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
