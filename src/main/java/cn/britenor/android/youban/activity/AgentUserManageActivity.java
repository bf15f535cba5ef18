package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.EActivity;

/**
 * 用户管理: the user management chart page, in the WebView of ClubUserAnalysisActivity.
 */
@EActivity(R.layout.activity_agent_user_manage)
public class AgentUserManageActivity extends ClubUserAnalysisActivity {

    @Override
    String pageUrl() {
        return chartUrl("userManage");
    }
}
