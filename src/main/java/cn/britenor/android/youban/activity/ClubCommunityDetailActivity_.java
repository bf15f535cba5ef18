/*
 * Subclass of ClubCommunityDetailActivity that does the AndroidAnnotations wiring for it. In
 * onCreate it registers itself as the view-change listener and reads the "type" extra before
 * super.onCreate runs, and then it sets the layout. Each setContentView overload sends a
 * notification that reaches onViewChanged. That method looks up the four views by id, attaches the
 * back click handler and calls onViewsReady. The nested builder makes intents that target this
 * class, carries the type through withType, and starts them from a context, a framework fragment
 * or a support fragment.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCommunityDetailActivity_
    extends ClubCommunityDetailActivity
    implements HasViews, OnViewChangedListener
{

    public static final String EXTRA_TYPE = "type";
    /**
     * This notifier belongs to the instance and is made current only while init_ and
     * super.onCreate run, so the listener registered in init_ is attached to this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: extras are injected before super.onCreate, and the previous notifier
        // is restored before setContentView so that the notification goes out through this
        // instance's own field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the views and then calls onViewsReady, so
        // pageType is already injected when the page loads.
        setContentView(cn.britenor.android.youban.R.layout.activity_club_community_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload sends the notification only after the content is set, so findViewById in
        // onViewChanged can see the new views.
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
     * Each factory picks the matching builder constructor, which decides how startForResult
     * launches the activity.
     */
    public static ClubCommunityDetailIntentBuilder createBuilder(Context context) {
        return new ClubCommunityDetailIntentBuilder(context);
    }

    public static ClubCommunityDetailIntentBuilder createBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubCommunityDetailIntentBuilder(supportFragment);
    }

    public static ClubCommunityDetailIntentBuilder createBuilder(Fragment fragment) {
        return new ClubCommunityDetailIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from API level 5, so below that a first, non-repeated back
        // press is forwarded by hand. On any level super.onKeyDown still runs, and it reaches the
        // parent's WebView history handling.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids differ from the field names: tv_title, web_view_detail, rl_back and
        // progressbar.
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        webView = ((WebView) hasViews.findViewById(R.id.web_view_detail));
        backLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_back));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressbar));
        // The listener is attached only when the layout has rl_back, and a click is routed to
        // onBackClick.
        if (backLayout!= null) {
            backLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubCommunityDetailActivity_.this.onBackClick(view);
                }

            }
            );
        }
        // Called last, so every bound field is set before loadPage reads it.
        onViewsReady();
    }

    private void injectExtras_() {
        // getInt runs only when the key is present, so a missing extra leaves pageType at its
        // current value, which is 0 on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                pageType = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so pageType follows a replaced intent; the page itself is not
        // reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class ClubCommunityDetailIntentBuilder
        extends ActivityIntentBuilder<ClubCommunityDetailIntentBuilder>
    {

        /**
         * At most one of these is set, depending on which constructor was used; startForResult
         * checks the support fragment first, then the fragment, then the context.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ClubCommunityDetailIntentBuilder(Context context) {
            super(context, ClubCommunityDetailActivity_.class);
        }

        public ClubCommunityDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            // fragment.getActivity() supplies the context the intent is built with.
            super(fragment.getActivity(), ClubCommunityDetailActivity_.class);
            supportFragment = fragment;
        }

        public ClubCommunityDetailIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubCommunityDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes an options Bundle exists only from Jelly Bean, so on
                    // earlier versions lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so it falls back
                    // to a plain start and requestCode goes unused.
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
         * Stored under "type", which injectExtras_ reads back into pageType; for example,
         * withType(2) leads to the ticket branch and the title 门票.
         */
        public ClubCommunityDetailIntentBuilder withType(int type) {
            return super.extra(EXTRA_TYPE, type);
        }

    }

}
