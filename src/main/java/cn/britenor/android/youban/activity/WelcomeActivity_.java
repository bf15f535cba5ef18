/*
 * Wires WelcomeActivity to its layout and offers intent builders. onCreate registers the activity
 * with its own notifier while super.onCreate runs, restores the previous notifier, then sets the
 * layout. Each setContentView overload notifies listeners, and onViewChanged only calls
 * initProgressDialog, because no views or extras are bound. The builder methods launch the
 * activity from a Context, a platform Fragment or a support Fragment.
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

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_ extends WelcomeActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it calls onViewChanged after each content view is set.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in registerListener attaches to it. The
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        this.registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and so starts the permission check and
        // everything after it.
        this.setContentView(R.layout.activity_welcome);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.notifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.notifier.notifyViewChanged(this);
    }

    public static WelcomeActivity_.WelcomeIntentBuilder builder(Context context) {
        return new WelcomeActivity_.WelcomeIntentBuilder(context);
    }

    public static WelcomeActivity_.WelcomeIntentBuilder builder(Fragment fragment) {
        return new WelcomeActivity_.WelcomeIntentBuilder(fragment);
    }

    public static WelcomeActivity_.WelcomeIntentBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new WelcomeActivity_.WelcomeIntentBuilder(supportFragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, the first press of the back key is sent to onBackPressed.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        // Called on every setContentView call, so each call restarts the whole welcome sequence.
        this.initProgressDialog();
    }

    public static class WelcomeIntentBuilder extends ActivityIntentBuilder<WelcomeActivity_.WelcomeIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public WelcomeIntentBuilder(Context context) {
            super(context, WelcomeActivity_.class);
        }

        public WelcomeIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), WelcomeActivity_.class);
            this.fragment = fragment;
        }

        public WelcomeIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WelcomeActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Launch order: support Fragment, platform Fragment, Activity context, then any other
         * Context. A non-Activity context uses startActivity and drops requestCode.
         */
        public void startForResult(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                // The overload that takes lastOptions needs API 16; older versions start without
                // the options.
                if(Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if(this.context instanceof Activity) {
                Activity activity = (Activity)this.context;
                ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
            } else if(Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
