/*
 * Connects the detail screen to its launching Intent and layout. During onCreate it copies the
 * clubMarket and position extras into the parent's fields. Once the content view is set, it looks
 * up the views, attaches the shared onClick handler and calls initProgressDialog. The view
 * notifier is swapped in only around super.onCreate, so this activity is registered as its
 * listener, and every setContentView overload fires the notifier. A nested builder produces the
 * Intent that starts this screen from a context, a framework fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.entity.ClubMarket;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMarketActivityDetailActivity_ extends ClubMarketActivityDetailActivity
    implements HasViews, OnViewChangedListener
{

    public final static String EXTRA_CLUB_MARKET = "clubMarket";
    public final static String EXTRA_POSITION = "position";
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerListener register this activity on viewNotifier_; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This call triggers onViewChanged and therefore initProgressDialog. Extras were already
        // injected before super.onCreate, so clubMarket is set by then.
        setContentView(R.layout.activity_clubmarket_activity_detail);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has installed the layout, so findViewById in onViewChanged can
        // see the new views.
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    public static ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder intentBuilder(Context context) {
        return new ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder(context);
    }

    public static ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder(fragment);
    }

    public static ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists only from API level 5. On older levels a first, non-repeated back
        // key press calls it here, then the normal key handling still runs.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids differ from the field names; for example, webView is looked up by
        // webView_activity_detail.
        webView = ((WebView) hasViews.findViewById(R.id.webView_activity_detail));
        purchaseText = ((TextView) hasViews.findViewById(R.id.tv_purchase));
        parentLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_parent));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressbar));
        cancelPurchaseText = ((TextView) hasViews.findViewById(R.id.tv_cancel_purchase));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // A click listener is attached only when the view exists in the current layout, and every
        // one of them forwards to the parent's onClick.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMarketActivityDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (purchaseText!= null) {
            purchaseText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMarketActivityDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (cancelPurchaseText!= null) {
            cancelPurchaseText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMarketActivityDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        // Called last, so every view field is assigned before the parent reads them.
        initProgressDialog();
    }

    /**
     * A missing bundle or missing key leaves the corresponding field at its previous value;
     * position therefore stays 0 if it was never supplied.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_CLUB_MARKET)) {
                clubMarket = ((ClubMarket)(extras_.getParcelable(EXTRA_CLUB_MARKET)));
            }
            if (extras_.containsKey(EXTRA_POSITION)) {
                position = extras_.getInt(EXTRA_POSITION);
            }
        }
    }

    /**
     * Re-reads the extras when the Intent is replaced, but the views and web page are not
     * refreshed by this call.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds the Intent that starts this screen. The fragment it was created from decides how a
     * result is requested in startForResult.
     */
    public static class ClubMarketActivityIntentBuilder
        extends ActivityIntentBuilder<ClubMarketActivityDetailActivity_.ClubMarketActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubMarketActivityIntentBuilder(Context context) {
            super(context, ClubMarketActivityDetailActivity_.class);
        }

        public ClubMarketActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivityDetailActivity_.class);
            this.fragment = fragment;
        }

        public ClubMarketActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubMarketActivityDetailActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The order of precedence is support fragment, then framework fragment, then Activity,
         * then plain context. A plain context cannot receive a result, so it just starts the
         * screen. The JELLY_BEAN checks guard the overloads that take an options bundle.
         */
        @Override
        public void startForResult(int requestCode) {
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

        /**
         * Stores the item as the clubMarket extra; injectExtras reads it back with getParcelable.
         */
        public ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder clubMarket(ClubMarket clubMarket) {
            return super.extra(EXTRA_CLUB_MARKET, clubMarket);
        }

        /**
         * Stores the list position that later comes back in Distribution events.
         */
        public ClubMarketActivityDetailActivity_ .ClubMarketActivityIntentBuilder position(int position) {
            return super.extra(EXTRA_POSITION, position);
        }

    }

}
