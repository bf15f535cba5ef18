/*
 * Binds the phone, verification-code and password fields and three click targets of
 * ForgetPasswordActivity, and supplies helpers for launching it. onCreate registers this object on
 * a private view-change notifier, then loads the activity_forget_password layout. Each
 * setContentView variant fires that notifier, so onViewChanged looks up the fields, routes the
 * back, verify and submit clicks to onButtonClick, and finally calls initProgressDialog. The
 * listener must be registered before the layout is set, or the fields would stay null. The nested
 * ForgetPasswordIntentBuilder makes the Intent for this class from a Context or either kind of
 * Fragment, and chooses which component launches it for a result.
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
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgetPasswordActivity_
        extends ForgetPasswordActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current static notifier so the registration below lands on it,
        // and keeps the one in place so it can be put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the previous notifier is restored; the override below then notifies
        // viewNotifier, which runs onViewChanged on this activity.
        setContentView(cn.britenor.android.youban.R.layout.activity_forget_password);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content changes, so onViewChanged re-runs and the fields
     * and click listeners follow whatever layout is currently shown.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Entry points for opening this screen; the Fragment overloads let a result come back to that
     * fragment rather than to its activity.
     */
    public static ForgetPasswordIntentBuilder intentBuilder(Context context) {
        return new ForgetPasswordIntentBuilder(context);
    }

    public static ForgetPasswordIntentBuilder intentBuilder(Fragment fragment) {
        return new ForgetPasswordIntentBuilder(fragment);
    }

    public static ForgetPasswordIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ForgetPasswordIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the first back press (repeat count 0) turned into
        // onBackPressed here; the event still goes on to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the layout; the null checks below then skip
        // attaching that listener.
        passwordInput = ((EditText) hasViews.findViewById(cn.britenor.android.youban.R.id.et_password));
        verifyButton = ((TextView) hasViews.findViewById(cn.britenor.android.youban.R.id.tv_verify));
        phoneInput = ((EditText) hasViews.findViewById(cn.britenor.android.youban.R.id.et_phone));
        verifyCodeInput = ((EditText) hasViews.findViewById(cn.britenor.android.youban.R.id.et_identify_code));
        View view = hasViews.findViewById(cn.britenor.android.youban.R.id.rl_back);
        if (view != null) {
            // The back area, the verify text and the submit button all share onButtonClick, which
            // tells them apart by the view passed in.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.onButtonClick(view);
                }
            });
        }
        if (verifyButton != null) {
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.onButtonClick(view);
                }
            });
        }
        view = hasViews.findViewById(cn.britenor.android.youban.R.id.btn_submit);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgetPasswordActivity_.this.onButtonClick(view);
                }
            });
        }
        // Called last, after every field above has been assigned.
        initProgressDialog();
    }

    public static class ForgetPasswordIntentBuilder
            extends ActivityIntentBuilder<ForgetPasswordIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ForgetPasswordIntentBuilder(Context context) {
            super(context, ForgetPasswordActivity_.class);
        }

        public ForgetPasswordIntentBuilder(Fragment fragment) {
            // The fragment's host activity supplies the Context for the Intent, so the fragment
            // has to be attached when the builder is made.
            super(fragment.getActivity(), ForgetPasswordActivity_.class);
            this.fragment = fragment;
        }

        public ForgetPasswordIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ForgetPasswordActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context. A plain Context cannot receive a result, so the last branch starts the
            // Intent without the request code. lastOptions is passed only from JELLY_BEAN on, or
            // through ActivityCompat.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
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
