package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.EActivity;

/**
 * 经营分析: the operation analysis chart page, in the WebView of ClubUserAnalysisActivity.
 */
@EActivity(R.layout.activity_club_operate_analysis)
public class ClubOperateAnalysisActivity extends ClubUserAnalysisActivity {

    @Override
    String pageUrl() {
        return chartUrl("operateAnalysis");
    }
}
