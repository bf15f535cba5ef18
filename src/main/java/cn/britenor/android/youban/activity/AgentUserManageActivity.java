/*
 * Reuses the traffic chart screen and changes only the chart name it asks for, here userManage.
 */
package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;

import org.androidannotations.annotations.EActivity;

/**
 * 用户管理: the user management chart page, shown as the traffic chart is.
 */
@EActivity(R.layout.activity_agent_user_manage)
public class AgentUserManageActivity extends ClubFlowAnalysisActivity {

    @Override
    String chartName() {
        return "userManage";
    }
}
