/*
 * Completes ClubDynamicDetailActivity. onCreate reads the dynamic id from the intent, runs the
 * parent's onCreate, then sets the detail layout. Setting the layout fires onViewChanged, which
 * binds the title, time and content views, hooks the back view to onBackClick and calls
 * initProgressDialog to start the load. ClubDynamicDetailIntentBuilder, returned by intent(...),
 * carries the launch from an activity, a platform fragment or a support fragment.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the "dynamicId" extra, binds the title, time and content views and the back
 * button; start it through intent().
 */
public final class ClubDynamicDetailActivity_
    extends ClubDynamicDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity: listeners registered during init_ attach here, and each new content
     * view is announced through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps listener registration during init_ and super.onCreate on this activity's
        // notifier; the earlier notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after super.onCreate: this call binds the views and starts the request, so
        // dynamicId has to be read before it.
        setContentView(R.layout.activity_club_dynamic_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so they are set before the views are bound.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Setting any content view again rebinds the views and sends the detail request once more.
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
     * Callers launch the screen through these methods, and the builder type they return depends on
     * the kind of caller.
     */
    public static ClubDynamicDetailIntentBuilder intent(Context context) {
        return new ClubDynamicDetailIntentBuilder(context);
    }

    public static ClubDynamicDetailIntentBuilder intent(Fragment fragment) {
        return new ClubDynamicDetailIntentBuilder(fragment);
    }

    public static ClubDynamicDetailIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubDynamicDetailIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5, a first Back press is forwarded to onBackPressed by hand; the default key
        // handling still follows.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are read from tv_title, tv_time and web_view_content. A lookup gives null
        // when its id is absent from the layout.
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_time));
        contentView = ((WebView) hasViews.findViewById(R.id.web_view_content));
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubDynamicDetailActivity_.this.onBackClick(view);
                    }

                }
                );
            }
        }
        // Called last, because it reads contentView and dynamicId, and both are set by this point.
        initProgressDialog();
    }

    /**
     * Leaves dynamicId unchanged when the key is missing or the intent has no extras, so a
     * replacement intent without the key keeps the earlier id.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("dynamicId")) {
                dynamicId = extras_.getInt("dynamicId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent updates dynamicId only; nothing reloads the shown detail.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the launch intent and keeps whichever fragment created it, so that startForResult can
     * return the result there.
     */
    public static class ClubDynamicDetailIntentBuilder
        extends ActivityIntentBuilder<ClubDynamicDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubDynamicDetailIntentBuilder(Context context) {
            super(context, ClubDynamicDetailActivity_.class);
        }

        public ClubDynamicDetailIntentBuilder(Fragment fragment) {
            // The host activity becomes the context, and getActivity is null for a fragment that
            // is not attached.
            super(fragment.getActivity(), ClubDynamicDetailActivity_.class);
            this.fragment = fragment;
        }

        public ClubDynamicDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubDynamicDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment wins first, then a platform fragment, then an Activity context;
            // only one branch runs.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options overload on fragments exists only from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // An Activity caller gets its result through ActivityCompat, which passes
                        // lastOptions where they are supported.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so
                        // requestCode goes unused.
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
