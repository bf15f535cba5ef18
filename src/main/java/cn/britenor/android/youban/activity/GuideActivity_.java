/*
 * Binds the guide pager and experience button of GuideActivity and supplies helpers for launching
 * it. onCreate registers this object on a private notifier and then loads activity_guide. Each
 * setContentView variant fires the notifier, and onViewChanged assigns the pager and experience
 * button, hooks the button's click to onExperienceClick, and then calls initProgressDialog, which
 * is the guide's setup. The nested GuideIntentBuilder makes Intents for this class from a Context
 * or a Fragment and picks the component that starts them for a result.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideActivity_
        extends GuideActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewNotifier around super.onCreate makes registerViewListener attach this
        // object to it; the prior notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout last triggers onViewChanged, so pager and experienceButton are
        // assigned before the guide setup uses them.
        setContentView(cn.britenor.android.youban.R.layout.activity_guide);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the content changes, so a later layout swap rebinds both
     * fields.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * The Fragment overloads record the fragment so that startForResult can deliver the result to
     * it.
     */
    public static GuideIntentBuilder intentBuilder(Context context) {
        return new GuideIntentBuilder(context);
    }

    public static GuideIntentBuilder intentBuilder(Fragment fragment) {
        return new GuideIntentBuilder(fragment);
    }

    public static GuideIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new GuideIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first back press also calls onBackPressed before normal key handling
        // continues in super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager's id is vp_guidePages, not the field name; a view missing from the layout
        // comes back as null.
        pager = ((ViewPager) hasViews.findViewById(cn.britenor.android.youban.R.id.vp_guidePages));
        experienceButton = ((TextView) hasViews.findViewById(cn.britenor.android.youban.R.id.tv_experience));
        // If the button is not in the layout, no click handler is attached.
        if (experienceButton != null) {
            experienceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideActivity_.this.onExperienceClick(view);
                }
            });
        }
        // Runs only after both fields are set, since the guide setup uses the pager for its
        // adapter and listener.
        initProgressDialog();
    }

    public static class GuideIntentBuilder
            extends ActivityIntentBuilder<GuideIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GuideIntentBuilder(Context context) {
            super(context, GuideActivity_.class);
        }

        public GuideIntentBuilder(Fragment fragment) {
            // Uses the fragment's host activity as the Intent's Context.
            super(fragment.getActivity(), GuideActivity_.class);
            this.fragment = fragment;
        }

        public GuideIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GuideActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context.
            // A non-Activity Context can only start the Intent, so requestCode is dropped there.
            // lastOptions is passed where the API allows it, meaning JELLY_BEAN and up, or through
            // ActivityCompat.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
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
