/*
 * Gives ClubRefundOrderFragment its view: it inflates fragment_club_order_manage, looks up the
 * list and pull layout by id, routes list item clicks to lvOrderManageItemClick and then calls
 * initProgressDialog. onCreate registers the fragment with its own notifier, and onViewCreated
 * fires that notifier, which calls onViewChanged, so the fields are bound before
 * initProgressDialog can start a load.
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

public final class ClubRefundOrderFragment_ extends ClubRefundOrderFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while onCreate runs, so registerListener attaches this
        // fragment to onViewChangedNotifier_; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups go through
        // contentView_ alone.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so lookups stop finding the old view tree.
        contentView_ = null;
        super.onDestroyView();
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubRefundOrderFragmentBuilder builder() {
        return new ClubRefundOrderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvOrderManage = (PullableListView) hasViews.findViewById(R.id.lv_order_manage);
        prlRefresh = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        // Click wiring is skipped when the layout has no lv_order_manage view.
        if (lvOrderManage!= null) {
            lvOrderManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubRefundOrderFragment_.this.lvOrderManageItemClick(position);
                }
            });
        }
        // Called only after both view fields are assigned, since the load path uses prlRefresh.
        initProgressDialog();
    }

    public static class ClubRefundOrderFragmentBuilder
        extends FragmentBuilder
    {


        /**
         * Builds the subclass, not the base fragment, so view binding happens, and hands over the
         * arguments collected by FragmentBuilder.
         */
        public ClubRefundOrderFragment create() {
            ClubRefundOrderFragment_ fragment_ = new ClubRefundOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            return create();
        }
    }

}
