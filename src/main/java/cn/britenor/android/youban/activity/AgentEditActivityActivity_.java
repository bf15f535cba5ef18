/*
 * Drives the edit screen for one agent activity. Before super.onCreate runs, onCreate swaps in
 * this instance's view-change notifier, registers the activity as a listener and reads the
 * parcelable extra into activityData. setContentView then inflates the layout and notifies, which
 * makes onViewChanged look up the cover, title, count and price views, attach handleClick to the
 * back and save buttons and call initProgressDialog. IntentBuilder starts this screen from a
 * context, a platform fragment or a support fragment. setIntent re-reads the extra from a
 * replacement intent.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the edited activity, binds its figures and wires the back and save
 * clicks of AgentEditActivityActivity.
 */
public final class AgentEditActivityActivity_
    extends AgentEditActivityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The launching intent must carry this key for injectExtras to fill activityData; an intent
     * without it leaves the field untouched.
     */
    public final static String EXTRA_AGENT_ACTIVITY_OR_SEARCH = "agentActivityOrSearch";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, views created during it report to this instance. Whatever
        // notifier was current before is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the restore still reaches onViewChanged, because the setContentView
        // overrides below notify this instance's own notifier directly.
        setContentView(R.layout.activity_agent_edit_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView form ends with a notify, so the views are looked up again whatever
        // layout or view is set.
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
     * There is one entry point per kind of caller. The builder remembers a fragment so that a
     * result goes back to it.
     */
    public static AgentEditActivityActivity_.IntentBuilder intent(Context context) {
        return new AgentEditActivityActivity_.IntentBuilder(context);
    }

    public static AgentEditActivityActivity_.IntentBuilder intent(Fragment fragment) {
        return new AgentEditActivityActivity_.IntentBuilder(fragment);
    }

    public static AgentEditActivityActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new AgentEditActivityActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first, non-repeated back press is sent to onBackPressed. The key
        // is then passed to the superclass in every case.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null if the layout lacks the id. The fields are assigned either way,
        // while click listeners are set only on views that exist.
        coverView = ((SimpleDraweeView) hasViews.findViewById(R.id.coverView));
        titleView = ((TextView) hasViews.findViewById(R.id.titleView));
        leftCountView = ((TextView) hasViews.findViewById(R.id.leftCountView));
        countView = ((TextView) hasViews.findViewById(R.id.countView));
        retailPriceView = ((TextView) hasViews.findViewById(R.id.retailPriceView));
        activityPriceView = ((TextView) hasViews.findViewById(R.id.activityPriceView));
        savingView = ((TextView) hasViews.findViewById(R.id.savingView));
        // One local view variable is reused for both buttons, and both clicks go to the same
        // handleClick.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AgentEditActivityActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_save);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AgentEditActivityActivity_.this.handleClick(view);
                }

            }
            );
        }
        // Runs after binding, because bindData fills the views from activityData.
        initProgressDialog();
    }

    /**
     * Extras are read before super.onCreate, so activityData is set when the views bind.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_AGENT_ACTIVITY_OR_SEARCH)) {
                activityData = extras_.getParcelable(EXTRA_AGENT_ACTIVITY_OR_SEARCH);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extra is refreshed; the bound views are not filled again here.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AgentEditActivityActivity_.IntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor. startForResult uses it to pick
         * who starts the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AgentEditActivityActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AgentEditActivityActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentEditActivityActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment path passes no options, so lastOptions is dropped there.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A plain context cannot get a result back, so it starts the activity without
                    // the request code.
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
