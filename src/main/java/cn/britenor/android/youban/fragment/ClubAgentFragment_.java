/*
 * Extends ClubAgentFragment so that, once its view exists, nine view fields are looked up by id
 * and three clickable areas are routed to onFilterClick. In onCreate it registers itself with a
 * notifier owned by this instance. onCreateView keeps the root view, and findViewById searches
 * that view. onViewCreated then fires the notifier, which calls onViewChanged to bind the fields,
 * attach the listeners and finally call initProgressDialog. Instances come from builder(), which
 * passes the builder's argument bundle to the new fragment.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass built around ClubAgentFragment that finds the views and wires the click handlers;
 * create instances through builder() so this type is the one used.
 */
public final class ClubAgentFragment_
    extends ClubAgentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is installed in onCreate are told when
     * this fragment's view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, so findViewById
     * returns null in those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so init_ registers on
        // it. The previous one is put back after super.onCreate so other instances keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_club_agent when the parent class supplies no view;
        // false leaves it unattached for the host to add to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(cn.britenor.android.youban.R.layout.fragment_club_agent, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is already set, so onViewChanged can
        // look up views by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubAgentFragmentBuilder builder() {
        return new ClubAgentFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the view with the id on its line. An id that is not in the layout yields
        // null, and the listener blocks below check for that before use.
        timeSearchLayout = ((LinearLayout) hasViews.findViewById(cn.britenor.android.youban.R.id.ll_search_by_condition));
        clubListView = ((ListView) hasViews.findViewById(cn.britenor.android.youban.R.id.lv_distribution));
        conditionArrowIcon = ((ImageView) hasViews.findViewById(cn.britenor.android.youban.R.id.iv_search_by_condition));
        qrCodeLayout = ((LinearLayout) hasViews.findViewById(cn.britenor.android.youban.R.id.ll_distribution));
        filterBar = ((LinearLayout) hasViews.findViewById(cn.britenor.android.youban.R.id.ll_search_by_time));
        timeLabel = ((TextView) hasViews.findViewById(cn.britenor.android.youban.R.id.tv_search_by_time));
        conditionLabel = ((TextView) hasViews.findViewById(cn.britenor.android.youban.R.id.tv_search_by_condition));
        timeArrowIcon = ((ImageView) hasViews.findViewById(cn.britenor.android.youban.R.id.iv_search_by_time));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(cn.britenor.android.youban.R.id.prl_refresh));
        {
            // rl_qr_code has no field of its own, so its view is looked up only to attach a
            // listener.
            View view = hasViews.findViewById(cn.britenor.android.youban.R.id.rl_qr_code);
            if (view!= null) {
                // All three listeners call onFilterClick with the clicked view, so that view is
                // the only thing that tells the three sources apart.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubAgentFragment_.this.onFilterClick(view);
                    }

                });
            }
        }
        if (filterBar!= null) {
            filterBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubAgentFragment_.this.onFilterClick(view);
                }

            });
        }
        if (timeSearchLayout!= null) {
            timeSearchLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubAgentFragment_.this.onFilterClick(view);
                }

            });
        }
        // Called last, after every field is assigned and every listener is attached.
        initProgressDialog();
    }

    public static class ClubAgentFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public Object build() {
            return newFragment();
        }

        public ClubAgentFragment newFragment() {
            ClubAgentFragment_ fragment_ = new ClubAgentFragment_();
            // args is the Bundle held by FragmentBuilder; handing it over here makes those
            // arguments available to the fragment after creation.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
