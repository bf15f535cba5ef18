/*
 * Starts and wires a screen that receives one AgentClubActivity, fills a row container and offers
 * back and on-sale buttons. Before the parent's onCreate, onCreate reads the agentClubActivity
 * parcelable into clubActivity, and then it sets the layout. The view-change callback binds the
 * row container, routes back and on-sale clicks to handleClick and finally calls
 * initProgressDialog. IntentBuilder starts the screen from a context or from either kind of
 * fragment. withClubActivity stores the activity under the key that injectExtras reads.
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
import android.widget.LinearLayout;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.entity.AgentClubActivity;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the agentClubActivity extra, binds the package row container, registers
 * the back and on-sale clicks and provides the intent builder.
 */
public final class AgentShelveSetActivityPriceActivity_
        extends AgentShelveSetActivityPriceActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Shared by injectExtras and withClubActivity, so the value the builder puts is the one read
     * back.
     */
    public static final String EXTRA_AGENT_CLUB_ACTIVITY = "agentClubActivity";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected while this instance's notifier is current and before super.onCreate,
        // so clubActivity is already set during the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the old notifier is back; the overrides still notify this
        // instance's notifier.
        setContentView(R.layout.activity_agentshelve_setactivityprice);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the parent call, so onViewChanged sees the newly set
        // hierarchy.
        super.setContentView(layoutResID);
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
     * One factory per caller kind; the builder's type fixes the launch path in startForResult.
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
        // A split check with the same effect: below SDK level 5 a first back press calls
        // onBackPressed, and super.onKeyDown runs for every key.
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
        // Only the row container is kept as a field; the two buttons are looked up just to attach
        // listeners.
        container = ((LinearLayout) hasViews.findViewById(R.id.ll_container));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentShelveSetActivityPriceActivity_.this.handleClick(view);
                }
            });
        }
        View view_tv_on_sale = hasViews.findViewById(R.id.tv_on_sale);
        if (view_tv_on_sale!= null) {
            view_tv_on_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentShelveSetActivityPriceActivity_.this.handleClick(view);
                }
            });
        }
        // Runs last, so loadPackages reads the injected activity and adds rows to the bound container.
        initProgressDialog();
    }

    private void injectExtras() {
        // getIntent returns the intent set at creation or the latest one passed to setIntent.
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a missing key, a field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_AGENT_CLUB_ACTIVITY)) {
                clubActivity = extras_.getParcelable(EXTRA_AGENT_CLUB_ACTIVITY);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent overwrites clubActivity only if it carries the key. The views are
        // not refreshed here.
        injectExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<AgentShelveSetActivityPriceActivity_.IntentBuilder>
    {

        /**
         * At most one of these is non-null, set by the matching constructor.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AgentShelveSetActivityPriceActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AgentShelveSetActivityPriceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentShelveSetActivityPriceActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment path passes no options.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can take the request code; ActivityCompat passes
                    // options where the platform supports them.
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

        /**
         * Returns this builder from the library's extra call so calls can chain, for example
         * intent(context).withClubActivity(a).start().
         */
        public AgentShelveSetActivityPriceActivity_.IntentBuilder withClubActivity(AgentClubActivity clubActivity) {
            return super.extra(EXTRA_AGENT_CLUB_ACTIVITY, clubActivity);
        }

    }

}
