/*
 * Shows a personal and a company certification form as two fragments in one container, and
 * switches between them with two tabs. After views are bound, initProgressDialog either reuses
 * fragments the FragmentManager restored by tag or adds fresh ones with the company form hidden.
 * It registers whichever instances are in use with the default EventBus. onTabClick recolours the
 * tabs and shows one fragment while hiding the other. onDestroy unregisters the same two
 * instances.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.fragment.ClubCompanyAccreditationFragment;
import cn.britenor.android.youban.fragment.ClubCompanyAccreditationFragment_;
import cn.britenor.android.youban.fragment.ClubPersonalAccreditationFragment;
import cn.britenor.android.youban.fragment.ClubPersonalAccreditationFragment_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 俱乐部认证: two tabs, personal and company certification.
 */
@EActivity(R.layout.activity_club_accreditation)
public class ClubAccreditationActivity extends BaseActivity {

    /**
     * Bound by the surrounding view binding to the personal and company tab ids that onTabClick
     * switches on.
     */
    @ViewById
    TextView personalTab, companyTab;

    /**
     * Both fragments are built with the activity. After a restore these fresh instances are
     * replaced by the restored ones and are never added or registered.
     */
    private ClubPersonalAccreditationFragment personalFragment = ClubPersonalAccreditationFragment_.builder().create();

    private ClubCompanyAccreditationFragment companyFragment = ClubCompanyAccreditationFragment_.builder().createFragment();

    /**
     * The tags are how the fragments are found again after the activity is recreated, so they must
     * match the tags used in the add calls below.
     */
    private static final String TAG_PERSONAL = "club_personal_accreditation";

    private static final String TAG_COMPANY = "club_company_accreditation";

    @AfterViews
    void initProgressDialog() {
        ClubPersonalAccreditationFragment restoredPersonal = (ClubPersonalAccreditationFragment) getSupportFragmentManager().findFragmentByTag(TAG_PERSONAL);
        ClubCompanyAccreditationFragment restoredCompany = (ClubCompanyAccreditationFragment) getSupportFragmentManager().findFragmentByTag(TAG_COMPANY);
        // Restored fragments are reused only when both tags are found.
        boolean restored = restoredPersonal != null && restoredCompany != null;
        if (restored) {
            personalFragment = restoredPersonal;
            companyFragment = restoredCompany;
        }
        // Both forms receive the chosen area through the bus.
        EventBus.getDefault().register(personalFragment);
        EventBus.getDefault().register(companyFragment);
        // Only a fresh start adds the fragments. Both go into the same container and the company
        // one starts hidden, so the personal form shows first.
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_accreditation_content, personalFragment, TAG_PERSONAL)
                    .add(R.id.fl_accreditation_content, companyFragment, TAG_COMPANY)
                    .hide(companyFragment)
                    .commit();
        }
    }

    @Click({R.id.rl_back, R.id.tv_personal_accreditation, R.id.tv_company_accreditation})
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_personal_accreditation: // 个人认证
                // The selected tab takes the title colour and the other takes the normal font
                // colour. The company case mirrors this.
                personalTab.setTextColor(getResources().getColor(R.color.color_title));
                companyTab.setTextColor(getResources().getColor(R.color.color_font_normal));
                // show and hide keep both fragments added, so switching tabs does not recreate
                // either form.
                getSupportFragmentManager().beginTransaction().show(personalFragment).hide(companyFragment).commit();
                break;
            case R.id.tv_company_accreditation: // 企业认证
                companyTab.setTextColor(getResources().getColor(R.color.color_title));
                personalTab.setTextColor(getResources().getColor(R.color.color_font_normal));
                getSupportFragmentManager().beginTransaction().show(companyFragment).hide(personalFragment).commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same instances registered in initProgressDialog. After a restore those
        // are the restored fragments, because the fields were reassigned.
        EventBus.getDefault().unregister(personalFragment);
        EventBus.getDefault().unregister(companyFragment);
    }
}
