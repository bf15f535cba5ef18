/*
 * Gives ActivitySearchActivity the extra reading, view binding and launch helpers its annotations
 * ask for. onCreate reads the "type" extra before the parent's onCreate runs, then sets the
 * layout. Each setContentView overload fires onViewChanged, which fills the refresh layout, search
 * box and both list fields, and sends the back and search rows to onViewClick. setIntent reads the
 * extra again whenever a new Intent replaces the current one. IntentBuilder starts the screen from
 * a Context or either kind of Fragment.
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
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the search type, binds the search box, the two result lists and the
 * refresh layout, and wires the back and search clicks of ActivitySearchActivity.
 */
public final class ActivitySearchActivity_
    extends ActivitySearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key of the int search type. No typed setter is defined below, so a caller puts it on the
     * builder's Intent under this key.
     */
    public final static String EXTRA_TYPE = "type";
    /**
     * Owned by this activity; listeners registered in init_ go to it while it is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current during init_ and super.onCreate, and the old one comes back
        // before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below, so binding always
        // follows inflation.
        setContentView(R.layout.activity_activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so type is set by the time the parent's onCreate and
        // initProgressDialog run.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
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
     * Static entry points; each returns a builder bound to its caller.
     */
    public static ActivitySearchActivity_.IntentBuilder intentBuilder(Context context) {
        return new ActivitySearchActivity_.IntentBuilder(context);
    }

    public static ActivitySearchActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ActivitySearchActivity_.IntentBuilder(fragment);
    }

    public static ActivitySearchActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ActivitySearchActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is passed to onBackPressed here, on the first press only
        // (repeat count 0).
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id this layout lacks, and such a field stays null.
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        searchEdit = ((EditText) hasViews.findViewById(R.id.searchEdit));
        clubListView = ((ListView) hasViews.findViewById(R.id.clubListView));
        agentListView = ((ListView) hasViews.findViewById(R.id.agentListView));
        // One variable is reused for each clickable row. Both rows pass the tapped view to
        // onViewClick, so one method serves back and search.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivitySearchActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // A layout without rl_search gets no search handler, and searching can't start from a tap.
        view = hasViews.findViewById(R.id.rl_search);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivitySearchActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Runs last: it registers for events and sets the list and refresh listeners on the
        // fields bound above.
        initProgressDialog();
    }

    /**
     * Without the extra, type keeps its value (0 on first launch), and searching does nothing.
     */
    private void injectExtras() {
        // getExtras is null when the screen is started with no extras; type then keeps its value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                type = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the Intent doesn't rerun onCreate, so the extra is read again here. Only the
        // field changes; nothing here reloads results.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds the Intent for ActivitySearchActivity_ and remembers which fragment, if any, should
     * get a result.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ActivitySearchActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ActivitySearchActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ActivitySearchActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySearchActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then the context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes lastOptions exists only from Jelly Bean (API 16).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can get a result. Any other context just starts the
                    // screen, and requestCode is lost.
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
