/*
 * Hosts the four bottom tabs of the main screen as fragments in one container: all four are added
 * once, and each tab tap shows one and hides the other three. Setup runs after views are bound. It
 * reuses fragments restored by tag, registers the activity and two fragments on the default
 * EventBus, reads the cached certification state, routes a push launch bundle and requests camera
 * and storage permissions. Tapping the distribution tab checks certification with the server
 * unless the cached value is "2", and a blocking dialog follows; a submit event replaces that
 * dialog with a pending one.
 */
package cn.britenor.android.youban.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.fragment.ClubAgentFragment;
import cn.britenor.android.youban.fragment.ClubAgentFragment_;
import cn.britenor.android.youban.fragment.ClubCommunityFragment;
import cn.britenor.android.youban.fragment.ClubCommunityFragment_;
import cn.britenor.android.youban.fragment.ClubHomeFragment;
import cn.britenor.android.youban.fragment.ClubHomeFragment_;
import cn.britenor.android.youban.fragment.ClubMeFragment;
import cn.britenor.android.youban.fragment.ClubMeFragment_;
import cn.britenor.android.youban.response.GetCertificationStateResponse;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 主页面
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Static reference to the most recently initialized instance, assigned in initialize().
     */
    public static MainActivity instance = null;

    // 底部tab 索引标签
    public final static int TAB_HOME = 1; // 主页
    /**
     * Tab keys used only by selectTab to choose which icon gets its selected image.
     */
    public final static int TAB_DISTRIBUTION = 2; // 分配
    public final static int TAB_community = 3; // 社区
    public final static int TAB_ME = 4; // 我的

    // 底部tab
    @ViewById
    ImageView homeTab, distributionTab, communityTab, meTab;

    /**
     * The fragments are created when the field is initialized, but initialize() swaps them for the
     * instances the FragmentManager restored under their tags, so tab transactions act on the
     * attached copies after recreation.
     */
    private ClubHomeFragment homeFragment = new ClubHomeFragment_();

    private ClubAgentFragment agentFragment = new ClubAgentFragment_();

    private ClubCommunityFragment communityFragment = new ClubCommunityFragment_();

    private ClubMeFragment meFragment = new ClubMeFragment_();

    private FragmentManager fragmentManager;

    /**
     * Opened in initialize() and committed once by addFragments(); tab switches and dialog buttons
     * begin their own transactions instead of reusing this one.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Rebuilt on each showUncertifiedDialog call; the button listeners and the submit event
     * dismiss whichever instance was created last.
     */
    private AlertDialog verifyDialog;

    private AlertDialog pendingDialog;

    private TextView verifyDialogContent;

    private Button verifyDialogCancel;

    private Button verifyDialogConfirm;

    private TextView pendingDialogContent;

    private Button pendingDialogCancel;

    private Button pendingDialogConfirm;

    private UserApi apiClient;

    /**
     * Seeded from SharedPrefs key "is_certification" (default "0") and overwritten by each
     * successful server check. "2" is the only value that skips both the server request and the
     * dialog.
     */
    private String certificationState;


    /**
     * Runs once the tab image fields have been assigned, because initialize() and selectTab use
     * them.
     */
    @AfterViews
    void initProgressDialog() {
        initialize();
    }


    private void initialize() {
        UserSession.setClubRale(this, true);
        FragmentManager restoredManager = getSupportFragmentManager();
        // A "home" tag means the fragments were restored after recreation. The restored instances
        // replace the freshly built ones so that addFragments and the tab transactions use
        // fragments that are actually attached.
        if (restoredManager.findFragmentByTag("home") != null) {
            homeFragment = (ClubHomeFragment) restoredManager.findFragmentByTag("home");
            agentFragment = (ClubAgentFragment) restoredManager.findFragmentByTag("agent");
            communityFragment = (ClubCommunityFragment) restoredManager.findFragmentByTag("community");
            meFragment = (ClubMeFragment) restoredManager.findFragmentByTag("me");
        }
        // The home and me fragments are subscribed here by the activity, so they receive events
        // while hidden; onDestroy unsubscribes the objects held in these same fields.
        EventBus.getDefault().register(this);

        // 注册主页接收
        EventBus.getDefault().register(homeFragment);
        // 注册我的页面
        EventBus.getDefault().register(meFragment);

        certificationState = SharedPrefs.getString(this, "is_certification", "0");

        apiClient = new UserApiImpl();

        instance = this;
        fragmentManager = this.getSupportFragmentManager();
        // addFragments relies on this transaction being opened first; it adds to
        // fragmentTransaction and commits it.
        fragmentTransaction = fragmentManager.beginTransaction();
        addFragments();
        handlePushIntent();
        //Android6.0申请权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // All three permissions are requested together whenever any one of them is missing,
            // and the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);

        }
    }

    /**
     * Opens a follow-up screen chosen by "push_type" in the optional "launchBundle" extra: "1"
     * opens system messages, "2" opens order management with an empty status, "5" opens
     * ClubEnchashmentRecordActivity_. A missing type is null, so each constant-first equals is
     * false and the user stays on the home tab.
     */
    private void handlePushIntent() {
        Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
        if (launchBundle != null) {
            String push_type = launchBundle.getString("push_type");
            if ("1".equals(push_type)) {
                SystemMessageActivity_.builder(MainActivity.this).start();
            } else if ("2".equals(push_type)) {
                ClubOrderManageActivity_.intentBuilder(MainActivity.this).extra("status", "").start();
            } else if ("5".equals(push_type)) {
                ClubEnchashmentRecordActivity_.intentBuilder(MainActivity.this).start();

            }
        }
    }

    /**
     * Adds all four fragments to fl_content under the tags that initialize() looks up, leaving
     * only home visible. After recreation the restored home fragment is already added, so the
     * early return prevents a second copy. Only homeFragment is checked; the other three are taken
     * to be in the same state.
     */
    private void addFragments() {
        if (homeFragment == null) {
            homeFragment = new ClubHomeFragment_();
        }
        if (homeFragment.isAdded()) {
            return;
        }
        fragmentTransaction.add(R.id.fl_content, homeFragment, "home")
                .add(R.id.fl_content, agentFragment, "agent")
                .add(R.id.fl_content, communityFragment, "community")
                .add(R.id.fl_content, meFragment, "me")
                .hide(agentFragment)
                .hide(communityFragment)
                .hide(meFragment)
                .commit();
    }

    /**
     * Every branch highlights its icon through selectTab, then commits a new transaction that
     * shows one fragment and hides the other three. A null field is replaced with a new instance
     * before it is used.
     */
    @Click({R.id.iv_home, R.id.iv_me, R.id.iv_distribution, R.id.iv_community})
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                // 首页
                selectTab(TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new ClubHomeFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(homeFragment)
                        .hide(agentFragment)
                        .hide(communityFragment)
                        .hide(meFragment)
                        .commit();

                break;
            case R.id.iv_distribution:
                // 分配
                selectTab(TAB_DISTRIBUTION);

                if (agentFragment == null) {
                    agentFragment = new ClubAgentFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(agentFragment)
                        .hide(homeFragment)
                        .hide(communityFragment)
                        .hide(meFragment)
                        .commit();
                //点击分配
                if (!certificationState.equals("2")) {
                    // The server is asked only while the cached state is not "2". The agent tab is
                    // already showing at this point, and the dialog covers it once the reply
                    // arrives.
                    String token = UserSession.getToken(this);
                    apiClient.getCertificationState(MainActivity.this, token, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            GetCertificationStateResponse getCertificationStateResponse = JsonUtils.fromJson(responseString, GetCertificationStateResponse.class);
                            // On success, the reply's certification value ("" when null) replaces
                            // the cache in memory and in SharedPrefs, and any value but "2" shows
                            // the dialog. Example: a reply of "1" stores "1" and shows the dialog
                            // with the waiting text.
                            if (getCertificationStateResponse.isSuccess()) {
                                if (getCertificationStateResponse.getData().getCertification() == null) {
                                    certificationState = "";
                                } else {
                                    certificationState = getCertificationStateResponse.getData().getCertification();
                                }
                                SharedPrefs.putString(MainActivity.this, "is_certification", certificationState);
                                if (!certificationState.equals("2")) {
                                    showUncertifiedDialog();
                                }
                            }else{
                                // A non-success reply only shows its message; the cache and the
                                // visible agent tab stay as they were.
                                ToastUtils.showShort(getCertificationStateResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // The cache is left unchanged on failure, so it is still not "2" and
                            // the next tap asks the server again.
                            ToastUtils.showShort("服务器连接失败");
                        }
                    });
                }
                break;
            case R.id.iv_community:
                // 社区
                selectTab(TAB_community);
                if (communityFragment == null) {
                    communityFragment = new ClubCommunityFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(communityFragment)
                        .hide(homeFragment)
                        .hide(agentFragment)
                        .hide(meFragment)
                        .commit();
                break;
            case R.id.iv_me:
                // 我的
                selectTab(TAB_ME);
                if (meFragment == null) {
                    meFragment = new ClubMeFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(meFragment)
                        .hide(homeFragment)
                        .hide(agentFragment)
                        .hide(communityFragment)
                        .commit();
                break;
            default:
                break;
        }

    }

    /**
     * Resets all four icons to their _n images, then gives the chosen one its _s image. An index
     * outside 1 to 4 leaves every icon unselected.
     */
    private void selectTab(int tabIndexTag) {

        homeTab.setImageResource(R.mipmap.home_n);
        distributionTab.setImageResource(R.mipmap.distribution_n);
        communityTab.setImageResource(R.mipmap.community_n);
        meTab.setImageResource(R.mipmap.my_n);
        switch (tabIndexTag) {
            case TAB_HOME:
                homeTab.setImageResource(R.mipmap.home_s);
                break;
            case TAB_DISTRIBUTION:
                distributionTab.setImageResource(R.mipmap.distribution_s);
                break;
            case TAB_community:
                communityTab.setImageResource(R.mipmap.community_s);
                break;
            case TAB_ME:
                meTab.setImageResource(R.mipmap.my_s);
                break;
        }
    }

    /**
     * The text depends on certificationState: "1" gives the waiting text, "3" the rejected text,
     * and "0", "" or any other value keep the default not-certified text.
     */
    private void showUncertifiedDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_agent_verify, null);
        verifyDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        verifyDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        verifyDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        String content = "很抱歉，您还没进行认证，不能使用该功能，请进行认证后再使用。";
        if (certificationState.equals("0")) {//未认证
            content = "很抱歉，您还没进行认证，不能使用该功能，请进行认证后再使用。";
        } else if (certificationState.equals("1")) {//已提交认证
            content = "您已经提交认证，请耐心等候认证。";
        } else if (certificationState.equals("3")) {//认证失败
            content = "认证已被拒绝，是否诚信认证。";
        }
        verifyDialogContent.setText(content);
        verifyDialogCancel.setText("取消");
        verifyDialogConfirm.setText("确定");
        // Cancel switches back to the home tab before dismissing, so closing the dialog leaves
        // home in front rather than the agent tab.
        verifyDialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new ClubHomeFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(homeFragment)
                        .hide(agentFragment)
                        .hide(communityFragment)
                        .hide(meFragment)
                        .commit();
                verifyDialog.dismiss();
            }
        });
        verifyDialogConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm returns home only for "1". For other states it opens the accreditation
                // screen and leaves this dialog open, so it is still there on return until a
                // button or a submit event closes it.
                if (certificationState.equals("1")) {
                    selectTab(TAB_HOME);
                    if (homeFragment == null) {
                        homeFragment = new ClubHomeFragment_();
                    }
                    getSupportFragmentManager().beginTransaction()
                            .show(homeFragment)
                            .hide(agentFragment)
                            .hide(communityFragment)
                            .hide(meFragment)
                            .commit();
                    verifyDialog.dismiss();
                } else {
                    // 未认证或认证被拒绝，跳转认证页面
                    ClubAccreditationActivity_.intentBuilder(MainActivity.this).start();
                }


            }
        });

        // Touching outside and pressing back are both disabled, so only the two buttons or the
        // submit event close this dialog.
        verifyDialog = new AlertDialog.Builder(
                this).create();
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setCancelable(false);
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when it is first shown and would replace a layout set earlier.
        verifyDialog.show();
        verifyDialog.getWindow().setContentView(layout);
        Window dialogWindow = verifyDialog
                .getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int i = (int) (d.getHeight() * 0.6);
        // The width is 90% of the display width, e.g. 648 px on a 720 px wide screen; the height
        // wraps the content.
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Uses the same layout as the verify dialog with fixed waiting text, and both buttons return
     * to the home tab and dismiss. Unlike the verify dialog it stays cancelable, and it commits
     * with commitAllowingStateLoss, which does not throw if the activity state was already saved
     * when an event triggers it.
     */
    private void showPendingDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_agent_verify, null);
        pendingDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        pendingDialogCancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        pendingDialogConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        String pendingContent = "您已经提交认证，请耐心等候认证。";
        pendingDialogContent.setText(pendingContent);
        pendingDialogCancel.setText("取消");
        pendingDialogConfirm.setText("确定");
        pendingDialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new ClubHomeFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(homeFragment)
                        .hide(agentFragment)
                        .hide(communityFragment)
                        .hide(meFragment)
                        .commitAllowingStateLoss();
                pendingDialog.dismiss();
            }
        });
        pendingDialogConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(TAB_HOME);
                if (homeFragment == null) {
                    homeFragment = new ClubHomeFragment_();
                }
                getSupportFragmentManager().beginTransaction()
                        .show(homeFragment)
                        .hide(agentFragment)
                        .hide(communityFragment)
                        .hide(meFragment)
                        .commitAllowingStateLoss();
                pendingDialog.dismiss();
            }
        });
        pendingDialog = new AlertDialog.Builder(this).create();
        pendingDialog.show();
        pendingDialog.getWindow().setContentView(layout);
        Window dialogWindow = pendingDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int i = (int) (d.getHeight() * 0.6);
        int width = (int) (d.getWidth() * 0.9);
        dialogWindow.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Fired by Beans.ClubSubmitVerify after a certification submit. It assumes verifyDialog was already
     * created; if no uncertified dialog was ever shown, it is still null here.
     */
    public void onEventMainThread(Beans.ClubSubmitVerify clubSubmitVerify) {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        // The pending dialog is shown on every submit event, whether or not a verify dialog was
        // open.
        showPendingDialog();
    }

    /**
     * Milliseconds of the previous back press. It starts at 0, so the first press is always far
     * more than 3000 ms later and only shows the hint.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Two presses less than 3000 ms apart finish the activity. Example: presses at
                // 10000 and 12500 differ by 2500 and exit, while 10000 and 13000 only show the
                // hint again. The time is stored either way, and back never reaches
                // super.onKeyDown.
                if (now - lastBackPressTime < 3000) {
                    finish();
                } else {
                    ToastUtils.showShort("再点击一次退出游伴");

                }
                lastBackPressTime = now;
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 取消注册主页Fragment
        EventBus.getDefault().unregister(homeFragment);
        EventBus.getDefault().unregister(meFragment);
    }

    private static final int PERMISSION_REQUEST_CODE = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 1 is handled here, and only its first result is read; a denial shows a
        // toast, and other codes go to super.
        if (requestCode == 1) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onEventMainThread(Beans.PushInfo pushMessage) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share library, so operations it started from this
        // activity receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
