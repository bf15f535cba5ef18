/*
 * Extends AccountSettingActivity to bind its view fields and click handlers once a layout is set,
 * and provides intent builders that start it. onCreate installs this instance's notifier so the
 * listener registration lands on it, runs the parent onCreate, restores the previous notifier, and
 * then sets the layout. Each setContentView override fires notifyViewChanged, which calls
 * onViewChanged. That method looks up the views, routes four clickable views to onButtonClick and
 * finally calls initProgressDialog. AccountSettingIntentBuilder decides whether a support
 * fragment, a platform fragment or the context launches the activity.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.britenor.android.youban.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSettingActivity_ extends AccountSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; every setContentView override notifies it, so
     * view lookups run against the content just set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // installed first and the previous one is put back once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after registration, so this call triggers onViewChanged; while
        // the parent's onCreate runs, the view fields have not yet been assigned.
        setContentView(R.layout.activity_account_setting);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        // Adds this activity to the notifier that is current at this point, which onCreate has
        // just set to viewChangedNotifier_; the bundle is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent call lets findViewById see the new content; the other two
        // overloads follow the same order.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload returns a builder bound to the given launcher, and that builder's
     * startForResult launches through the same launcher.
     */
    public static AccountSettingIntentBuilder intent(Context context) {
        return new AccountSettingIntentBuilder(context);
    }

    public static AccountSettingIntentBuilder intent(Fragment fragment) {
        return new AccountSettingIntentBuilder(fragment);
    }

    public static AccountSettingIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new AccountSettingIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 there is no separate back-pressed callback, so the back key is
        // mapped to onBackPressed by hand, once per press because repeats are skipped.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the current layout lacks that id, so these fields can be null;
        // the listener wiring below checks for null before attaching.
        rl_save = ((RelativeLayout) hasViews.findViewById(R.id.rl_save));
        et_nickName = ((EditText) hasViews.findViewById(R.id.et_nick_name));
        sdv_headIcon = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_head_icon));
        et_qq = ((EditText) hasViews.findViewById(R.id.et_qq));
        rb_male = ((RadioButton) hasViews.findViewById(R.id.rb_male));
        rb_female = ((RadioButton) hasViews.findViewById(R.id.rb_female));
        et_account = ((EditText) hasViews.findViewById(R.id.et_account));
        et_sign = ((EditText) hasViews.findViewById(R.id.et_sign));
        // All four clickable views forward to the same onButtonClick, passing the clicked view as
        // the argument.
        View backView = hasViews.findViewById(R.id.rl_back);
        if (backView != null) {
            backView .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (rl_save!= null) {
            rl_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        View updateHeadIconView = hasViews.findViewById(R.id.ll_update_head_icon);
        if (updateHeadIconView != null) {
            updateHeadIconView .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        View loginOutView = hasViews.findViewById(R.id.ll_loginout);
        if (loginOutView != null) {
            loginOutView .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        // Called last, after every view field has been assigned.
        initProgressDialog();
    }

    public static class AccountSettingIntentBuilder
        extends ActivityIntentBuilder<AccountSettingIntentBuilder>
    {

        /**
         * The constructor that ran decides whether one of these two fields is set; startForResult
         * checks the support fragment first, then the platform fragment.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public AccountSettingIntentBuilder(Context context) {
            super(context, AccountSettingActivity_.class);
        }

        public AccountSettingIntentBuilder(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment itself is kept so
            // that it starts the activity.
            super(fragment.getActivity(), AccountSettingActivity_.class);
            this.fragment = fragment;
        }

        public AccountSettingIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AccountSettingActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then the context. Options
            // are passed only on Jelly Bean and later, where the Bundle-taking overloads exist. A
            // context that is not an Activity gets a plain startActivity, so the request code is
            // dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
