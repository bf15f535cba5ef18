/*
 * Shows the club user's profile page and a push-notification switch. initViews fills the avatar,
 * nickname, mobile and club name from the session user, then wires the checkbox to enable or
 * disable Umeng push. The register status is fetched each time the fragment is shown again after
 * being hidden. Menu taps open other screens, and user-update events redraw the profile fields.
 */
package cn.britenor.android.youban.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AboutUsActivity_;
import cn.britenor.android.youban.activity.AccountSettingActivity_;
import cn.britenor.android.youban.activity.ClubLoginChoseShopActivity_;
import cn.britenor.android.youban.activity.RegisterActivity_;
import cn.britenor.android.youban.activity.SystemMessageActivity_;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.service.UserApi;
import cn.britenor.android.youban.service.impl.UserApiImpl;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.LogUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.entity.GetUserInfo;
import cn.britenor.android.youban.entity.User;
import cn.britenor.android.youban.fragment.base.BaseFragment;
import cn.britenor.android.youban.response.GetUserInfoResponse;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_club_me)
public class ClubMeFragment extends BaseFragment {

    @ViewById
    SimpleDraweeView avatar;

    @ViewById
    TextView nicknameText;

    @ViewById
    TextView mobileText;

    @ViewById
    TextView clubNameText;

    @ViewById
    TextView registerStatusText;

    @ViewById
    CheckBox pushSwitch;

    @ViewById
    ImageView arrowIcon;

    /**
     * Created in initUserInfo; loadRegisterStatus depends on it, so initUserInfo has to have run
     * first.
     */
    private UserApi clubApi;

    @AfterViews
    void initViews() {
        initUserInfo();
    }

    private void initUserInfo() {
        clubApi = new UserApiImpl();
        User user = UserSession.getUser(getActivity());
        ImageLoader.display(avatar, user.getHeadpic(), R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                true, 10);
        nicknameText.setText(user.getNickname());
        // A null or empty nickname is replaced by a prompt text instead of being left blank.
        if (user.getNickname() == null || "".equals(user.getNickname())) {
            nicknameText.setText("请输入昵称");
        }
        mobileText.setText(user.getMobile());

        // The checkbox holds the inverse of the stored flag: a stored true leaves it unchecked. It
        // is set before the listener is attached, so this initial value does not toggle push.
        pushSwitch.setChecked(!UserSession.isReceivePush(getActivity()));

        // Both branches set the same text, so the result does not depend on isClubRale.
        if (UserSession.isClubRale(getActivity())) {
            clubNameText.setText(user.getClubName());
        } else {
            clubNameText.setText(user.getClubName());
        }

        final PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Writes the inverse back, which keeps the stored flag and the checkbox in step
                // with the mapping used when the page loads.
                UserSession.setReceivePush(getActivity(), !isChecked);
                if (isChecked) {
                    // Enabling push also binds the club id as an alias of type "JClub", with both
                    // setAlias and setExclusiveAlias, so club 42 gets alias "42".
                    mPushAgent.enable(new IUmengRegisterCallback() {

                        @Override
                        public void onRegistered(String registrationId) {
                            LogUtils.debug("IUmengRegisterCallback:------------------" + registrationId);
                        }
                    });
                    // Exceptions from the alias calls are printed and dropped, so the toggle still
                    // completes even if the aliasing fails.
                    try {
                        mPushAgent.setAlias("" + UserSession.getUser(getActivity()).getClubId(), "JClub");
                        mPushAgent.setExclusiveAlias("" + UserSession.getUser(getActivity()).getClubId(), "JClub");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Disabling push only unregisters; the aliases are left unchanged.
                    mPushAgent.disable(new IUmengUnregisterCallback() {

                        @Override
                        public void onUnregistered(String registrationId) {
                            LogUtils.debug("IUmengUnregisterCallback:------------------" + registrationId);
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows one of two labels depending on getUserInfo().isClub(); a server error shows its
     * message and a network failure shows a generic connection-failure toast.
     */
    private void loadRegisterStatus() {
        clubApi.getUserInfo(getActivity(), UserSession.getToken(getActivity()), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                GetUserInfoResponse getUserInfoResponse = JsonUtils.fromJson(responseBody, GetUserInfoResponse.class);
                if (getUserInfoResponse.isSuccess()) {
                    GetUserInfo getUserInfo = getUserInfoResponse.getData();
                    if (getUserInfo.isClub()) {
                        registerStatusText.setText("已注册");
                    } else {
                        registerStatusText.setText("未注册");
                    }
                } else {
                    ToastUtils.showShort(getUserInfoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showShort("服务器连接失败");
            }
        });
    }

    /**
     * Each of the five ids opens its own activity; an id outside the switch does nothing.
     */
    @Click({R.id.ll_to_account_setting, R.id.ll_register_club, R.id.ll_about_us, R.id.ll_system_message, R.id.ll_switch_club})
    void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_to_account_setting://跳转到账号设置界面
                AccountSettingActivity_.intent(this).start();
                break;
            case R.id.ll_register_club://点击注册俱乐部
                RegisterActivity_.intent(this).start();
                break;
            case R.id.ll_system_message://点击系统消息
                SystemMessageActivity_.builder(this).start();
                break;
            case R.id.ll_about_us://点击关于我们
                AboutUsActivity_.intent(this).start();
                break;
            case R.id.ll_switch_club://点击更换店面
                ClubLoginChoseShopActivity_.intent(this).start();
                break;
        }

    }

    /**
     * Redraws the avatar, nickname, mobile and club name from the event's user; unlike
     * initUserInfo, an empty nickname is not replaced by the prompt, and the push switch is left
     * as it is.
     */
    public void onEventMainThread(Beans.UserHolder updateUserInfo) {

        ImageLoader.display(avatar, updateUserInfo.getUser().getHeadpic(), R.mipmap.default_user_icon,
                R.mipmap.default_user_icon, R.mipmap.default_user_icon,
                true, 10);
        nicknameText.setText(updateUserInfo.getUser().getNickname());
        mobileText.setText(updateUserInfo.getUser().getMobile());

        if (UserSession.isClubRale(getActivity())) {
            clubNameText.setText(updateUserInfo.getUser().getClubName());
        } else {
            clubNameText.setText(updateUserInfo.getUser().getClubName());
        }
    }

    /**
     * The fragment manager calls this on show and hide, not on the first add, so the first
     * register-status request happens only when the fragment is shown after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadRegisterStatus();
        }
    }
}
