/*
 * Subclass of ClubIncomeActivity that fills its injected views and routes four clickable areas to
 * onViewClicked after the layout is set, and supplies intent builders for starting it. onCreate
 * makes viewNotifier current while the parent's onCreate runs, then sets activity_club_income.
 * Each setContentView overload fires the notifier, which runs onViewChanged: the lookups, the
 * click wiring, and then initProgressDialog. The nested builder targets this class and chooses the
 * start call from a support fragment, a platform fragment, an activity or a plain context.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubIncomeActivity_
    extends ClubIncomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload, so view binding and initProgressDialog run again
     * whenever the content view is replaced.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is saved and put back at 399, so only registrations made
        // during this onCreate attach to viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so the views exist and
        // initProgressDialog has run before the first onResume loads balances.
        setContentView(R.layout.activity_club_income);
    }

    /**
     * The bundle is not used; this registers with the notifier that onCreate has just made
     * current.
     */
    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after super.setContentView so the lookups see the newly set views.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Each overload returns a new builder; the fragment variants let a result go back to that
     * fragment.
     */
    public static ClubIncomeActivity_ .ClubIncomeIntentBuilder_ buildIntent(Context context) {
        return new ClubIncomeActivity_ .ClubIncomeIntentBuilder_(context);
    }

    public static ClubIncomeActivity_ .ClubIncomeIntentBuilder_ buildIntent(Fragment fragment) {
        return new ClubIncomeActivity_ .ClubIncomeIntentBuilder_(fragment);
    }

    public static ClubIncomeActivity_ .ClubIncomeIntentBuilder_ buildIntent(android.support.v4.app.Fragment supportFragment) {
        return new ClubIncomeActivity_ .ClubIncomeIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5, where the back key does not call onBackPressed, is a first
        // non-repeated back press forwarded by hand; super always gets the event too.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        webView = ((WebView) hasViews.findViewById(R.id.wv_club_income));
        disableBalanceView = ((TextView) hasViews.findViewById(R.id.tv_disable_balance));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        balanceView = ((TextView) hasViews.findViewById(R.id.tv_balance));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // Each clickable area is wired only if present in the layout, so a layout without one does
        // not crash.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // All four areas share onViewClicked, which decides what to do by the clicked
                    // view's id.
                    ClubIncomeActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        View view_ll_enchashment = hasViews.findViewById(R.id.ll_enchashment);
        if (view_ll_enchashment!= null) {
            view_ll_enchashment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubIncomeActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        View view_ll_disable_balance = hasViews.findViewById(R.id.ll_disable_balance);
        if (view_ll_disable_balance!= null) {
            view_ll_disable_balance.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubIncomeActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        View view_ll_income_record = hasViews.findViewById(R.id.ll_income_record);
        if (view_ll_income_record!= null) {
            view_ll_income_record.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubIncomeActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        // Runs after all fields are set, because initProgressDialog sets up webView and titleView.
        initProgressDialog();
    }

    public static class ClubIncomeIntentBuilder_
        extends ActivityIntentBuilder<ClubIncomeActivity_ .ClubIncomeIntentBuilder_>
    {

        /**
         * Only the field matching the constructor used is set; startForResult checks the support
         * fragment first.
         */
        private Fragment activityFragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubIncomeIntentBuilder_(Context context) {
            super(context, ClubIncomeActivity_.class);
        }

        public ClubIncomeIntentBuilder_(Fragment fragment) {
            // getActivity supplies the context, so the fragment must be attached when the builder
            // is made.
            super(fragment.getActivity(), ClubIncomeActivity_.class);
            activityFragment = fragment;
        }

        public ClubIncomeIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubIncomeActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The result goes to whichever fragment or activity started it; the options bundle is
         * passed on JELLY_BEAN and later, where those overloads exist.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (activityFragment!= null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        activityFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        activityFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context goes through ActivityCompat, which handles the options
                    // per platform level; any other context cannot take a result, so requestCode
                    // is dropped.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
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
