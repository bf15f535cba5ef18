/*
 * Subclasses ClubMeFragment to supply its view wiring through AndroidAnnotations. onCreate
 * registers this object with its own OnViewChangedNotifier, and onCreateView keeps or inflates the
 * root view. onViewCreated then fires that notifier, so onViewChanged can look up the child views,
 * store them in the parent's fields and send five row clicks to onMenuClick. findViewById answers
 * from the stored root, so lookups only work between onCreateView and onDestroyView.
 * ClubMeFragmentBuilder creates instances of this subclass with the builder's arguments attached.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMeFragment_
    extends ClubMeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier during
     * onCreate are told when the views are ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; null before that call and again after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration in init_ land on it; restoring the
        // previous one afterwards leaves the current notifier as it was before this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has stored a root or after onDestroyView has cleared
        // it.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the parent class takes precedence; fragment_club_me is inflated only
        // when the parent returns null, and it is not attached here (attachToRoot false), leaving
        // that to the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_club_me, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root first makes findViewById return null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this object as the view source, so every lookup goes through
        // findViewById above against the root just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubMeFragment_.ClubMeFragmentBuilder builder() {
        return new ClubMeFragment_.ClubMeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // Each lookup yields null if the layout lacks that id, and the casts assume the layout's
        // view types.
        avatar = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_head_icon));
        registerStatusText = ((TextView) hasViews.findViewById(R.id.tv_is_club));
        arrowIcon = ((ImageView) hasViews.findViewById(R.id.iv_have_system_message));
        mobileText = ((TextView) hasViews.findViewById(R.id.tv_phone));
        pushSwitch = ((CheckBox) hasViews.findViewById(R.id.cb_notify));
        nicknameText = ((TextView) hasViews.findViewById(R.id.tv_name));
        clubNameText = ((TextView) hasViews.findViewById(R.id.tv_club_name));
        View view_ll_to_account_setting = hasViews.findViewById(R.id.ll_to_account_setting);
        // A listener is set only for rows present in the layout; all five rows call the same
        // onMenuClick, which receives the clicked view.
        if (view_ll_to_account_setting!= null) {
            view_ll_to_account_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubMeFragment_.this.onMenuClick(view);
                }

            }
            );
        }
        View view_ll_switch_club = hasViews.findViewById(R.id.ll_switch_club);
        if (view_ll_switch_club!= null) {
            view_ll_switch_club.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubMeFragment_.this.onMenuClick(view);
                }

            }
            );
        }
        View view_ll_register_club = hasViews.findViewById(R.id.ll_register_club);
        if (view_ll_register_club!= null) {
            view_ll_register_club.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubMeFragment_.this.onMenuClick(view);
                }

            }
            );
        }
        View view_ll_system_message = hasViews.findViewById(R.id.ll_system_message);
        if (view_ll_system_message!= null) {
            view_ll_system_message.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubMeFragment_.this.onMenuClick(view);
                }

            }
            );
        }
        View view_ll_about_us = hasViews.findViewById(R.id.ll_about_us);
        if (view_ll_about_us!= null) {
            view_ll_about_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubMeFragment_.this.onMenuClick(view);
                }

            }
            );
        }
        // Called last, after every field and listener above is in place.
        initViews();
    }

    public static class ClubMeFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public Object build() {
            return create();
        }

        public ClubMeFragment create() {
            ClubMeFragment_ fragment_ = new ClubMeFragment_();
            // args is held by FragmentBuilder; setting it before the fragment is returned makes it
            // available through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
