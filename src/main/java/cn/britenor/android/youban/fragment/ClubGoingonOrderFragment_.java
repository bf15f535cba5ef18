/*
 * Subclass of ClubGoingonOrderFragment that performs its annotated wiring. It inflates the shared
 * order layout, binds refreshLayout and orderListView, forwards row clicks to onOrderClick and
 * then calls initProgressDialog. Its own OnViewChangedNotifier links onViewCreated to
 * onViewChanged, and ClubGoingonOrderBuilder creates instances with builder arguments.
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

public final class ClubGoingonOrderFragment_
        extends ClubGoingonOrderFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only for the duration of super.onCreate so the
        // listener registration goes to it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists or after it is destroyed, this returns null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout when the parent class returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_order_manage, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // rootView is dropped before the parent tears the view down.
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds fields and starts the first load attempt.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubGoingonOrderBuilder builder() {
        return new ClubGoingonOrderBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The binding order does not matter, because both fields are set before initProgressDialog
        // is called.
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        orderListView = ((PullableListView) hasViews.findViewById(R.id.lv_order_manage));
        if (orderListView != null) {
            orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Forwards only the row position.
                    onOrderClick(position);
                }
            });
        }
        initProgressDialog();
    }

    public static class ClubGoingonOrderBuilder
            extends FragmentBuilder {

        @Override
        public Object build() {
            return create();
        }

        public ClubGoingonOrderFragment create() {
            ClubGoingonOrderFragment_ fragment_ = new ClubGoingonOrderFragment_();
            // Hands the builder's arguments to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
