/*
 * Binds the fragment's views and click handlers once its view exists, then runs the setup method.
 * onCreate registers this object with its own OnViewChangedNotifier while that notifier is
 * temporarily current. onViewCreated then fires it, which calls onViewChanged to look up each view
 * by id, route all six clickable views to onViewClicked and call initProgressDialog. findViewById
 * searches the root view kept from onCreateView, and the nested builder creates instances carrying
 * the arguments in its args.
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

public final class ClubCompanyAccreditationFragment_
    extends ClubCompanyAccreditationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout; it is null before onCreateView and after onDestroyView, and
     * findViewById depends on it.
     */
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration, so registerListener attaches this
        // object to viewChangedNotifier_; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so lookups made then find
        // nothing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fragment's own layout is inflated without
        // attaching it to container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_club_company_accreditation, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so later findViewById calls return null instead of views from a
        // destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so the view tree is complete when onViewChanged
        // looks up ids.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubCompanyAccreditationFragmentBuilder builder() {
        return new ClubCompanyAccreditationFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the id is absent from the layout; the fields take whatever is
        // found, and only the click wiring below checks for null.
        legalPersonBackImage = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_legal_person_down_icon));
        areaText = ((TextView) hasViews.findViewById(R.id.tv_area));
        verifyCodeInput = ((EditText) hasViews.findViewById(R.id.et_verify));
        verifyButton = ((TextView) hasViews.findViewById(R.id.tv_verify));
        phoneInput = ((EditText) hasViews.findViewById(R.id.et_phone));
        legalPersonInput = ((EditText) hasViews.findViewById(R.id.et_legal_person));
        licenceImage = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_Licence));
        companyNameInput = ((EditText) hasViews.findViewById(R.id.et_company_name));
        legalPersonFrontImage = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_legal_person_up_icon));
        View view_ll_chose_area = hasViews.findViewById(R.id.ll_chose_area);
        if (view_ll_chose_area!= null) {
            // Every listener forwards to onViewClicked, which switches on the clicked view's id.
            view_ll_chose_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        if (verifyButton!= null) {
            verifyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        if (licenceImage!= null) {
            licenceImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        if (legalPersonFrontImage!= null) {
            legalPersonFrontImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        if (legalPersonBackImage!= null) {
            legalPersonBackImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        View view_btn_verify = hasViews.findViewById(R.id.btn_verify);
        if (view_btn_verify!= null) {
            view_btn_verify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(
                    View view) {
                    ClubCompanyAccreditationFragment_.this.onViewClicked(view);
                }

            }
            );
        }
        // Runs last, after every field is assigned, because initProgressDialog writes to
        // phoneInput.
        initProgressDialog();
    }

    public static class ClubCompanyAccreditationFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public Object build() {
            return createFragment();
        }

        /**
         * Each call makes a new instance and gives it args as its arguments bundle.
         */
        public ClubCompanyAccreditationFragment createFragment() {
            ClubCompanyAccreditationFragment_ fragment_ = new ClubCompanyAccreditationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
