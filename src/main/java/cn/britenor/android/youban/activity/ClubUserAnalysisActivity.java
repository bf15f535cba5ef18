/*
 * Shows the user analysis chart with all of ClubFlowAnalysisActivity's behaviour and changes only
 * the chart name.
 */
package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.EActivity;

/**
 * 用户分析: the user analysis chart page, shown as the traffic chart is.
 */
@EActivity(R.layout.activity_club_user_analysis)
public class ClubUserAnalysisActivity extends ClubFlowAnalysisActivity {

    @Override
    String chartName() {
        return "userAnalysis";
    }
}
