/*
 * Subclasses ClubPersonalAccreditationFragment to bind its views and clicks through
 * AndroidAnnotations. onCreate registers this object on its own OnViewChangedNotifier, and
 * onCreateView keeps the parent's view or inflates fragment_club_personal_accreditation.
 * onViewCreated fires the notifier, so onViewChanged fills the annotated fields, routes five
 * clicks to onViewClick and then calls initProgressDialog. findViewById answers from the stored
 * root, so lookups return null outside the view's lifetime. The nested builder returns instances
 * of this subclass carrying the builder's arguments.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubPersonalAccreditationFragment_
    extends ClubPersonalAccreditationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes init_ register on it; the previous notifier is put back
        // right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView stores a root and after onDestroyView clears it.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; the layout is inflated without attaching, leaving
        // attachment to the framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_club_personal_accreditation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent runs, so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the binding in onViewChanged against the root just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubPersonalAccreditationFragment_.ClubPersonalAccreditationFragmentBuilder builder() {
        return new ClubPersonalAccreditationFragment_.ClubPersonalAccreditationFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // View ids differ from field names; for example, frontIconView is the view with id
        // sdv_legal_person_up_icon, and onViewClick switches on these ids.
        backIconView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_legal_person_down_icon));
        areaText = ((TextView) hasViews.findViewById(R.id.tv_area));
        verifyButton = ((TextView) hasViews.findViewById(R.id.tv_verify));
        phoneEdit = ((EditText) hasViews.findViewById(R.id.et_phone));
        frontIconView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_legal_person_up_icon));
        verifyCodeEdit = ((EditText) hasViews.findViewById(R.id.et_verify));
        identityCardEdit = ((EditText) hasViews.findViewById(R.id.et_identity_card));
        realNameEdit = ((EditText) hasViews.findViewById(R.id.et_real_name));
        View view_ll_chose_area = hasViews.findViewById(R.id.ll_chose_area);
        if (view_ll_chose_area!= null) {
            view_ll_chose_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubPersonalAccreditationFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // The bound verifyButton (tv_verify) and the two photo views reuse their fields for
        // listeners, while ll_chose_area and btn_verify are looked up only here; each listener is
        // skipped if its view is missing.
        if (verifyButton!= null) {
            verifyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubPersonalAccreditationFragment_.this.onViewClick(view);
                }

            }
            );
        }
        View view_btn_verify = hasViews.findViewById(R.id.btn_verify);
        if (view_btn_verify!= null) {
            view_btn_verify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubPersonalAccreditationFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (frontIconView!= null) {
            frontIconView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubPersonalAccreditationFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (backIconView!= null) {
            backIconView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ClubPersonalAccreditationFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Runs after all fields are bound, since initApiAndPhone writes into phoneEdit.
        initProgressDialog();
    }

    public static class ClubPersonalAccreditationFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public Object build() {
            return create();
        }

        public ClubPersonalAccreditationFragment create() {
            ClubPersonalAccreditationFragment_ fragment_ = new ClubPersonalAccreditationFragment_();
            // args, held by FragmentBuilder, become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
