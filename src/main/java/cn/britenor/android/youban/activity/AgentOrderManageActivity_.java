/*
 * Subclass whose launch intents start this screen: it reads the "status" extra, looks up the
 * layout's views, attaches click listeners and then calls the parent's initProgressDialog. The
 * order in onCreate matters: init_ reads extras and registers for view changes, then
 * setContentView fires viewChangedNotifier_, whose onViewChanged binds views and only afterwards
 * starts pager setup, so setupPager sees both status and bound views. OrderManageIntentBuilder
 * builds launch intents from a Context or from either kind of Fragment, carries the status extra
 * and routes results back to the fragment that asked.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews lets the notifier look up views through this activity, and OnViewChangedListener makes
 * it receive its own view-change callback.
 */
public final class AgentOrderManageActivity_
    extends AgentOrderManageActivity
    implements HasViews, OnViewChangedListener
{

    public final static String EXTRA_STATUS = "status";
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for init_ and super.onCreate, so the listener
        // registered in init_ lands on viewChangedNotifier_; the previous notifier is restored
        // afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view after super.onCreate triggers onViewChanged, which binds views
        // and starts pager setup; until this call every view field is null.
        setContentView(R.layout.activity_agent_order_manage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here, ahead of setContentView, makes status ready by the time setupPager
        // checks it.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view overload notifies, so replacing the content view binds the fields
        // again and runs setupPager again.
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

    /**
     * Starts a builder for a launch from a Context; the Fragment overloads also keep the fragment
     * so startForResult can deliver the result to it.
     */
    public static AgentOrderManageActivity_.OrderManageIntentBuilder intentFor(Context context) {
        return new AgentOrderManageActivity_.OrderManageIntentBuilder(context);
    }

    public static AgentOrderManageActivity_.OrderManageIntentBuilder intentFor(Fragment fragment) {
        return new AgentOrderManageActivity_.OrderManageIntentBuilder(fragment);
    }

    public static AgentOrderManageActivity_.OrderManageIntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new AgentOrderManageActivity_.OrderManageIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the first back press (repeat count 0) is turned into onBackPressed; in every
        // case the parent's onKeyDown still runs, and it handles back itself.
        if (SdkVersionHelper.getSdkInt()< 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id; an id absent from the layout leaves its field null.
        unverifyOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_unverify_order));
        pagerTabStrip = ((PagerTabStrip) hasViews.findViewById(R.id.pts_order_manage));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp_order_manage));
        unverifyOrderText = ((TextView) hasViews.findViewById(R.id.tv_unverify_order));
        goingonOrderText = ((TextView) hasViews.findViewById(R.id.tv_goingon_order));
        refundOrderText = ((TextView) hasViews.findViewById(R.id.tv_refund_order));
        closedOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_closed_order));
        goingonOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_goingon_order));
        unpayOrderText = ((TextView) hasViews.findViewById(R.id.tv_unpay_order));
        unpayOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_unpay_order));
        refundOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_refund_order));
        unpayOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_unpay_order));
        closedOrderText = ((TextView) hasViews.findViewById(R.id.tv_closed_order));
        finishedOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_finished_order));
        finishedOrderText = ((TextView) hasViews.findViewById(R.id.tv_finished_order));
        refundOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_refund_order));
        allOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_all_order));
        closedOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_closed_order));
        finishedOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_finished_order));
        goingonOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_goingon_order));
        unverifyOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_unverify_order));
        allOrderText = ((TextView) hasViews.findViewById(R.id.tv_all_order));
        allOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_all_order));
        scrollView = ((HorizontalScrollView) hasViews.findViewById(R.id.hsv_order_manage));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // The null checks skip the listener for an id the layout lacks, so a missing view gets no
        // click handling instead of a crash.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        View view_rl_search = hasViews.findViewById(R.id.rl_search);
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        // Tab layouts are checked through their just-bound fields; all click targets share
        // onOrderTabClick, which tells them apart by view id.
        if (allOrderLayout!= null) {
            allOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (unpayOrderLayout!= null) {
            unpayOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (unverifyOrderLayout!= null) {
            unverifyOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (goingonOrderLayout!= null) {
            goingonOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (finishedOrderLayout!= null) {
            finishedOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (closedOrderLayout!= null) {
            closedOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        if (refundOrderLayout!= null) {
            refundOrderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentOrderManageActivity_.this.onOrderTabClick(view);
                }

            }
            );
        }
        // Called last, once every field and listener is set, because setupPager measures the tab
        // layouts and uses the pager and scroll view.
        initProgressDialog();
    }

    private void injectExtras() {
        // With no extras or no "status" key, status keeps its current value, which is null on
        // first creation.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_STATUS)) {
                status = extras.getString(EXTRA_STATUS);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes status, but setupPager is not run again, so the page jump it
        // chose is not repeated.
        injectExtras();
    }

    public static class OrderManageIntentBuilder
        extends ActivityIntentBuilder<AgentOrderManageActivity_.OrderManageIntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null for a Context
         * launch.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OrderManageIntentBuilder(Context context) {
            super(context, AgentOrderManageActivity_.class);
        }

        public OrderManageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AgentOrderManageActivity_.class);
            this.fragment = fragment;
        }

        public OrderManageIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentOrderManageActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, framework fragment (options
            // passed only on Jelly Bean and later), an Activity context through ActivityCompat,
            // and otherwise a plain startActivity, where requestCode is unused and no result comes
            // back.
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

        public AgentOrderManageActivity_.OrderManageIntentBuilder withStatus(String status) {
            // Stores the value under EXTRA_STATUS, which injectExtras copies into status at
            // launch; setupPager acts only on its two known literals.
            return super.extra(EXTRA_STATUS, status);
        }

    }

}
