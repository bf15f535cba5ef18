/*
 * Data-center menu screen. After the views bind, it sets the visibility of the user sections by
 * role and stamps each of the four section rows with today's date. A single click handler finishes
 * the screen on back or opens the matching analysis or management screen. Visibility depends only
 * on UserSession.isClubRale.
 */
package cn.britenor.android.youban.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.common.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_data_center)
public class ClubDataCenterActivity extends BaseActivity {
    @ViewById
    LinearLayout userAnalysisLayout,userManageLayout;
    @ViewById
    TextView userAnalysisTimeText,userManageTimeText,flowAnalysisTimeText,operateAnalysisTimeText;

    @AfterViews
    void initProgressDialog() {
        updateDates();
    }

    /**
     * User analysis is hidden in both branches; only userManageLayout depends on the role, and it
     * is shown when isClubRale returns false.
     */
    private void updateDates(){
        // 用户分析始终隐藏，用户管理按角色显示
        if (UserSession.isClubRale(this)) {
            userAnalysisLayout.setVisibility(View.GONE);
            userManageLayout.setVisibility(View.GONE);
        } else {
            userManageLayout.setVisibility(View.VISIBLE);
            userAnalysisLayout.setVisibility(View.GONE);
        }
        Date now = new Date();
        // One formatted string, in the device's default time zone, is written to all four labels,
        // so they always match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(now);
        userAnalysisTimeText.setText(dateString);
        userManageTimeText.setText(dateString);
        flowAnalysisTimeText.setText(dateString);
        operateAnalysisTimeText.setText(dateString);
    }

    /**
     * Five ids share this handler, and the switch tells them apart by view id.
     */
    @Click({R.id.rl_back, R.id.ll_user_analysis, R.id.ll_user_manage,R.id.ll_flow_analysis,R.id.ll_operate_analysis})
    void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_user_analysis:
                // The target classes expose different builder factory names: createBuilder,
                // buildIntent and intent.
                ClubUserAnalysisActivity_.createBuilder(this).start();
                break;
            case R.id.ll_user_manage:
                AgentUserManageActivity_.createBuilder(this).start();
                break;
            case R.id.ll_flow_analysis:
                ClubFlowAnalysisActivity_.buildIntent(this).start();

                break;
            case R.id.ll_operate_analysis:
                ClubOperateAnalysisActivity_.intent(this).start();
                break;
        }
    }
}
