/*
 * Binds the phone and password fields and three click targets of LoginActivity, and supplies
 * helpers for launching it. onCreate registers this object on a private view-change notifier and
 * then loads activity_login. Each setContentView variant fires the notifier, so onViewChanged
 * assigns the two fields, sends the login, register and forgot-password clicks to onButtonClick,
 * and then calls initialize. The nested LoginIntentBuilder builds Intents for this class from a
 * Context or a Fragment and picks how a launch that returns a result is made.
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
        extends LoginActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs viewNotifier as the current notifier for the registration below, and restores
        // the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout here fires onViewChanged, which ends with initialize, so the session
        // check runs once the fields exist.
        setContentView(cn.britenor.android.youban.R.layout.activity_login);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content changes, so a replaced layout is bound again.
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
     * The Fragment overloads keep the fragment so that a result returns to it.
     */
    public static LoginIntentBuilder intentBuilder(Context context) {
        return new LoginIntentBuilder(context);
    }

    public static LoginIntentBuilder intentBuilder(Fragment fragment) {
        return new LoginIntentBuilder(fragment);
    }

    public static LoginIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new LoginIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 a first back press calls onBackPressed. super then applies
        // LoginActivity's own back handling, which finishes the activity.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids are et_phone and et_password; a missing id leaves the field null.
        phoneInput = ((EditText) hasViews.findViewById(cn.britenor.android.youban.R.id.et_phone));
        passwordInput = ((EditText) hasViews.findViewById(cn.britenor.android.youban.R.id.et_password));
        // The three click targets share onButtonClick, which switches on the view id; a view
        // absent from the layout gets no listener.
        View view = hasViews.findViewById(cn.britenor.android.youban.R.id.btn_login);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onButtonClick(view);
                }
            });
        }
        view = hasViews.findViewById(cn.britenor.android.youban.R.id.ll_register);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onButtonClick(view);
                }
            });
        }
        view = hasViews.findViewById(cn.britenor.android.youban.R.id.tv_forget_password);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onButtonClick(view);
                }
            });
        }
        // Called after all bindings, since initialize fills phoneInput and may start the next
        // screen.
        initialize();
    }

    public static class LoginIntentBuilder
            extends ActivityIntentBuilder<LoginIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LoginIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        public LoginIntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the Intent's Context.
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragment = fragment;
        }

        public LoginIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The order is support fragment, platform fragment, Activity context, then any other
            // Context. That last case can only start the Intent, so it drops requestCode.
            // lastOptions is passed from JELLY_BEAN on, or through ActivityCompat.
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
