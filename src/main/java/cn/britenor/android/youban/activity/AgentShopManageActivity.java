/*
 * Shows the agent's shop page in the inherited WebView screen, and replaces only the page address.
 */
package cn.britenor.android.youban.activity;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.common.util.UserSession;

import org.androidannotations.annotations.EActivity;

/**
 * 店铺管理: the agent's shop page, the one its share link opens, in the chart screens' WebView.
 */
@EActivity(R.layout.activity_agent_shop_manage)
public class AgentShopManageActivity extends ClubFlowAnalysisActivity {

    @Override
    String pageUrl(int type) {
        // The type argument is not read: the address always carries a fixed type and the club id
        // taken from UserSession.
        return "http://www.shop.example/html/user/shop_home?type=1&clubId=" + UserSession.getClubId(this);
    }
}
