/*
 * Subclass of ClubFlowAnalysisActivity that binds its views and back-button click once a layout is
 * set, and supplies intent builders for starting it. onCreate makes this instance's notifier the
 * current one while the parent's onCreate runs, then sets the layout. Every setContentView
 * overload fires that notifier, which calls onViewChanged to fill webView and progressBar, wire
 * rl_back, and run initViews. The nested builder targets this class and picks how to start it:
 * from a support fragment, a platform fragment, an activity, or a plain context.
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
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubFlowAnalysisActivity_
    extends ClubFlowAnalysisActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; every setContentView overload fires it, so onViewChanged runs again
     * each time the content view is replaced.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back at the end;
        // while viewNotifier is current, registerListener and anything registered during
        // super.onCreate attach to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so fields filled in onViewChanged
        // are still null during the parent's onCreate.
        setContentView(R.layout.activity_club_flow_analysis);
    }

    /**
     * The bundle is not used; this registers with whichever notifier is current, which onCreate
     * has just made viewNotifier.
     */
    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after super.setContentView so the lookups in onViewChanged search the new view
        // hierarchy.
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

    public static ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_ buildIntent(Context context) {
        return new ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_(context);
    }

    public static ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_ buildIntent(Fragment fragment) {
        return new ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_(fragment);
    }

    public static ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_ buildIntent(android.support.v4.app.Fragment supportFragment) {
        return new ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on API levels below 5, where onBackPressed is not called for the back key, is a
        // first non-repeated back press routed to onBackPressed by hand; the event still goes to
        // super in every case.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, so these fields can be
        // null; a view of another type makes the cast throw ClassCastException.
        webView = ((WebView) hasViews.findViewById(R.id.web_view_detail));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressbar));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // The null check lets layouts without rl_back bind without crashing.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubFlowAnalysisActivity_.this.onClick(view);
                }

            }
            );
        }
        // Runs after all lookups, so initViews can use webView and progressBar.
        initViews();
    }

    public static class ClubFlowAnalysisIntentBuilder_
        extends ActivityIntentBuilder<ClubFlowAnalysisActivity_ .ClubFlowAnalysisIntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used;
         * startForResult checks them in order.
         */
        private Fragment activityFragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubFlowAnalysisIntentBuilder_(Context context) {
            super(context, ClubFlowAnalysisActivity_.class);
        }

        public ClubFlowAnalysisIntentBuilder_(Fragment fragment) {
            // getActivity supplies the context, so the fragment must be attached when the builder
            // is made.
            super(fragment.getActivity(), ClubFlowAnalysisActivity_.class);
            activityFragment = fragment;
        }

        public ClubFlowAnalysisIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubFlowAnalysisActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The order is support fragment, then platform fragment, then an Activity context, then
         * any other context; the options bundle is passed only on JELLY_BEAN and later, where
         * those overloads exist.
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
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and a plain start is made.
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
