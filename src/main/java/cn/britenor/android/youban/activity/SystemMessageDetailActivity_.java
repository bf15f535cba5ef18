/*
 * Wires SystemMessageDetailActivity to its layout and fills its extras. During onCreate,
 * registerListener registers the activity for view-change callbacks and copies the "token" and
 * "infoId" extras into the base class fields. This happens before super.onCreate, so the fields
 * are set before any view work starts. Setting the layout then runs onViewChanged, which binds the
 * two TextViews and the WebView, attaches the back click handler and calls initProgressDialog,
 * which starts the detail request. The intent builder writes extras under the same two keys that
 * injectExtras reads back.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMessageDetailActivity_ extends SystemMessageDetailActivity implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static final String TOKEN_EXTRA = "token";

    public static final String INFO_ID_EXTRA = "infoId";


    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        // The base onCreate runs with the extras already injected, but before any view is bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged. That in turn reaches initProgressDialog,
        // which issues the network request.
        setContentView(R.layout.activity_system_message_detail);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder builder(Context context) {
        return new SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder(context);
    }

    public static SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder builder(Fragment fragment) {
        return new SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder(fragment);
    }

    public static SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder(supportFragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first press of the back key is routed to onBackPressed by
        // hand.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_time));
        contentView = ((WebView) hasViews.findViewById(R.id.web_view_content));
        // The back view is looked up but not stored; only its click listener keeps a path to
        // onBackClick.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackClick(view);
                }
            });
        }
        // Every setContentView call comes through here, so each one reapplies the WebView settings
        // and sends a fresh detail request.
        initProgressDialog();
    }

    private void injectExtras() {
        // With no extras at all, token stays null and infoId stays 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked separately, so a key missing from a new intent keeps the
            // previous value. For example, a setIntent carrying only "token" leaves infoId as it
            // was.
            if (extras_.containsKey("token")) {
                this.token = extras_.getString("token");
            }
            if (extras_.containsKey("infoId")) {
                this.infoId = extras_.getInt("infoId");
            }
        }
    }

    /**
     * Refreshes the fields from the new intent but does not reload the message. The views keep
     * showing the old detail until a new request is made.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class SystemMessageDetailIntentBuilder extends ActivityIntentBuilder<SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SystemMessageDetailIntentBuilder(Context context) {
            super(context, SystemMessageDetailActivity_.class);
        }

        public SystemMessageDetailIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SystemMessageDetailActivity_.class);
            this.fragment = fragment;
        }

        public SystemMessageDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SystemMessageDetailActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Launch order: support Fragment, platform Fragment, Activity context, then plain Context.
         * For a plain Context, startActivity is used and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    // The options Bundle overload needs API 16; below that, lastOptions is not
                    // passed.
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }

        /**
         * Stored as a String, which matches getString in injectExtras.
         */
        public SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder tokenExtra(String token) {
            return super.extra("token", token);
        }

        /**
         * Stored as an int, which matches getInt in injectExtras.
         */
        public SystemMessageDetailActivity_.SystemMessageDetailIntentBuilder infoIdExtra(int infoId) {
            return super.extra("infoId", infoId);
        }
    }
}
