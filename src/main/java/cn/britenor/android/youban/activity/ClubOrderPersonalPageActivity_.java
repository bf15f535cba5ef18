/*
 * Adds the AndroidAnnotations wiring to ClubOrderPersonalPageActivity. onCreate makes this
 * instance's notifier current, registers the activity as its listener and reads the int userId
 * extra, then runs the parent onCreate and sets the personal page layout. Setting the layout fires
 * onViewChanged, which binds webView and progressBar, attaches the back click and calls
 * initProgressDialog. The static intent methods return an IntentBuilder whose withUserId writes
 * the same key that injectExtras reads.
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
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the userId extra, binds the web view and its progress bar, registers the
 * back click and provides the intent builder.
 */
public final class ClubOrderPersonalPageActivity_
        extends ClubOrderPersonalPageActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * One key is used by both the builder's withUserId and injectExtras, so the two cannot drift
     * apart.
     */
    public static final String EXTRA_USER_ID = "userId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the listener registration in init_ attach to this instance's
        // notifier. The old one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the old notifier is restored. It still reaches onViewChanged through
        // onViewChangedNotifier_.
        setContentView(R.layout.activity_club_order_personal_page);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after inflation lets findViewById find the views. A second setContentView rebinds
        // everything and runs initProgressDialog again.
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
     * Entry points for opening this page. Chain withUserId, then call start or startForResult.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, the first back press, not its repeats, is passed to onBackPressed by hand.
        // super still receives the event.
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
        // The ids here are webView and progressBar, matched by case. A missing id leaves its field
        // null.
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubOrderPersonalPageActivity_.this.onBackClick(view);
                }
            });
        }
        // Runs last, so loadPage finds webView bound and userId injected.
        initProgressDialog();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a missing key, a field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_USER_ID)) {
                // Bundle.getInt returns 0 when the value stored under the key is not an int.
                userId = extras_.getInt(EXTRA_USER_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only userId is refreshed. The page already loaded is not reloaded by this call.
        injectExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubOrderPersonalPageActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubOrderPersonalPageActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubOrderPersonalPageActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubOrderPersonalPageActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes first to a support fragment, then to a framework fragment, then to
            // an Activity context. lastOptions is dropped for the support fragment and below
            // JELLY_BEAN. A context that is not an Activity falls back to startActivity without a
            // result.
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

        public ClubOrderPersonalPageActivity_.IntentBuilder withUserId(int userId) {
            // For example, intent(ctx).withUserId(42).start() stores 42 under userId, and
            // injectExtras then assigns 42 to the userId field before the views are bound.
            return super.extra(EXTRA_USER_ID, userId);
        }

    }

}
