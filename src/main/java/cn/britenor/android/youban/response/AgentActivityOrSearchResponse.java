/*
 * Binds BasePageResponse's type argument to a List of AgentActivityOrSearch as a concrete named
 * class.
 */
package cn.britenor.android.youban.response;

import cn.britenor.android.youban.entity.AgentActivityOrSearch;
import cn.britenor.android.youban.response.base.BasePageResponse;

import java.util.List;

public class AgentActivityOrSearchResponse extends BasePageResponse<List<AgentActivityOrSearch>> {
}
