/*
 * Subclass that wires the annotated fragment to its views. During onCreate it registers with its
 * own view-change notifier. Once the view exists, it looks up the refresh layout and list by id,
 * routes row clicks to onOrderItemClick and calls initProgressDialog. findViewById answers from
 * the stored root view, which onDestroyView clears, and a static builder creates instances that
 * carry arguments.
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

public final class ClubUnVerifyOrderFragment_ extends ClubUnVerifyOrderFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerViewChangedListener attach to this fragment's own notifier;
        // restoring the previous one afterwards leaves other instances unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then yield
        // null.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the fragment's layout when the parent class supplies no view.
            rootView = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so view lookup and the first load attempt
        // follow every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubUnVerifyOrderFragmentBuilder builder() {
        return new ClubUnVerifyOrderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        listView = (PullableListView) hasViews.findViewById(R.id.lv_order_manage);
        // The click listener is set only if the list was found.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubUnVerifyOrderFragment_.this.onOrderItemClick(position);
                }
            });
        }
        initProgressDialog();
    }

    public static class ClubUnVerifyOrderFragmentBuilder extends FragmentBuilder {

        @Override
        public Object build() {
            return create();
        }

        public ClubUnVerifyOrderFragment create() {
            ClubUnVerifyOrderFragment_ fragment_ = new ClubUnVerifyOrderFragment_();
            // args come from the FragmentBuilder base and become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
