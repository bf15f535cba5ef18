/*
 * Subclass of ClubClosedOrderFragment that supplies its layout, binds refreshLayout and orderList,
 * forwards item clicks to onOrderClick, and provides a builder. Binding runs through an
 * OnViewChangedNotifier: onCreate registers this fragment with its own notifier, and onViewCreated
 * fires it so that onViewChanged runs once the root view exists.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.PullableListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubClosedOrderFragment_ extends ClubClosedOrderFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this instance's notifier current only while registering and running super.onCreate,
        // then restore the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the inflated root, so they return null before onCreateView and after
        // onDestroyView.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_club_order_manage only when the superclass gave no view, without
        // attaching it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so findViewById returns null once the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }
    public static ClubClosedOrderFragmentBuilder createBuilder() {
        return new ClubClosedOrderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before initProgressDialog runs, so setupOrderList can use
        // refreshLayout. If orderList is missing, no click listener is set.
        refreshLayout = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        orderList = (PullableListView) hasViews.findViewById(R.id.lv_order_manage);
        if (orderList != null) {
            orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubClosedOrderFragment_.this.onOrderClick(position);
                }
            });
        }
        initProgressDialog();
    }

    public static class ClubClosedOrderFragmentBuilder
            extends FragmentBuilder {

        @Override
        public Object build() {
            return buildFragment();
        }

        /**
         * Creates the subclass and hands it the arguments gathered by FragmentBuilder.
         */
        public ClubClosedOrderFragment buildFragment() {
            ClubClosedOrderFragment_ fragment_ = new ClubClosedOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
