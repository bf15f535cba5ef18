/*
 * Fixes BasePageResponse's type argument as a List of AgentClubActivity in a named class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class AgentClubActivityResponse extends BasePageResponse<List<AgentClubActivity>> {
}
