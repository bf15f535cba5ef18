/*
 * Does the view binding for ClubHomeFragment in a fixed order of lifecycle steps. onCreate
 * registers this object with its own notifier. onCreateView inflates the layout when the
 * superclass supplies no view, and onViewCreated fires the notifier. That calls back
 * onViewChanged, which looks up each view by id, attaches the click listeners and finally calls
 * initProgressDialog.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers for ClubHomeFragment. Instances should be made
 * through builder() so the bindings are in place.
 */
public final class ClubHomeFragment_ extends ClubHomeFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Backs findViewById; it is null before onCreateView and again after onDestroyView, and
     * lookups return null during that time.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for the registration and the previous one is restored afterwards,
        // leaving other instances unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass returns no view; it is not attached
        // to the container, because the fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById stops handing out views that belong to the
        // destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after super has finished, so the base class sees the view first and
        // binding happens once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubHomeFragmentBuilder builder() {
        return new ClubHomeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the layout ids, for example incomeText is bound to
        // tv_thirty_day_deal_money; an id missing from the layout leaves its field null.
        todayVisitText = (TextView) hasViews.findViewById(R.id.tv_today_visit_num);
        unverifyUnreadText = (TextView) hasViews.findViewById(R.id.tv_unverify_unread);
        incomeText = (TextView) hasViews.findViewById(R.id.tv_thirty_day_deal_money);
        yesterdayVisitText = (TextView) hasViews.findViewById(R.id.tv_yestoday_visit_num);
        clubNameText = (TextView) hasViews.findViewById(R.id.tv_club_name);
        refreshLayout = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        clubIcon = (SimpleDraweeView) hasViews.findViewById(R.id.sdv_club_icon);
        weekOrderText = (TextView) hasViews.findViewById(R.id.tv_week_order_num);
        refundUnreadText = (TextView) hasViews.findViewById(R.id.tv_refund_unread);
        clubHomeLayout = (LinearLayout) hasViews.findViewById(R.id.ll_club_home);
        {
            // Each block checks for null so that a layout without that id simply gets no listener;
            // all eight listeners call onMenuClick, which switches on the id.
            View view = hasViews.findViewById(R.id.rl_spread);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_club_income);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_refund);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_unverify);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_order_manage);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_evaluate_manage);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_activity_manage);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_data_manage);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubHomeFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        // Called last, so every field and listener is in place before loadData and the refresh
        // setup use them.
        initProgressDialog();
    }

    /**
     * The builder's args become the fragment's arguments; build() and createFragment() return the
     * same kind of object.
     */
    public static class ClubHomeFragmentBuilder extends FragmentBuilder {
        @Override
        public Object build() {
            return createFragment();
        }

        public ClubHomeFragment createFragment() {
            // Returns the subclass rather than ClubHomeFragment, because only the subclass
            // performs the binding above.
            ClubHomeFragment_ fragment_ = new ClubHomeFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
