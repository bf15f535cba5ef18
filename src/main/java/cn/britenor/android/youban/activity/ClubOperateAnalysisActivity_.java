/*
 * Adds the AndroidAnnotations wiring to ClubOperateAnalysisActivity. onCreate makes this
 * instance's notifier current, registers the activity as its listener, runs the parent onCreate
 * and then sets the operate analysis layout. Setting the layout fires onViewChanged, which binds
 * webView and progressBar, attaches the back click and then calls initViews, so initViews always
 * sees the bound fields. No extras are read, and the builder here is named IntentBuilder_.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the WebView and its progress bar and registers the back click handler.
 */
public final class ClubOperateAnalysisActivity_
        extends ClubOperateAnalysisActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Each instance owns its notifier, and it is only fired from the setContentView overloads.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around init_ and super.onCreate makes the listener register on this
        // instance's notifier. The one that was current before is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored. It still reaches onViewChanged, because the
        // overrides notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_club_operate_analysis);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super.setContentView lets findViewById find the new layout's views. Any
        // later call binds the views again and reruns initViews.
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
     * These builders set no extras, so the page shown depends only on the class being started.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5 the first back press, not its repeats, goes to onBackPressed by
        // hand. super still gets the event.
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
        // These ids are web_view_detail and progressbar. The layout has to define exactly these,
        // or the fields stay null when initViews runs.
        webView = ((WebView) hasViews.findViewById(R.id.web_view_detail));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressbar));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the back view to the onClick handler inherited from the parent chain.
                    ClubOperateAnalysisActivity_.this.onClick(view);
                }
            });
        }
        // Runs last, after both fields are bound and the back listener is attached.
        initViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ClubOperateAnalysisActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ClubOperateAnalysisActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClubOperateAnalysisActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubOperateAnalysisActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes first to a support fragment, then to a framework fragment, then to
            // an Activity context. lastOptions is dropped for the support fragment and below
            // JELLY_BEAN. A context that is not an Activity falls back to startActivity, and
            // requestCode is unused.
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

    }

}
