/*
 * Adds the AndroidAnnotations wiring to ClubMarketActivity. onCreate makes this instance's
 * notifier the current one, registers the activity as its listener and reads the activity_type
 * extra, then runs the parent onCreate and sets the club market layout. Each setContentView
 * overload fires the notifier, and onViewChanged then fills the parent's view fields, attaches the
 * click and item-click handlers, and calls initProgressDialog. The static intent methods return an
 * IntentBuilder that targets this class and can start it from a Context, a framework Fragment or a
 * support Fragment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the activity_type extra, binds the filter bar, sort tabs and market list,
 * registers the click and item-click handlers and provides the intent builder.
 */
public final class ClubMarketActivity_
        extends ClubMarketActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras and IntentBuilder.withActivityType, so the value the builder
     * writes is the one read back here.
     */
    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    /**
     * Each instance owns its notifier, and it is only fired from the setContentView overloads
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. Swapping in this instance's
        // notifier makes the registerOnViewChangedListener call in init_ attach to it. The old
        // notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs with activityType already injected.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored, yet it still reaches onViewChanged, because
        // the overrides notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_club_market);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById see the freshly inflated views.
        // Each later call rebinds every field and handler and runs initProgressDialog again.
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
     * Entry points for opening this screen. Chain withActivityType on the builder, then call start
     * or startForResult.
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
        // Only on SDK versions below 5 is the back key routed to onBackPressed by hand, and only
        // on the first press, not on key repeats. The event always goes on to super afterwards.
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
        // Each lookup casts with no check. An id missing from the layout leaves its field null,
        // and a view of another class throws ClassCastException.
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        // The list field is the view that @ItemClick(R.id.lv_club_market) names.
        listView = ((ListView) hasViews.findViewById(R.id.lv_club_market));
        conditionBar = ((LinearLayout) hasViews.findViewById(R.id.conditionBar));
        activityTypeBar = ((LinearLayout) hasViews.findViewById(R.id.activityTypeBar));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        typeText = ((TextView) hasViews.findViewById(R.id.typeText));
        conditionArrow = ((ImageView) hasViews.findViewById(R.id.conditionArrow));
        newGoodsText = ((TextView) hasViews.findViewById(R.id.newGoodsText));
        profitsText = ((TextView) hasViews.findViewById(R.id.profitsText));
        newGoodsArrow = ((ImageView) hasViews.findViewById(R.id.newGoodsArrow));
        profitsArrow = ((ImageView) hasViews.findViewById(R.id.profitsArrow));
        // The five ids share onViewClicked, which switches on the view id.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // A click listener is attached only when the id exists in the inflated layout, so a layout
        // without one of these ids does not fail here.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubMarketActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_rl_search = hasViews.findViewById(R.id.rl_search);
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubMarketActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_ll_select_by_condition = hasViews.findViewById(R.id.ll_select_by_condition);
        if (view_ll_select_by_condition!= null) {
            view_ll_select_by_condition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubMarketActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_ll_club_new_goods_up = hasViews.findViewById(R.id.ll_club_new_goods_up);
        if (view_ll_club_new_goods_up!= null) {
            view_ll_club_new_goods_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubMarketActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_ll_club_profits = hasViews.findViewById(R.id.ll_club_profits);
        if (view_ll_club_profits!= null) {
            view_ll_club_profits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubMarketActivity_.this.onViewClicked(view);
                }
            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position of the tapped row is passed, not the row id.
                    ClubMarketActivity_.this.openMarketDetail(position);
                }
            });
        }
        // Runs after the fields are bound; the extra was injected in init_, before super.onCreate.
        initProgressDialog();
    }

    private void injectExtras() {
        // Reads whatever intent getIntent returns now. Because setIntent calls this again, a
        // replaced intent also updates activityType.
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a missing key, a field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_ACTIVITY_TYPE)) {
                // Bundle.getInt returns 0 when the stored value is not an int. containsKey only
                // tells whether the key is present.
                activityType = extras_.getInt(EXTRA_ACTIVITY_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the extra is refreshed here. The views and handlers are not bound again.
        injectExtras();
    }

    /**
     * Remembers which caller created it, so that startForResult sends the result back to that same
     * caller.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubMarketActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubMarketActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the intent's context, so the fragment has to be
            // attached when this is called.
            super(fragment.getActivity(), ClubMarketActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The caller is chosen in this order: support fragment, then framework fragment, then
            // the context. lastOptions is dropped in the support-fragment call, and below
            // JELLY_BEAN the framework calls drop it too. A context that is not an Activity cannot
            // get a result, so it falls back to a plain startActivity and requestCode is ignored.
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

        public ClubMarketActivity_.IntentBuilder withActivityType(int activityType) {
            // For example, intent(ctx).withActivityType(2).start() stores 2 under activity_type,
            // and injectExtras then assigns 2 to activityType.
            return super.extra(EXTRA_ACTIVITY_TYPE, activityType);
        }

    }

}
