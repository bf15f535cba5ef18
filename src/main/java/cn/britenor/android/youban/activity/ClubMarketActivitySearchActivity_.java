/*
 * Subclass that does the wiring the annotations on ClubMarketActivitySearchActivity ask for: it
 * reads the activity_type extra, looks up the three views, attaches the back, search and row-click
 * listeners, and then calls the views-ready method. onCreate injects extras before super.onCreate,
 * then sets the layout, and each setContentView override fires the notifier so onViewChanged runs
 * against the new views. Extras are read again whenever setIntent replaces the intent.
 * IntentBuilder starts this screen from a context, a framework fragment or a support fragment,
 * with the activity type as an optional extra.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMarketActivitySearchActivity_
        extends ClubMarketActivitySearchActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder and injectExtras_; it matches the extra name on the parent's
     * activityType field.
     */
    public final static String EXTRA_ACTIVITY_TYPE = "activity_type";
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands on it, then
        // restores the previous notifier before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged once the hierarchy exists.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubMarketActivitySearchActivity_.IntentBuilder intentFor(Context context) {
        return new ClubMarketActivitySearchActivity_.IntentBuilder(context);
    }

    public static ClubMarketActivitySearchActivity_.IntentBuilder intentFor(Fragment fragment) {
        return new ClubMarketActivitySearchActivity_.IntentBuilder(fragment);
    }

    public static ClubMarketActivitySearchActivity_.IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new ClubMarketActivitySearchActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 a first back press is also routed to onBackPressed; on newer levels
        // only the superclass handles the key.
        if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchInput = ((EditText) hasViews.findViewById(R.id.et_search));
        resultList = ((ListView) hasViews.findViewById(R.id.lv_search));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubMarketActivitySearchActivity_.this.onButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubMarketActivitySearchActivity_.this.onButtonClick(view);
                    }

                }
                );
            }
        }
        if (resultList!= null) {
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ClubMarketActivitySearchActivity_.this.openDetail(position);
                }

            }
            );
        }
        initProgressDialog();
    }

    private void injectExtras_() {
        // Leaves activityType unchanged when there are no extras or the key is missing, so it
        // keeps its default 0.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_ACTIVITY_TYPE)) {
                activityType = extras_.getInt(EXTRA_ACTIVITY_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ClubMarketActivitySearchActivity_.IntentBuilder>
    {

        /**
         * At most one of these is set, by whichever constructor was used; startForResult checks
         * them in order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, ClubMarketActivitySearchActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivitySearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivitySearchActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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

        /**
         * Stores the value under the same key injectExtras_ reads.
         */
        public ClubMarketActivitySearchActivity_.IntentBuilder withActivityType(int activity_type) {
            return super.extra(EXTRA_ACTIVITY_TYPE, activity_type);
        }

    }

}
