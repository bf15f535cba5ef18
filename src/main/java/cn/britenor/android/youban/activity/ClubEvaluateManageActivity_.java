/*
 * Subclass that the intent builders start. It binds the layout's views to the parent's fields and
 * hooks up its clicks. onCreate swaps in its own OnViewChangedNotifier while the parent's onCreate
 * runs, then sets the layout. Every setContentView overload notifies listeners, and onViewChanged
 * looks up the views by id, attaches click listeners that forward to handleClick, and finally
 * calls initProgressDialog. The nested builder starts this activity from a Context, a framework
 * Fragment or a support Fragment.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubEvaluateManageActivity_ extends ClubEvaluateManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifies this activity when its content view is set, which triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land in this instance's notifier; the previous
        // notifier is restored afterwards so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the views and listeners are ready before initProgressDialog
        // uses them.
        setContentView(R.layout.activity_club_evaluate_manage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content is set, so views are looked up again whenever the
     * layout is replaced.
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

    public static ClubEvaluateManageActivityBuilder intent(Context context) {
        return new ClubEvaluateManageActivityBuilder(context);
    }

    public static ClubEvaluateManageActivityBuilder intent(Fragment fragment) {
        return new ClubEvaluateManageActivityBuilder(fragment);
    }

    public static ClubEvaluateManageActivityBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubEvaluateManageActivityBuilder(supportFragment);
    }

    /**
     * Below API 5 the platform does not route the back key to onBackPressed, so the first
     * non-repeated press is forwarded here; the key still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)
        &&(event.getRepeatCount() == 0)
        ) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids do not match field names; this mapping is the only link between them.
        selectAllLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_select_all));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        arrowImage = ((ImageView) hasViews.findViewById(R.id.iv_down_or_up));
        manageAllText = ((TextView) hasViews.findViewById(R.id.tv_manage_all));
        selectAllBox = ((CheckBox) hasViews.findViewById(R.id.cb_select_all));
        responseAllText = ((TextView) hasViews.findViewById(R.id.tv_response_all));
        filterLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_select_by_condition));
        conditionText = ((TextView) hasViews.findViewById(R.id.tv_condition));
        evaluateList = ((ListView) hasViews.findViewById(R.id.lv_evaluate_manage));
        {
            // rl_back and tv_done have no field, so they are looked up just to attach listeners
            // and skipped if the layout lacks them.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                @Override
                    public void onClick(View view) {
                        ClubEvaluateManageActivity_.this.handleClick(view);
                    }

                }
                );
            }
        }
        // Null checks skip listener setup for any view missing from the layout.
        if (filterLayout!= null) {
            filterLayout.setOnClickListener(new View.OnClickListener() {


            @Override
                public void onClick(View view) {
                    ClubEvaluateManageActivity_.this.handleClick(view);
                }

            }
            );
        }
        if (manageAllText!= null) {
            manageAllText.setOnClickListener(new View.OnClickListener() {


            @Override
                public void onClick(View view) {
                    ClubEvaluateManageActivity_.this.handleClick(view);
                }

            }
            );
        }
        if (responseAllText!= null) {
            responseAllText.setOnClickListener(new View.OnClickListener() {


            @Override
                public void onClick(View view) {
                    ClubEvaluateManageActivity_.this.handleClick(view);
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.tv_done);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                @Override
                    public void onClick(View view) {
                        ClubEvaluateManageActivity_.this.handleClick(view);
                    }

                }
                );
            }
        }
        // Called last because it uses refreshLayout, selectAllBox and the other fields assigned
        // above.
        initProgressDialog();
    }

    /**
     * Builds the intent for this activity and remembers which fragment, if any, should receive the
     * result.
     */
    public static class ClubEvaluateManageActivityBuilder
        extends ActivityIntentBuilder<ClubEvaluateManageActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubEvaluateManageActivityBuilder(Context context) {
            super(context, ClubEvaluateManageActivity_.class);
        }

        public ClubEvaluateManageActivityBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubEvaluateManageActivity_.class);
            this.fragment = fragment;
        }

        public ClubEvaluateManageActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEvaluateManageActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Prefers the support fragment, then the framework fragment, and then an Activity context
         * via ActivityCompat. Launch options are passed to a framework fragment only on API 16 and
         * above. A non-Activity context cannot receive results, so it just starts the activity.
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

    }

}
