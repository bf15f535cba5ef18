/*
 * Launched in place of AgentMainActivity and ties it to its layout. onCreate registers a
 * view-change listener, runs the parent's onCreate and then sets the layout, whose notification
 * runs onViewChanged. That callback fills the three tab fields, sends their clicks to onTabClick
 * and then calls initProgressDialog, so the parent's setup always sees bound tabs. IntentBuilder
 * offers three ways to start the screen: from a context, a platform fragment or a support
 * fragment.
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
import android.widget.ImageView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Annotation-generated subclass that binds the tab views and click listeners declared in
 * AgentMainActivity. It is the class that actually gets launched.
 */
@SuppressWarnings("ALL")
public final class AgentMainActivity_
    extends AgentMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so notifications from this activity's layouts reach only
     * its own listeners.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier during super.onCreate so views created there report to
        // it, then restores the previous notifier so other components stay unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Called while this instance's notifier is current, so the listener lands in it and not in
        // the notifier put back afterwards.
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring before setContentView is fine, because the overrides notify
        // viewChangedNotifier_ directly rather than the current notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflates R.layout.activity_agent_main; the overridden setContentView then calls
        // onViewChanged, which binds the tabs and runs the initializer.
        setContentView(R.layout.activity_agent_main);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        // savedInstanceState is not used; registration is the same on a first start and on a
        // recreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three setContentView overloads notify listeners, so views are rebound whichever form is
     * used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent has set the view, so the lookups find the new hierarchy.
        viewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_ .notifyViewChanged(this);
    }

    /**
     * The overload chosen here decides which object startForResult later uses to launch.
     */
    public static IntentBuilder intentFor(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFor(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the framework does not call onBackPressed by itself, so the first
        // non-repeated back press is routed there before the key is handled normally.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The key still goes to AgentMainActivity.onKeyDown, which applies the double-press exit
        // for back.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the three tab views and wires each non-null one to onTabClick, then calls
     * initProgressDialog.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids differ from the field names: iv_agent_home, iv_agent_club and
        // iv_agent_new_goods, the same ids that onTabClick switches on.
        homeTab = ((ImageView) hasViews.findViewById(R.id.iv_agent_home));
        clubTab = ((ImageView) hasViews.findViewById(R.id.iv_agent_club));
        newGoodsTab = ((ImageView) hasViews.findViewById(R.id.iv_agent_new_goods));
        // A missing view gets no listener, but its field is still set, to null.
        if (homeTab!= null) {
            homeTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentMainActivity_.this.onTabClick(view);
                }

            });
        }
        if (clubTab!= null) {
            clubTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentMainActivity_.this.onTabClick(view);
                }

            });
        }
        if (newGoodsTab!= null) {
            newGoodsTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentMainActivity_.this.onTabClick(view);
                }

            });
        }
        // Called last, so the tab fields are set before showTab may use them.
        initProgressDialog();
    }

    /**
     * The library's ActivityIntentBuilder supplies the intent, context and lastOptions used below.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * At most one of these is set, by the matching constructor. When both are null, the
         * context starts the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AgentMainActivity_.class);
        }

        /**
         * The fragment constructors use the fragment's activity as the context.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AgentMainActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentMainActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the context.
         * Options are passed only on JELLY_BEAN and later, and a non-Activity context cannot
         * receive a result, so it falls back to a plain startActivity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment call takes no options, so lastOptions is unused on this
                // path.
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
