/*
 * Subclass of ClubActivityManageActivity that performs the wiring its annotations ask for: it sets
 * the layout, finds each annotated view by id, attaches the click handlers and then calls
 * initProgressDialog. During onCreate it swaps in its own OnViewChangedNotifier and registers
 * itself on it, so the later setContentView call reaches onViewChanged. It also supplies
 * intentBuilder factories for starting this screen from a Context, a framework Fragment or a
 * support Fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubActivityManageActivity_
    extends ClubActivityManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Gets this activity as its listener in init_ and is notified on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order replace, init_, super.onCreate, restore makes registrations done in between
        // attach to this activity's notifier; the previous notifier is put back before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged and binds the views
        // before initProgressDialog is called.
        setContentView(R.layout.activity_club_activity_manage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload notifies listeners after the content is set, so views are
     * looked up and bound again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static ClubActivityManageIntentBuilder intentBuilder(Context context) {
        return new ClubActivityManageIntentBuilder(context);
    }

    public static ClubActivityManageIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubActivityManageIntentBuilder(fragment);
    }

    public static ClubActivityManageIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubActivityManageIntentBuilder(supportFragment);
    }

    /**
     * On SDK levels below 5 a first press of the back key (repeat count 0) calls onBackPressed; on
     * any level the key is then passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigns each view field from its id, then sets click listeners, and calls initProgressDialog
     * last, after every field has been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        onSaleTabText1 = (TextView) hasViews.findViewById(R.id.tv_on_sale1);
        offSaleTabText1 = (TextView) hasViews.findViewById(R.id.tv_off_sale1);
        offSaleCountView = (TextView) hasViews.findViewById(R.id.tv_off_sale_num);
        activityManageLayout = (LinearLayout) hasViews.findViewById(R.id.ll_activity_manage);
        offSaleTabText2 = (TextView) hasViews.findViewById(R.id.tv_off_sale2);
        onSaleCountView = (TextView) hasViews.findViewById(R.id.tv_on_sale_num);
        offSaleTab = (LinearLayout) hasViews.findViewById(R.id.ll_off_sale);
        onSaleTab = (LinearLayout) hasViews.findViewById(R.id.ll_on_sale);
        onSaleTabText2 = (TextView) hasViews.findViewById(R.id.tv_on_sale2);
        viewPager = (ViewPager) hasViews.findViewById(R.id.vp_club_activity_manage);
        {
            // All four click listeners forward the clicked view to onTabClick, which branches on
            // its id; an id with no matching view gets no listener.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubActivityManageActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        {
            // ll_on_sale is both the onSaleTab field and a click target.
            View view = hasViews.findViewById(R.id.ll_on_sale);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubActivityManageActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_off_sale);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubActivityManageActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubActivityManageActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        initProgressDialog();
    }

    /**
     * Builds the launch intent for ClubActivityManageActivity_; the constructor used decides in
     * startForResult who starts the activity.
     */
    public static class ClubActivityManageIntentBuilder
        extends ActivityIntentBuilder<ClubActivityManageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubActivityManageIntentBuilder(Context context) {
            super(context, ClubActivityManageActivity_.class);
        }

        /**
         * Both fragment constructors take their context from fragment.getActivity(), so the
         * fragment must be attached when the builder is made.
         */
        public ClubActivityManageIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubActivityManageActivity_.class);
            this.fragment = fragment;
        }

        public ClubActivityManageIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubActivityManageActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then the context. On JELLY_BEAN
         * (API 16) or later the options bundle lastOptions is passed along where the call takes
         * it. A Context that is not an Activity cannot receive a result, so there the intent is
         * started with startActivity and requestCode is not used.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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
