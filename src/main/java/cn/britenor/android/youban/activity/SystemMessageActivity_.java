/*
 * Wires SystemMessageActivity to its layout and gives other screens a way to start it. onCreate
 * swaps in this activity's own OnViewChangedNotifier, registers the activity as a listener and
 * runs super.onCreate under it, then puts the previous notifier back before setting the layout.
 * Each setContentView overload then calls notifyViewChanged, which runs onViewChanged. That method
 * looks up the refresh layout and list, attaches the back and item click handlers, and calls
 * initProgressDialog. The static builder methods return an intent builder that can launch the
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
import android.widget.AdapterView;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMessageActivity_ extends SystemMessageActivity implements HasViews, OnViewChangedListener {
    /**
     * Notifier owned by this instance. Listeners registered while it is the current notifier are
     * called back each time a content view is set.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in registerListener go to this activity's notifier
        // rather than to whichever notifier was current. Restoring the previous notifier
        // afterwards leaves nested or later activities unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has returned. As a result, the view fields
        // stay null during the base class's onCreate and are filled in here.
        setContentView(R.layout.activity_system_message);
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

    public static SystemMessageActivity_.SystemMessageIntentBuilder builder(Context context) {
        return new SystemMessageActivity_.SystemMessageIntentBuilder(context);
    }

    public static SystemMessageActivity_.SystemMessageIntentBuilder builder(Fragment fragment) {
        return new SystemMessageActivity_.SystemMessageIntentBuilder(fragment);
    }

    public static SystemMessageActivity_.SystemMessageIntentBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new SystemMessageActivity_.SystemMessageIntentBuilder(supportFragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 there is no framework back handling, so a first, non-repeated press of the
        // back key is routed to onBackPressed here.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout. The null checks below skip
        // listener setup in that case.
        this.refreshLayout = (PullToRefreshLayout)hasViews.findViewById(R.id.prl_refresh);
        this.listView = (ListView)hasViews.findViewById(R.id.lv_system_message);
        View view = hasViews.findViewById(R.id.rl_back);
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SystemMessageActivity_.this.onBackClicked(view);
                }
            });
        }

        if(this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position reaches onItemClicked; the clicked view and the row id
                    // are dropped.
                    SystemMessageActivity_.this.onItemClicked(position);
                }
            });
        }

        // Runs after the view fields are assigned, so it can use them. It runs again on every
        // setContentView call.
        this.initProgressDialog();
    }

    public static class SystemMessageIntentBuilder extends ActivityIntentBuilder<SystemMessageActivity_.SystemMessageIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SystemMessageIntentBuilder(Context context) {
            super(context, SystemMessageActivity_.class);
        }

        public SystemMessageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SystemMessageActivity_.class);
            this.fragment = fragment;
        }

        public SystemMessageIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SystemMessageActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support Fragment, then platform Fragment, then an
         * Activity context, then any other Context. In the last two branches a non-Activity
         * context falls back to startActivity, so requestCode is dropped and no result comes back.
         */
        public void startForResult(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                // The startActivityForResult overload that takes an options Bundle exists only
                // from API 16, so older devices lose lastOptions.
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
