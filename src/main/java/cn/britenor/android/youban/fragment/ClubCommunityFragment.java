/*
 * Shows a menu of four entries, each opening ClubMarketActivity_ with its own integer
 * activity_type extra.
 */
package cn.britenor.android.youban.fragment;

import android.view.View;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubMarketActivity_;
import cn.britenor.android.youban.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_club_community)
public class ClubCommunityFragment extends BaseFragment {

    @AfterViews
    void initProgressDialog() {

    }

    @Click({R.id.ll_huodong,R.id.ll_jipiao,R.id.ll_menpiao,R.id.ll_jiudian})
    void onMenuClick(View v){
        // Each listed id maps to a fixed activity_type: ll_huodong gives 0, ll_jipiao 12,
        // ll_menpiao 13 and ll_jiudian 14. Any other id falls to default and starts nothing.
        switch (v.getId()){
            case R.id.ll_huodong:
                ClubMarketActivity_.intent(getActivity()).extra("activity_type",0).start();
                break;
            case R.id.ll_jipiao:
                ClubMarketActivity_.intent(getActivity()).extra("activity_type",12).start();
                break;
            case R.id.ll_menpiao:
                ClubMarketActivity_.intent(getActivity()).extra("activity_type",13).start();
                break;
            case R.id.ll_jiudian:
                ClubMarketActivity_.intent(getActivity()).extra("activity_type",14).start();
                break;
            default:break;

        }
    }

}
