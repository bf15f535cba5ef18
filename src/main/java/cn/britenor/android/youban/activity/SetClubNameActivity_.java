/*
 * Subclass of SetClubNameActivity that fills its three string extras and binds its views, plus a
 * builder that puts those extras into the start Intent. onCreate registers this instance as view
 * listener on its own notifier and copies the extras before the parent's onCreate, then sets the
 * layout. Every setContentView overload fires onViewChanged. onViewChanged looks up the name
 * field, attaches the back and register clicks, then runs the parent's @AfterViews setup.
 * setIntent re-reads the extras so the fields follow the current Intent.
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

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetClubNameActivity_
        extends SetClubNameActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These key names are read by injectExtras and written by the with* builder methods, so both
     * sides must use the same strings.
     */
    public static final String VERIFY_CODE_EXTRA = "verifyCode";
    public static final String PHONE_EXTRA = "phone";
    public static final String PASSWORD_EXTRA = "password";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier during init_ makes the registration go to this instance's
        // notifier, which is restored after super.onCreate. The layout comes last, so
        // onViewChanged sees the injected extras.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_set_club_name);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate, so the fields already hold them when the
        // parent's onCreate runs.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content-view overload binds the views and reruns the parent's
        // setup each time content is set.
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

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5, back key-down events with repeat count 0 are sent to onBackPressed.
        // The event still reaches the parent handler.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the layout, and clicks are attached
        // only to views that were found.
        clubNameInput = ((EditText) hasViews.findViewById(R.id.et_club_name));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons route to the same parent method, which tells them apart by view
                    // id.
                    SetClubNameActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_btn_register = hasViews.findViewById(R.id.btn_register);
        if (view_btn_register!= null) {
            view_btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetClubNameActivity_.this.onViewClicked(view);
                }
            });
        }
        // Called last so setupViews runs after the fields are bound.
        initProgressDialog();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras the fields stay as they were. An absent key leaves its field unchanged,
        // and a present key holding no string sets the field to null.
        if (extras_!= null) {
            if (extras_.containsKey("verifyCode")) {
                verifyCode = extras_.getString("verifyCode");
            }
            if (extras_.containsKey("phone")) {
                phone = extras_.getString("phone");
            }
            if (extras_.containsKey("password")) {
                password = extras_.getString("password");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the Intent is replaced keeps getIntent and the three fields in
        // agreement.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<SetClubNameActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SetClubNameActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity is the context, so the fragment must be attached.
            super(fragment.getActivity(), SetClubNameActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SetClubNameActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launcher order is support fragment, platform fragment, Activity context, then other
            // context. Options go along only on JELLY_BEAN (API 16) or later, where the overloads
            // take them. A plain context starts the activity without a request code because it
            // cannot get a result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent,requestCode);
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

        public SetClubNameActivity_.IntentBuilder withVerifyCode(String verifyCode) {
            // Returns the builder so calls chain, for example
            // withPhone(p).withPassword(w).withVerifyCode(c).start().
            return super.extra("verifyCode", verifyCode);
        }

        public SetClubNameActivity_.IntentBuilder withPhone(String phone) {
            return super.extra("phone", phone);
        }

        public SetClubNameActivity_.IntentBuilder withPassword(String password) {
            return super.extra("password", password);
        }

    }

}
