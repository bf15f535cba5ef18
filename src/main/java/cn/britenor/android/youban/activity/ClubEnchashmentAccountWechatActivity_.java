/*
 * Binds ClubEnchashmentAccountWechatActivity to its layout. onCreate points the shared notifier at
 * this instance, reads the extras, runs the parent's onCreate and then sets the layout. Setting
 * any content view calls onViewChanged, which finds the four form views, attaches the three click
 * listeners and finally runs the parent's after-views setup. Extras are read again whenever a new
 * intent is set.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the "isModify" and "bankAccount" extras, binds the form and its click
 * handlers; start it through intent().
 */
public final class ClubEnchashmentAccountWechatActivity_
    extends ClubEnchashmentAccountWechatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers this activity on it, and the setContentView
     * overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ lands on it. The
        // previous notifier is restored right after super.onCreate, so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the parent's onCreate and the notifier restore; this call
        // triggers onViewChanged.
        setContentView(R.layout.activity_club_enchashment_account_wechat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so they are set before the views are bound.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so any later call rebinds the views and reruns
        // initProgressDialog, which pre-fills the form again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points are named intent here, unlike the intentBuilder methods of the other screens.
     */
    public static ClubEnchashmentAccountWechatIntentBuilder intent(Context context) {
        return new ClubEnchashmentAccountWechatIntentBuilder(context);
    }

    public static ClubEnchashmentAccountWechatIntentBuilder intent(Fragment fragment) {
        return new ClubEnchashmentAccountWechatIntentBuilder(fragment);
    }

    public static ClubEnchashmentAccountWechatIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubEnchashmentAccountWechatIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is sent to onBackPressed on its first press only; a
        // repeat count above zero skips it. super is still called in every case.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names (et_wechat to wechatInput, tv_verify to
        // verifyButton); a missing id leaves the field null.
        wechatInput = ((EditText) hasViews.findViewById(R.id.et_wechat));
        verifyButton = ((TextView) hasViews.findViewById(R.id.tv_verify));
        phoneInput = ((EditText) hasViews.findViewById(R.id.et_phone));
        verifyCodeInput = ((EditText) hasViews.findViewById(R.id.et_verify_code));
        {
            // Each click binding is skipped when the id is absent. All three go to handleClick,
            // which switches on the view id.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentAccountWechatActivity_.this.handleClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_verify);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentAccountWechatActivity_.this.handleClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_done);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentAccountWechatActivity_.this.handleClick(view);
                    }

                }
                );
            }
        }
        // The after-views setup runs only after every field and listener is bound, because
        // fillForm writes to the inputs.
        initProgressDialog();
    }

    /**
     * With no extras bundle both fields keep their defaults, false and null. Only keys that are
     * present overwrite a field.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("isModify")) {
                modify = extras_.getBoolean("isModify");
            }
            if (extras_.containsKey("bankAccount")) {
                bankAccount = extras_.getParcelable("bankAccount");
            }
        }
    }

    /**
     * After setIntent the extras are read again, but the views are not rebound and the form is not
     * refilled, so it keeps the old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds intents aimed at this subclass; the intent and lastOptions come from
     * ActivityIntentBuilder.
     */
    public static class ClubEnchashmentAccountWechatIntentBuilder
        extends ActivityIntentBuilder<ClubEnchashmentAccountWechatIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubEnchashmentAccountWechatIntentBuilder(Context context) {
            super(context, ClubEnchashmentAccountWechatActivity_.class);
        }

        /**
         * The fragment's activity supplies the context, so the fragment must be attached. The
         * fragment is kept so the result returns to it.
         */
        public ClubEnchashmentAccountWechatIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentAccountWechatActivity_.class);
            this.fragment = fragment;
        }

        public ClubEnchashmentAccountWechatIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentAccountWechatActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Dispatch order: support fragment, then platform fragment, then an Activity context, then
         * a plain context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options overload exists only from Jelly Bean on; older versions start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and a plain start is made.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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
