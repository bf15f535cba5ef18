package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.common.util.UserSession;

import org.androidannotations.annotations.EActivity;

/**
 * 店铺管理: the agent's shop home page, the one its share link opens, in the WebView of
 * ClubUserAnalysisActivity.
 */
@EActivity(R.layout.activity_agent_shop_manage)
public class AgentShopManageActivity extends ClubUserAnalysisActivity {

    @Override
    String pageUrl() {
        return "http://www.shop.example/html/user/shop_home?type=1&clubId=" + UserSession.getClubId(this);
    }
}
