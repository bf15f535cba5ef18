/*
 * Reuses the traffic chart screen as it is, changing only the chart name it returns, which here is
 * operateAnalysis.
 */
package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.EActivity;

/**
 * 经营分析: the operation analysis chart page, shown as the traffic chart is.
 */
@EActivity(R.layout.activity_club_operate_analysis)
public class ClubOperateAnalysisActivity extends ClubFlowAnalysisActivity {

    @Override
    String chartName() {
        return "operateAnalysis";
    }
}
