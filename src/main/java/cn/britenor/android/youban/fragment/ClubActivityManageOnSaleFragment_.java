/*
 * Binds this fragment's views by id, forwards clicks and item clicks to the annotated methods, and
 * runs afterViews once the views exist. onCreate registers this fragment with its own view
 * notifier, and onViewCreated fires that notifier, which calls onViewChanged, so the binding
 * happens each time a view is created. The nested builder creates instances of this subclass
 * carrying the builder's arguments.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubActivityManageOnSaleFragment_ extends ClubActivityManageOnSaleFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration below goes to it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewChangeListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int id) {
        // Before onCreateView and after onDestroyView, every lookup returns null, and
        // onViewChanged's null checks then skip the listeners.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass may supply a view; otherwise the layout is inflated without attaching,
        // since the container attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_activity_manage_onsale, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so that lookups after destruction return null instead of reaching a
        // detached view.
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewChangeListener(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the fields are bound and afterViews runs again whenever the view
        // is recreated.
        viewNotifier.notifyViewChanged(this);
    }

    public static ClubActivityManageOnSaleFragmentBuilder builder() {
        return new ClubActivityManageOnSaleFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each field is looked up by an explicit id, such as ll_select_by_condition for
        // conditionLayout and lv_on_sale for activityList. The listeners below are attached only
        // if the views were found.
        conditionLayout = (LinearLayout) hasViews.findViewById(R.id.ll_select_by_condition);
        refreshLayout = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        arrowImage = (ImageView) hasViews.findViewById(R.id.iv_down_or_up);
        conditionText = (TextView) hasViews.findViewById(R.id.tv_condition);
        activityList = (ListView) hasViews.findViewById(R.id.lv_on_sale);
        if (conditionLayout != null) {
            conditionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onConditionClick(view);
                }
            });
        }
        if (activityList != null) {
            activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    onActivityItemClick(position);
                }
            });
        }
        // Runs after every field and listener is set, because afterViews uses refreshLayout,
        // conditionText and activityList.
        afterViews();
    }

    public static class ClubActivityManageOnSaleFragmentBuilder extends FragmentBuilder {

        @Override
        public Object build() {
            return createFragment();
        }

        public ClubActivityManageOnSaleFragment createFragment() {
            // Creates this subclass, not the annotated parent, so that the view binding happens,
            // and passes it the arguments collected by the builder.
            final ClubActivityManageOnSaleFragment_ fragment_ = new ClubActivityManageOnSaleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
