/*
 * Subclass of ClubDataCenterActivity that wires its views and clicks through AndroidAnnotations.
 * onCreate makes this instance's notifier current while it registers itself and runs
 * super.onCreate, then sets the layout. The setContentView overloads each notify onViewChanged.
 * That method binds the four date labels and two layouts by id and routes all five clickable ids
 * to onItemClick. It then calls the parent's after-views method. The nested builder starts this
 * screen from a context, a framework fragment or a support fragment, with no extras.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubDataCenterActivity_
    extends ClubDataCenterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to the instance; it is current only during init_ and super.onCreate,
     * which is when this activity registers itself on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored before setContentView, so the view notification goes
        // through this instance's own field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView ends in onViewChanged, which binds the views and calls
        // initProgressDialog.
        setContentView(cn.britenor.android.youban.R.layout.activity_club_data_center);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is set, so findViewById can see the new
        // views.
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

    public static ClubDataCenterIntentBuilder createBuilder(Context context) {
        return new ClubDataCenterIntentBuilder(context);
    }

    public static ClubDataCenterIntentBuilder createBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubDataCenterIntentBuilder(supportFragment);
    }

    public static ClubDataCenterIntentBuilder createBuilder(Fragment fragment) {
        return new ClubDataCenterIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from API level 5, so below that a first, non-repeated back
        // press is forwarded by hand; on every level super.onKeyDown still runs.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids differ from the field names, for example tv_user_manage_update_time for
        // userManageTimeText.
        userManageTimeText = ((TextView) hasViews.findViewById(R.id.tv_user_manage_update_time));
        operateAnalysisTimeText = ((TextView) hasViews.findViewById(R.id.tv_operate_analysis_update_time));
        flowAnalysisTimeText = ((TextView) hasViews.findViewById(R.id.tv_flow_analysis_update_time));
        userAnalysisTimeText = ((TextView) hasViews.findViewById(R.id.tv_user_analysis_update_time));
        userManageLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_user_manage));
        userAnalysisLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_user_analysis));
        // rl_back, ll_flow_analysis and ll_operate_analysis have no fields, so they are looked up
        // into locals only to attach listeners.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // Each listener is attached only when its view exists in the layout, and every one of them
        // calls the same onItemClick.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubDataCenterActivity_.this.onItemClick(view);
                }

            }
            );
        }
        // This reuses the field bound above instead of a second lookup, so the layout that gets
        // hidden by role is also the click target.
        if (userAnalysisLayout!= null) {
            userAnalysisLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubDataCenterActivity_.this.onItemClick(view);
                }

            }
            );
        }
        if (userManageLayout!= null) {
            userManageLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubDataCenterActivity_.this.onItemClick(view);
                }

            }
            );
        }
        View view_ll_flow_analysis = hasViews.findViewById(R.id.ll_flow_analysis);
        if (view_ll_flow_analysis!= null) {
            view_ll_flow_analysis.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubDataCenterActivity_.this.onItemClick(view);
                }

            }
            );
        }
        View view_ll_operate_analysis = hasViews.findViewById(R.id.ll_operate_analysis);
        if (view_ll_operate_analysis!= null) {
            view_ll_operate_analysis.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubDataCenterActivity_.this.onItemClick(view);
                }

            }
            );
        }
        // Called after all listeners are attached; it sets the role-based visibility and the date
        // labels.
        initProgressDialog();
    }

    public static class ClubDataCenterIntentBuilder
        extends ActivityIntentBuilder<ClubDataCenterIntentBuilder>
    {

        /**
         * At most one of these is set, by whichever constructor was used; startForResult checks
         * the support fragment, then the fragment, then the context.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ClubDataCenterIntentBuilder(Context context) {
            super(context, ClubDataCenterActivity_.class);
        }

        public ClubDataCenterIntentBuilder(android.support.v4.app.Fragment fragment) {
            // fragment.getActivity() supplies the context the intent is built with.
            super(fragment.getActivity(), ClubDataCenterActivity_.class);
            supportFragment = fragment;
        }

        public ClubDataCenterIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubDataCenterActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Passing the options Bundle needs Jelly Bean or later; earlier versions drop
                    // lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot get a result back, so it does a
                    // plain start and requestCode goes unused.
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
