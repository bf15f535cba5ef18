/*
 * Subclass of ClubCommunityFragment that inflates fragment_club_community, attaches click
 * listeners to the four menu views and provides a builder. onCreate registers this fragment with
 * its own OnViewChangedNotifier, and onViewCreated fires it. onViewChanged then looks up each menu
 * view, routes its clicks to onMenuClick, and finally calls initProgressDialog.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.britenor.android.youban.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCommunityFragment_ extends ClubCommunityFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only during registration and super.onCreate, then the previous
        // one is restored so others keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no root view exists, that is, before onCreateView or after
        // onDestroyView.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the community layout, unattached, when the superclass supplies
        // no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_community, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the root before the superclass tears down, so later lookups return null.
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
    public static ClubCommunityFragmentBuilder createBuilder() {
        return new ClubCommunityFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            // Each of the four ids is looked up in the root and, when present, gets a listener
            // that passes the clicked view to onMenuClick. An id missing from the layout is
            // skipped without error.
            View view = hasViews.findViewById(R.id.ll_huodong);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubCommunityFragment_.this.onMenuClick(view);
                    }
                });
            }
            view = hasViews.findViewById(R.id.ll_jipiao);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubCommunityFragment_.this.onMenuClick(view);
                    }
                });
            }
            view = hasViews.findViewById(R.id.ll_menpiao);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubCommunityFragment_.this.onMenuClick(view);
                    }
                });
            }
            view = hasViews.findViewById(R.id.ll_jiudian);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClubCommunityFragment_.this.onMenuClick(view);
                    }
                });
            }
        }
        // Runs after all listeners are set, once for each view creation.
        initProgressDialog();
    }

    public static class ClubCommunityFragmentBuilder
            extends FragmentBuilder {

        @Override
        public Object build() {
            return buildFragment();
        }

        /**
         * Creates the subclass and applies the arguments gathered by FragmentBuilder.
         */
        public ClubCommunityFragment buildFragment() {
            ClubCommunityFragment_ fragment_ = new ClubCommunityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
