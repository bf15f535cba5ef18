/*
 * Extends ClubAllOrderFragment to bind its list and refresh views and forward item clicks to
 * openOrderDetail. It then calls initProgressDialog, which may start the lazy load. It registers
 * with its own notifier in onCreate, keeps the inflated root for findViewById, and fires the
 * notifier from onViewCreated. builder() creates instances that carry the builder's arguments.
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

/**
 * Instances come from builder(); the parent's listView and refreshLayout fields are assigned here,
 * in onViewChanged.
 */
public final class ClubAllOrderFragment_
    extends ClubAllOrderFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment while its own notifier is the static current one; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in those
        // windows find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent returns no view, fragment_club_order_manage is inflated unattached for the
        // host to add.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubAllOrderFragmentBuilder builder() {
        return new ClubAllOrderFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // listView is bound to lv_order_manage, the id the parent's @ItemClick names; the listener
        // below is what delivers those clicks.
        listView = ((PullableListView) hasViews.findViewById(R.id.lv_order_manage));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only the position is forwarded; openOrderDetail uses it as an index into
                    // orders.
                    ClubAllOrderFragment_.this.openOrderDetail(position);
                }

            }
            );
        }
        // Called after both fields are set, so any load it starts can use refreshLayout and
        // listView.
        initProgressDialog();
    }

    public static class ClubAllOrderFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public Object build() {
            return newFragment();
        }

        public ClubAllOrderFragment newFragment() {
            ClubAllOrderFragment_ fragment_ = new ClubAllOrderFragment_();
            // Hands over the builder's argument bundle before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
