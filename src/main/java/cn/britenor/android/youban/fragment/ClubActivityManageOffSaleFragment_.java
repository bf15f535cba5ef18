/*
 * Wires the fragment's views and listeners by id and starts its loading. onCreate installs its own
 * OnViewChangedNotifier while registering itself. onCreateView inflates the layout when the parent
 * supplies no view. onViewCreated fires the notifier so onViewChanged runs once the view exists,
 * assigns the view fields, routes the tab and list clicks to the parent's handlers and then calls
 * initProgressDialog. Builder creates instances carrying the given arguments.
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

public final class ClubActivityManageOffSaleFragment_
    extends ClubActivityManageOffSaleFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registration lands on this instance's notifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_activity_manage_offsale, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing rootView makes findViewById return null once the view is gone.
        this.rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubActivityManageOffSaleFragment_.Builder builder() {
        return new ClubActivityManageOffSaleFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and each listener below is set only when its view
        // exists.
        filterLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_select_by_condition));
        arrowIcon = ((ImageView) hasViews.findViewById(R.id.iv_down_or_up));
        conditionText = ((TextView) hasViews.findViewById(R.id.tv_condition));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        listView = ((ListView) hasViews.findViewById(R.id.lv_off_sale));
        if (filterLayout!= null) {
            filterLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubActivityManageOffSaleFragment_.this.onFilterClick(view);
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubActivityManageOffSaleFragment_.this.onActivityClick(position);
                }

            }
            );
        }
        // Called last, after every view field is assigned, because it uses refreshLayout and
        // starts the requests.
        initProgressDialog();
    }

    public static class Builder
        extends FragmentBuilder<ClubActivityManageOffSaleFragment_.Builder, ClubActivityManageOffSaleFragment>
    {


        @Override
        public ClubActivityManageOffSaleFragment build() {
            return create();
        }

        public ClubActivityManageOffSaleFragment create() {
            // Builds this subclass so the view wiring above runs, and attaches the arguments
            // collected by the builder.
            ClubActivityManageOffSaleFragment_ fragment_ = new ClubActivityManageOffSaleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
