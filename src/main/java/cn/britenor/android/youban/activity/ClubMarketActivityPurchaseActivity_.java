/*
 * Extends the purchase screen with the view binding, extra injection and intent building that the
 * base class's annotations ask for. onCreate registers this instance as a view-change listener and
 * copies the clubMarket and position extras into the inherited fields. It then sets the layout.
 * Every setContentView variant fires onViewChanged, which looks up container, wires both click
 * targets to onViewClicked and finally calls initProgressDialog. The nested builder packs the same
 * extras into an intent and starts this class from a context, a platform fragment or a support
 * fragment.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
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
import cn.britenor.android.youban.entity.ClubMarket;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMarketActivityPurchaseActivity_
    extends ClubMarketActivityPurchaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys match the strings that injectExtras_ reads and the builder writes.
     */
    public final static String EXTRA_CLUB_MARKET = "clubMarket";
    public final static String EXTRA_POSITION = "position";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ attach to it.
        // The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the layout is set, so clubMarket is already filled when
        // onViewChanged starts the package request.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier swap is what triggers onViewChanged on this
        // instance.
        setContentView(R.layout.activity_clubmarket_activity_purchase);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call, not only the first, re-runs onViewChanged, which rebinds the views and calls
        // initProgressDialog again.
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

    public static ClubMarketActivityPurchaseActivityIntentBuilder intent(Context context) {
        return new ClubMarketActivityPurchaseActivityIntentBuilder(context);
    }

    public static ClubMarketActivityPurchaseActivityIntentBuilder intent(android.app.Fragment fragment) {
        return new ClubMarketActivityPurchaseActivityIntentBuilder(fragment);
    }

    public static ClubMarketActivityPurchaseActivityIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubMarketActivityPurchaseActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first, non-repeated Back press is turned into onBackPressed. The event is
        // then still passed on to the default handling.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
            {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // container is assigned from the lookup unchecked, while the two click targets are wired
        // only when their lookup finds a view.
        container = ((LinearLayout) hasViews.findViewById(R.id.ll_container));
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubMarketActivityPurchaseActivity_ .this.onViewClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_purchase);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubMarketActivityPurchaseActivity_ .this.onViewClicked(view);
                    }

                }
                );
            }
        }
        // Runs last, so container and both click listeners are in place before loading starts.
        initProgressDialog();
    }

    private void injectExtras_() {
        // Missing extras, or no extras at all, leave the fields untouched, so on a first start
        // clubMarket stays null and position stays 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("clubMarket")) {
                clubMarket = ((ClubMarket) extras_.getParcelable("clubMarket"));
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the injected values, but only for the keys it contains.
        injectExtras_();
    }

    public static class ClubMarketActivityPurchaseActivityIntentBuilder
        extends ActivityIntentBuilder<ClubMarketActivityPurchaseActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public ClubMarketActivityPurchaseActivityIntentBuilder(Context context) {
            super(context, ClubMarketActivityPurchaseActivity_.class);
        }

        /**
         * Stored under the key that injectExtras_ reads back with getParcelable.
         */
        public ClubMarketActivityPurchaseActivityIntentBuilder setClubMarket(ClubMarket clubMarket) {
            return super.extra("clubMarket", clubMarket);
        }

        public ClubMarketActivityPurchaseActivityIntentBuilder setPosition(int position) {
            return super.extra("position", position);
        }

        public ClubMarketActivityPurchaseActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivityPurchaseActivity_.class);
            supportFragment = fragment;
        }

        public ClubMarketActivityPurchaseActivityIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivityPurchaseActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The starting target is checked in order: support fragment first, then platform
            // fragment, then the context. The options argument is passed only where the API level
            // or ActivityCompat supports it.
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
                    // A context that is not an Activity cannot receive a result, so it starts the
                    // intent plainly and requestCode is not used.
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
