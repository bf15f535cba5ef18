/*
 * Gives ClubUnPayOrderFragment its view: it inflates fragment_club_order_manage, binds llUnpay,
 * the list and the pull layout by id, routes item clicks to lvOrderManageItemClick and then calls
 * initProgressDialog. onCreate registers the fragment with its own notifier, and onViewCreated
 * fires it, which calls onViewChanged, so every view field is set before initProgressDialog can
 * start a load that makes llUnpay visible.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;
import cn.britenor.android.youban.widget.PullableListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubUnPayOrderFragment_ extends ClubUnPayOrderFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the length of onCreate, so registerListener attaches
        // this fragment to onViewChangedNotifier_ before the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups use
        // contentView_ only.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so findViewById stops reaching the destroyed view tree.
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

    public static ClubUnPayOrderFragmentBuilder builder() {
        return new ClubUnPayOrderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before initProgressDialog runs, because initPullRefresh changes llUnpay's
        // visibility.
        llUnpay = (LinearLayout) hasViews.findViewById(R.id.ll_unpay);
        lvOrderManage = (PullableListView) hasViews.findViewById(R.id.lv_order_manage);
        prlRefresh = (PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh);
        // Item clicks are wired only when the layout has an lv_order_manage view.
        if (lvOrderManage!= null) {
            lvOrderManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubUnPayOrderFragment_.this.lvOrderManageItemClick(position);
                }
            });
        }
        initProgressDialog();
    }

    public static class ClubUnPayOrderFragmentBuilder
        extends FragmentBuilder
    {


        /**
         * Builds the subclass, not the base fragment, so view binding happens, and passes on the
         * arguments gathered by FragmentBuilder.
         */
        public ClubUnPayOrderFragment create() {
            ClubUnPayOrderFragment_ fragment_ = new ClubUnPayOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            return create();
        }
    }

}
