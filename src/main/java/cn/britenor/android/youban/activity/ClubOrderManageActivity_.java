/*
 * Wires up the order-management screen at runtime: it injects the status extra, finds every
 * annotated view by id, attaches click listeners that call onTabClick and then runs the
 * after-views method. onCreate routes listener registration into this instance's notifier, and
 * each setContentView call fires that notifier, which in turn calls onViewChanged. A nested
 * builder creates intents for this class, optionally carrying the status extra, and starts them
 * from a context, a platform fragment or a support fragment.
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

public final class ClubOrderManageActivity_
    extends ClubOrderManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras and withStatus; it must match the key on the superclass's
     * annotated status field.
     */
    public final static String EXTRA_STATUS = "status";
    /**
     * Per-instance notifier that collects this activity as its view listener during onCreate.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier swap makes init_'s listener registration land in this instance's notifier, and
     * extras are read before super.onCreate runs. The previous notifier is restored before
     * setContentView, which then triggers onViewChanged and with it the whole view setup.
     */
    @Override    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_club_order_manage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Every setContentView overload notifies after inflating, so calling any of them again rebinds
     * the fields and reruns initProgressDialog, which sets up the pager again.
     */
    @Override    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building an intent to this screen from a context or from either kind of
     * fragment.
     */
    public static ClubOrderManageActivity_.ClubOrderManageIntentBuilder intentBuilder(Context context) {
        return new ClubOrderManageActivity_.ClubOrderManageIntentBuilder(context);
    }

    public static ClubOrderManageActivity_.ClubOrderManageIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubOrderManageActivity_.ClubOrderManageIntentBuilder(fragment);
    }

    public static ClubOrderManageActivity_.ClubOrderManageIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubOrderManageActivity_.ClubOrderManageIntentBuilder(supportFragment);
    }

    /**
     * Below SDK level 5, a first back press is turned into onBackPressed; on every level the key
     * then still reaches the superclass's onKeyDown, which has its own back handling.
     */
    @Override    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up each annotated field by its layout id and casts it to the declared type; an id
     * missing from the layout leaves that field null.
     */
    @Override    public void onViewChanged(HasViews hasViews) {
        goingonOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_goingon_order));
        finishedOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_finished_order));
        orderTabScroll = ((HorizontalScrollView) hasViews.findViewById(R.id.hsv_order_manage));
        goingonOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_goingon_order));
        closedOrderText = ((TextView) hasViews.findViewById(R.id.tv_closed_order));
        unpayOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_unpay_order));
        unverifyOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_unverify_order));
        unverifyOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_unverify_order));
        goingonOrderText = ((TextView) hasViews.findViewById(R.id.tv_goingon_order));
        unpayOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_unpay_order));
        finishedOrderText = ((TextView) hasViews.findViewById(R.id.tv_finished_order));
        closedOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_closed_order));
        refundOrderText = ((TextView) hasViews.findViewById(R.id.tv_refund_order));
        allOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_all_order));
        refundOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_refund_order));
        allOrderText = ((TextView) hasViews.findViewById(R.id.tv_all_order));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp_order_manage));
        refundOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_refund_order));
        unpayOrderText = ((TextView) hasViews.findViewById(R.id.tv_unpay_order));
        pagerTabStrip = ((PagerTabStrip) hasViews.findViewById(R.id.pts_order_manage));
        finishedOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_finished_order));
        allOrderIcon = ((ImageView) hasViews.findViewById(R.id.iv_all_order));
        unverifyOrderText = ((TextView) hasViews.findViewById(R.id.tv_unverify_order));
        closedOrderLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_closed_order));
        // The back and search views have no fields, so they are looked up only to attach
        // listeners.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        View view_rl_search = hasViews.findViewById(R.id.rl_search);
        // Listeners are attached only to views that were found. Every one passes the clicked view
        // to onTabClick, which tells them apart by id.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (view_rl_search!= null) {
            view_rl_search.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (allOrderLayout!= null) {
            allOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (unpayOrderLayout!= null) {
            unpayOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (unverifyOrderLayout!= null) {
            unverifyOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (goingonOrderLayout!= null) {
            goingonOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (finishedOrderLayout!= null) {
            finishedOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (closedOrderLayout!= null) {
            closedOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        if (refundOrderLayout!= null) {
            refundOrderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override                public void onClick(View view) {
                    ClubOrderManageActivity_.this.onTabClick(view);
                }
            }
            );
        }
        // Called last so the after-views method sees every field already assigned.
        initProgressDialog();
    }

    /**
     * A missing bundle or key leaves status unchanged, and status is null on first creation.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_STATUS)) {
                status = extras_.getString(EXTRA_STATUS);
            }
        }
    }

    /**
     * Rereads status from a replacement intent; only the field changes, and nothing here reselects
     * the page.
     */
    @Override    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Fluent builder; extras added through it go into the intent that start or startForResult
     * launches.
     */
    public static class ClubOrderManageIntentBuilder
        extends ActivityIntentBuilder<ClubOrderManageActivity_.ClubOrderManageIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public ClubOrderManageIntentBuilder(Context context) {
            super(context, ClubOrderManageActivity_.class);
        }

        /**
         * The fragment's activity becomes the launch context, and the fragment itself is kept so a
         * result can be delivered to it.
         */
        public ClubOrderManageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubOrderManageActivity_.class);
            fragment_ = fragment;
        }

        public ClubOrderManageIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubOrderManageActivity_.class);
            supportFragment_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then platform fragment, then an
         * Activity context. Launch options are passed only where the API level supports them.
         */
        @Override        public void startForResult(int requestCode) {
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
         * Sets the status extra that setupPager matches against its two literal strings.
         */
        public ClubOrderManageActivity_.ClubOrderManageIntentBuilder withStatus(String status) {
            return super.extra("status", status);
        }

    }

}
